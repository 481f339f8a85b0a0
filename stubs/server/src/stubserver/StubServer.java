// Part of the stand-in for the app's backend server: start-up, the http/https listeners, routing and static files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

/**
 * A small working replacement of the app's backend. Every host the app names resolves to this
 * machine (stubs/hosts), so requests are routed on the path alone, case-insensitively.
 * System properties: stubserver.http.port (80), stubserver.https.port (443), 0 disables one;
 * stubserver.keystore (JKS, password changeit, alias stub; https only when it exists);
 * stubserver.host (127.0.0.1); stubserver.home (the folder holding data/ and files/).
 */
public class StubServer {

	interface Api {
		Object call(Req r) throws Exception;
	}

	/** A non-JSON reply. */
	static final class Raw {
		final byte[] data;
		final String type;

		Raw(byte[] data, String type) { this.data = data; this.type = type; }

		Raw(String text, String type) { this(text.getBytes(StandardCharsets.UTF_8), type); }
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final Store store;
	final Views views;
	final Path home;
	private final Map<String, Api> routes = new HashMap<>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;

	public static void main(String[] args) throws Exception {
		StubServer s = start();
		System.out.println("Stand-in backend running (http port " + System.getProperty("stubserver.http.port", "80") + ", https "
				+ (s.https == null ? "off" : "port " + System.getProperty("stubserver.https.port", "443")) + ")");
		new CountDownLatch(1).await();
	}

	public static StubServer start() {
		try {
			return new StubServer().open();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in backend failed to start", e);
		}
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
	}

	private StubServer() throws IOException {
		home = locateHome();
		store = new Store(home.resolve("data/seed.json"));
		views = new Views(store);
		AccountApi.register(this);
		PaperApi.register(this);
		InfoApi.register(this);
		SocialApi.register(this);
		VideoApi.register(this);
	}

	private static Path locateHome() {
		String p = System.getProperty("stubserver.home");
		if (p != null) return Paths.get(p);
		for (String c : new String[] { "stubs/server", "../stubs/server", "." })
			if (Files.isRegularFile(Paths.get(c, "data", "seed.json"))) return Paths.get(c);
		throw new IllegalStateException("stubs/server/data/seed.json not found; set -Dstubserver.home");
	}

