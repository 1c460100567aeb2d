/*
 * Deploys the app under different app.properties overrides and checks what it wired into
 * AppContext, and what stop shuts down again. In the default mode with api.use on, a local server
 * socket plays the platform server, so the API client's connection can be observed. Pointing
 * server.port at a port where nothing listens shows that a failed client is only logged. RDBMS
 * mode and an unknown dev.mode show which parts are left out.
 */
package quaritra.app.framework.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quaritra.app.framework.TestPlatform.logged;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.catalina.LifecycleState;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

import quaritra.app.framework.TestPlatform;
import quaritra.app.framework.db.cassandrda.CassandraKeyspaceInitializer;
import quaritra.app.framework.es.bus.DummyEventBus;
import quaritra.app.framework.es.bus.KafkaEventBus;
import quaritra.app.framework.es.store.CassandraEventStore;
import quaritra.app.framework.es.store.RDBMSEventStore;
import quaritra.jdbc.datasource.DataSourceInitializer;

public class AppContextListenerTest {

	/**
	 * A singleton, so the fields read here are the ones the deployed webapp set in this same JVM.
	 */
	private final AppContext app = AppContext.getInstance();

	@Test
	public void platformModeWiresEverythingAndStopShutsItDown() throws Exception {
		// A backlog of one on loopback is enough for the single connection the client makes.
		// accept has no timeout, so the test hangs rather than fails if no connection comes.
		try (ServerSocket platform = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Tomcat tomcat = TestPlatform.start("api.use", "true", "server.port", String.valueOf(platform.getLocalPort()));
			Socket connection = platform.accept();
			assertNotNull(app.getClient());
			assertTrue(app.getDbSchemeInitializer() instanceof CassandraKeyspaceInitializer);
			// Proves the scheme was applied: the keyspace app holds the es_command_store table.
			assertNotNull(DataSourceInitializer.getSession().getCluster().getMetadata().getKeyspace("app").getTable("es_command_store"));
			assertTrue(app.getJobManager().getScheduler().isStarted());
			assertTrue(logged("Find total job configuration size = [0]"));
			assertTrue(logged("Command and Event handler scan completed."));
			assertTrue(app.getEventBus() instanceof KafkaEventBus);
			assertTrue(app.getEventStore() instanceof CassandraEventStore);

			TestPlatform.stop(tomcat);
			assertTrue(DataSourceInitializer.getSession().isClosed());
			assertTrue(app.getJobManager().getScheduler().isShutdown());
			// read gives -1 once the other end has closed, showing that stop disconnected the API
			// client.
			assertEquals(-1, connection.getInputStream().read());
		}
	}

	@Test
	public void apiClientFailureIsLoggedAndSetupGoesOn() throws Exception {
		int closed_port;
		// Binding port 0 and closing the socket at once gives a port with nothing listening, so
		// the client's connect is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed_port = socket.getLocalPort();
		}
		Tomcat tomcat = TestPlatform.start("api.use", "true", "server.port", String.valueOf(closed_port));
		assertTrue(logged("API Client initialize failed"));
		assertNull(app.getClient());
		assertTrue(app.getEventStore() instanceof CassandraEventStore);
		TestPlatform.stop(tomcat);
	}

	@Test
	public void rdbmsModeWiresTheLighterSetup() throws Exception {
		// api.use is set here as well, yet the client is expected to stay null in RDBMS mode, with
		// no scheme initializer.
		Tomcat tomcat = TestPlatform.start("dev.mode", "RDBMS", "api.use", "true");
		assertNull(app.getClient());
		assertNull(app.getDbSchemeInitializer());
		assertTrue(app.getEventBus() instanceof DummyEventBus);
		assertTrue(app.getEventStore() instanceof RDBMSEventStore);
		TestPlatform.stop(tomcat);
		assertTrue(app.getJobManager().getScheduler().isShutdown());
	}

	@Test
	public void unknownModeIsLoggedAndTheAppStillDeploys() throws Exception {
		// platform is not a known mode. The listener logs it and leaves the event bus unset, but
		// the webapp at the root path must still reach STARTED.
		Tomcat tomcat = TestPlatform.start("dev.mode", "platform");
		assertTrue(logged("Unknown development mode. check value [dev.mode] in app.properties."));
		assertNull(app.getEventBus());
		assertEquals(LifecycleState.STARTED, tomcat.getHost().findChild("").getState());
		TestPlatform.stop(tomcat);
	}
}
