/*
 * Runs as a JUnit rule: before starts the server, and after stops it. Between those two,
 * resolveHosts fills the JVM's address cache from jdk.net.hosts.file, which the static block has
 * set to keep answers forever and never cache a failure. before also clears SQLiteHelper.db.
 */
package xd.lormerio.app;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;
import xd.lormerio.app.db.SQLiteHelper;

/** Starts the stand-in backend (stubs/server) before a test class and stops it after. */
public class StubServerRule extends ExternalResource {

	static {
		// The hosts file is read again on each uncached look-up, and a read on an interrupted app
		// thread fails as "unknown host", which the JVM then caches: look every host up once here,
		// keep the answers, and cache no failure.
		Security.setProperty("networkaddress.cache.ttl", "-1");
		// A negative TTL of 0 means a failed look-up is retried next time instead of being
		// remembered.
		Security.setProperty("networkaddress.cache.negative.ttl", "0");
	}

	private StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
		resolveHosts();
		// the app caches its open database in a static; a new test's app has a new one
		SQLiteHelper.db = null;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Looks every host of the hosts file up once, before the app's threads resolve them at the same time. */
	private static void resolveHosts() throws IOException {
		String file = System.getProperty("jdk.net.hosts.file");
		if (file == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] names = line.trim().split("\\s+");
			for (int i = 1; i < names.length; i++) {
				if (!names[0].startsWith("#")) {
					InetAddress.getByName(names[i]);
				}
			}
		}
	}
}
