/*
 * Unit checks of web helpers: TimeAgo's phrases for times in the past and the future, SessionUtils
 * reading the logged-in user from a session, and PropertiesUtils reading a classpath properties
 * file.
 */
package quaritra.app.framework.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import quaritra.json.JSONObject;

public class WebUtilTest {

	/**
	 * Durations in milliseconds, used to build the cases below.
	 */
	private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	@Test
	public void timeAgoAndTimeUntilGiveTheBundlePhrases() {
		TimeAgo time = new TimeAgo();
		long now = System.currentTimeMillis();
		// Each case is a distance in milliseconds and the phrase expected for it. For example
		// 150000 ms, two and a half minutes, gives 3 minutes, 30 hours gives a day, and 100 days
		// gives 3 months.
		String[][] cases = {
				{ "10000", "less than a minute" }, { "60000", "about a minute" }, { "150000", "3 minutes" },
				{ "" + HOUR, "about an hour" }, { "" + 5 * HOUR, "about 5 hours" }, { "" + 30 * HOUR, "a day" },
				{ "" + 10 * DAY, "10 days" }, { "" + 45 * DAY, "about a month" }, { "" + 100 * DAY, "3 months" },
				{ "" + 400 * DAY, "about a year" }, { "" + 800 * DAY, "2 years" } };
		for (String[] c : cases) {
			// The extra 500 ms keeps the phrase stable while a few milliseconds pass between
			// taking now and the call.
			long millis = Long.parseLong(c[0]) + 500;
			// For a past time, timeAgo and timeUntil give the same phrase with ago, trimmed here
			// because of surrounding whitespace; a future time gives from now with no padding.
			assertEquals(c[1] + " ago", time.timeAgo(now - millis).trim());
			assertEquals(c[1] + " ago", time.timeUntil(now - millis).trim());
			assertEquals(c[1] + " from now", time.timeUntil(now + millis));
		}
	}

	@Test
	public void sessionUtilsReadTheLoginAttribute() {
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		ClassLoader loader = getClass().getClassLoader();
		// Proxies replace a servlet container: every session method answers with the attribute
		// named by its first argument, and every request method returns the session. Only calls
		// with at least one argument work; a call with none throws.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(loader, new Class<?>[] { HttpSession.class }, (proxy, method, args) -> attributes.get(args[0]));
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(loader, new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> session);
		assertFalse(SessionUtils.isLogined(request));
		assertNull(SessionUtils.getUserFromSession(request));
		JSONObject user = JSONObject.fromObject("{\"id\":\"kim\"}");
		attributes.put(SessionUtils._USER_LOGIN_KEY, user);
		assertTrue(SessionUtils.isLogined(request));
		assertSame(user, SessionUtils.getUserFromSession(request));
	}

	@Test
	public void propertiesUtilsGetsTrimmedValuesAndNullForAMissingKey() {
		// The test expects the value with surrounding whitespace trimmed, and null rather than an
		// exception for a key that is absent.
		PropertiesUtils props = new PropertiesUtils("/padded.properties");
		assertEquals("value", props.get("name"));
		assertNull(props.get("missing"));
	}
}
