// Part of the stand-in for the app's backend server: one parsed request (lenient query, JSON, form, multipart).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Parameters are looked up case-insensitively in the query, then the JSON body, then form fields. */
class Req {
	final String method, path;
	/** The last path segment when the route was matched as "prefix/*", else null. */
	String arg;
	final byte[] body;
	final String contentType;
	final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, JsonElement> json = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** Uploaded file parts: {name, filename, contentType} and the bytes. */
	final List<Object[]> files = new ArrayList<>();
	JsonElement jsonBody;
	Store.User user;

	Req(String method, String path, String rawQuery, byte[] body, String contentType) {
		this.method = method;
		this.path = path;
		this.body = body;
		this.contentType = contentType == null ? "" : contentType;
		if (rawQuery != null) parsePairs(rawQuery, query, false);
		parseBody();
	}

	private void parseBody() {
		if (body.length == 0) return;
		String ct = contentType.toLowerCase();
		if (ct.startsWith("multipart/")) {
			parseMultipart();
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{") || text.startsWith("[")) {
			try {
				jsonBody = JsonParser.parseString(text);
				if (jsonBody.isJsonObject())
					for (Map.Entry<String, JsonElement> e : jsonBody.getAsJsonObject().entrySet()) json.put(e.getKey(), e.getValue());
				return;
			} catch (RuntimeException ignored) {
				// not JSON after all: fall through to form parsing
			}
		}
		if (text.contains("=") && (ct.isEmpty() || ct.contains("x-www-form-urlencoded") || ct.startsWith("text/"))) parsePairs(text, form, ct.contains("x-www-form-urlencoded"));
	}

	/** Splits a=b&c=d without requiring URL encoding; %XX sequences are decoded where valid, '+' only in form bodies. */
	static void parsePairs(String s, Map<String, String> into, boolean plusIsSpace) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			if (plusIsSpace) {
				k = k.replace('+', ' ');
				v = v.replace('+', ' ');
			}
			into.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else out.write(b[i]);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
	}

	private void parseMultipart() {
		int bi = contentType.toLowerCase().indexOf("boundary=");
		if (bi < 0) return;
		String boundary = contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) break;
			int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
			String name = headerParam(head, "name"), filename = headerParam(head, "filename"), type = "";
			for (String line : head.split("\r\n"))
				if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
			if (filename != null) files.add(new Object[] { name, filename, type, data });
			else if (name != null) form.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- typed access ----
	boolean has(String key) { return query.containsKey(key) || json.containsKey(key) || form.containsKey(key); }

	/** The value as text; missing, JSON null and the text "null" all give "". */
	String s(String key) {
		String v = null;
		if (query.containsKey(key)) v = query.get(key);
		else if (json.containsKey(key)) {
			JsonElement e = json.get(key);
			v = e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		} else if (form.containsKey(key)) v = form.get(key);
		v = v == null ? "" : v.trim();
		return v.equalsIgnoreCase("null") ? "" : v;
	}

	/** A number or numeric string; anything else gives def. */
	int i(String key, int def) {
		String v = s(key);
		try {
			return v.isEmpty() ? def : (int) Math.round(Double.parseDouble(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double d(String key, double def) {
		try {
			return s(key).isEmpty() ? def : Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	boolean b(String key) {
		String v = s(key);
		return v.equalsIgnoreCase("true") || v.equals("1");
	}

	/** A JSON array of numbers, or a comma-separated list, as ints. */
	List<Integer> ints(String key) {
		List<Integer> out = new ArrayList<>();
		JsonElement e = json.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				try { out.add((int) Math.round(Double.parseDouble(x.getAsString().trim()))); } catch (RuntimeException ignored) { }
			return out;
		}
		for (String part : s(key).split("[,;\\s]+"))
			try { if (!part.isEmpty()) out.add((int) Math.round(Double.parseDouble(part))); } catch (NumberFormatException ignored) { }
		return out;
	}

	String token() {
		String t = s("accessToken");
		if (t.isEmpty()) t = s("token");
		return t;
	}

	JsonObject bodyObject() { return jsonBody != null && jsonBody.isJsonObject() ? jsonBody.getAsJsonObject() : new JsonObject(); }

	JsonArray bodyArray() { return jsonBody != null && jsonBody.isJsonArray() ? jsonBody.getAsJsonArray() : new JsonArray(); }
}
