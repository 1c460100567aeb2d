/*
 * Deploys in RDBMS mode and sends requests through the app's logging filter. The captured log must
 * name IP, URL, method and query for paths outside /static and /public, and nothing for those two.
 */
package quaritra.app.framework.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quaritra.app.framework.TestPlatform.logged;
import static quaritra.app.framework.TestPlatform.request;

import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

import quaritra.app.framework.TestPlatform;

public class LoggingFilterTest {

	/**
	 * 404 comes from the container's default servlet, so each request went down the chain.
	 */
	@Test
	public void logsRequestsOutsideStaticAndPublicAndPassesAllDown() throws Exception {
		Tomcat tomcat = TestPlatform.start("dev.mode", "RDBMS");
		try {
			assertEquals(404, request(tomcat, "GET", "/orders?id=7"));
			assertEquals(404, request(tomcat, "POST", "/orders"));
			assertEquals(404, request(tomcat, "GET", "/static/app.js"));
			assertEquals(404, request(tomcat, "GET", "/public/logo.png"));
			assertTrue(logged("HTTP LOG : IP = [127.0.0.1], URL = [/orders], METHOD = [GET], QUERY = [id=7]"));
			// An exact match: without a query string the QUERY part is left out entirely.
			assertTrue(TestPlatform.LOG.contains("HTTP LOG : IP = [127.0.0.1], URL = [/orders], METHOD = [POST]"));
			// Static and public paths must not show up in the log in any form.
			assertFalse(logged("URL = [/static"));
			assertFalse(logged("URL = [/public"));
		} finally {
			TestPlatform.stop(tomcat);
		}
	}
}
