package xd.lormerio.app;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** Starts the stand-in backend (stubs/server) before a test class and stops it after. */
public class StubServerRule extends ExternalResource {

	private StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
	}

	@Override
	protected void after() {
		server.stop();
	}
}