	private StubServer open() throws Exception {
		String host = System.getProperty("stubserver.host", "127.0.0.1");
		int httpPort = Integer.getInteger("stubserver.http.port", 80), httpsPort = Integer.getInteger("stubserver.https.port", 443);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		if (httpPort > 0) {
			http = HttpServer.create(new InetSocketAddress(host, httpPort), 64);
			http.createContext("/", this::handle);
			http.setExecutor(pool);
			http.start();
		}
		String ks = System.getProperty("stubserver.keystore");
		if (httpsPort > 0 && ks != null && Files.isRegularFile(Paths.get(ks))) {
			char[] pass = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = Files.newInputStream(Paths.get(ks))) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			// One client handshake step now sets up the JDK's TLS tables before a test runtime installs
			// another security provider (whose EC parameters the JDK's tables can't read later).
			SSLEngine warm = SSLContext.getDefault().createSSLEngine("a", 1);
			warm.setUseClientMode(true);
			warm.beginHandshake();
			warm.wrap(ByteBuffer.allocate(0), ByteBuffer.allocate(1 << 16));
			https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(ctx));
			https.createContext("/", this::handle);
			https.setExecutor(pool);
			https.start();
		}
		return this;
	}

	/** Registers a handler; a path ending in "/*" takes the last segment as Req.arg. */
	void route(String path, Api api) {
		routes.put(path.toLowerCase(), api);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			URI uri = ex.getRequestURI();
			String path = Req.decode(uri.getRawPath() == null ? "/" : uri.getRawPath()).replaceAll("/{2,}", "/");
			if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
			Req r = new Req(ex.getRequestMethod(), path, uri.getRawQuery(), body, ex.getRequestHeaders().getFirst("Content-Type"));
			String lower = path.toLowerCase();
			Api api = routes.get(lower);
			int slash = lower.lastIndexOf('/');
			if (api == null && slash > 0 && (api = routes.get(lower.substring(0, slash) + "/*")) != null) r.arg = path.substring(slash + 1);
			Object out;
			if (api != null) {
				synchronized (store) {
					r.user = store.byToken.get(r.token());
					out = api.call(r);
				}
			} else out = file(path);
			send(ex, out);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject o = new JsonObject();
			o.addProperty("error", "server_error");
			o.addProperty("errormsg", String.valueOf(e));
			send(ex, o);
		}
	}

	private void send(HttpExchange ex, Object out) throws IOException {
		byte[] data;
		String type;
		int code = 200;
		if (out instanceof Raw) {
			data = ((Raw) out).data;
			type = ((Raw) out).type;
		} else {
			data = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		int from = 0, to = data.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (out instanceof Raw && range != null && range.startsWith("bytes=") && data.length > 0) {
			String[] se = range.substring(6).split(",")[0].split("-", -1);
			try {
				if (se[0].isEmpty()) from = Math.max(0, data.length - Integer.parseInt(se[1]));
				else {
					from = Integer.parseInt(se[0]);
					if (!se[1].isEmpty()) to = Math.min(to, Integer.parseInt(se[1]));
				}
				if (from <= to) {
					code = 206;
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
				} else {
					from = 0;
					to = data.length - 1;
				}
			} catch (NumberFormatException ignored) {
				from = 0;
			}
		}
		if (out instanceof Raw) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int len = to - from + 1;
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : len == 0 ? -1 : len);
		if (!head && len > 0) try (OutputStream os = ex.getResponseBody()) {
			os.write(data, from, len);
		}
		ex.close();
	}

	// ---- files ----
	private static final String[] WEB_PREFIXES = { "/mrotatepaper/", "/mteampk/", "/s_thanksday/", "/month/", "/share/", "/app/", "/notice/" };

	/** Uploaded files, then files/, then the placeholder of the file's kind; web pages get the placeholder page. */
	private Object file(String path) throws IOException {
		Store.Upload up;
		synchronized (store) {
			up = store.uploads.get(path.toLowerCase());
		}
		if (up != null) return new Raw(up.data, up.type);
		String ext = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1).toLowerCase() : "";
		Path f = home.resolve("files").resolve(path.substring(1)).normalize();
		if (!f.startsWith(home.resolve("files").normalize()) || !Files.isRegularFile(f)) {
			String fallback;
			switch (ext) {
			case "png": case "jpg": case "jpeg": case "gif": case "bmp": fallback = "placeholder.png"; break;
			case "mp4": fallback = "v/lesson.mp4"; break;
			case "pdf": fallback = "d/notice.pdf"; break;
			case "doc": case "docx": fallback = "d/lesson.doc"; break;
			case "apk": fallback = "download/app.apk"; break;
			default: fallback = null;
			}
			boolean web = ext.equals("html") || ext.equals("htm");
			for (String p : WEB_PREFIXES) web |= path.toLowerCase().startsWith(p);
			if (fallback == null && web) fallback = "web/page.html";
			if (fallback == null) {
				JsonObject o = new JsonObject();
				o.addProperty("error", "not_found");
				o.addProperty("errormsg", "no such endpoint or file: " + path);
				return o;
			}
			f = home.resolve("files").resolve(fallback);
			ext = fallback.substring(fallback.lastIndexOf('.') + 1);
		}
		return new Raw(Files.readAllBytes(f), contentType(ext));
	}

	static String contentType(String ext) {
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "bmp": return "image/bmp";
		case "mp4": return "video/mp4";
		case "pdf": return "application/pdf";
		case "doc": return "application/msword";
		case "apk": return "application/vnd.android.package-archive";
		case "zip": return "application/zip";
		case "html": case "htm": return "text/html; charset=utf-8";
		case "json": return "application/json; charset=utf-8";
		default: return "application/octet-stream";
		}
	}
}
