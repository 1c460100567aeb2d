/*
 * Brings the web app up in an embedded Tomcat for the integration tests and gives them helpers
 * around it. start clears the AppContext fields and both handler factories, so state set by an
 * earlier deployment in the same JVM does not carry into the next one. It then writes the main
 * app.properties, with overrides, where the deployed app can read it, and deploys src/main/webapp
 * on a free port. request and stop work on the Tomcat that start returns. A root-logger handler
 * copies every log message into LOG, which logged searches. await polls for work that finishes on
 * another thread.
 */
package quaritra.app.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.es.CommandFactory;
import quaritra.app.framework.es.EventHandlerFactory;

/**
 * Deploys src/main/webapp (its web.xml, listener and filter) in an embedded Tomcat with the main
 * app.properties, some settings overridden, and records what is logged.
 */
public class TestPlatform {

	/**
	 * Copy-on-write because records can arrive from request threads while a test thread reads the
	 * list.
	 */
	public static final List<String> LOG = new CopyOnWriteArrayList<String>();

	static {
		// On the root logger, so records from every java.util.logging logger that passes records
		// up reach it. Only the raw message is kept, without its placeholders filled in; a null
		// message becomes the text null.
		Logger.getLogger("").addHandler(new Handler() {
			public void publish(LogRecord record) {
				LOG.add(String.valueOf(record.getMessage()));
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}

	/**
	 * settings are name/value pairs, for example start("api.use", "true", "server.port", "9999")
	 * overrides two properties; an odd count makes settings[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Tomcat start(String... settings) throws Exception {
		AppContext app = AppContext.getInstance();
		app.setClient(null);
		app.setDbSchemeInitializer(null);
		app.setJobManager(null);
		app.setEventBus(null);
		app.setEventStore(null);
		CommandFactory.getInstance().getMap().clear();
		EventHandlerFactory.getInstance().getMap().clear();
		Properties props = new Properties();
		try (InputStream in = new FileInputStream("src/main/resources/app.properties")) {
			props.load(in);
		}
		for (int i = 0; i < settings.length; i += 2) {
			props.setProperty(settings[i], settings[i + 1]);
		}
		// The merged properties go under target/test-classes, which is on the test run's
		// classpath.
		try (OutputStream out = new FileOutputStream("target/test-classes/app.properties")) {
			props.store(out, null);
		}
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		// Port 0 lets the OS pick a free port; request reads the real one back from the connector.
		tomcat.setPort(0);
		// Embedded Tomcat has no connector until getConnector creates the default one, and without
		// it nothing would listen.
		tomcat.getConnector();
		Context context = tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		return tomcat;
	}

	public static void stop(Tomcat tomcat) throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	public static int request(Tomcat tomcat, String method, String path) throws Exception {
		URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		return connection.getResponseCode();
	}

	public static boolean logged(String text) {
		return LOG.stream().anyMatch(message -> message.contains(text));
	}

	/**
	 * Waits up to ten seconds for an asynchronous write or a scheduled run.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Checks up to 100 times with 100 ms sleeps. The final call after the loop decides the
		// result, so a condition that turns true during the last sleep still passes. An exception
		// from the condition is not caught and fails the wait at once.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		if (!condition.call()) {
			throw new AssertionError("condition not met in time");
		}
	}
}
