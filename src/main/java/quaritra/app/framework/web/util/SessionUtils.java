/*
 * Reads the logged-in user, kept as a JSONObject under one session attribute key.
 */
package quaritra.app.framework.web.util;

import javax.servlet.http.HttpServletRequest;

import quaritra.json.JSONObject;

/**
 * SessionUtils
 * 
 *
 */
public class SessionUtils {

	public static final String _USER_LOGIN_KEY = "_USER_LOGIN";
	
	public static JSONObject getUserFromSession(HttpServletRequest request) {
		// getSession() creates a session when none exists; a non-JSONObject attribute throws
		// ClassCastException.
		return (JSONObject) request.getSession().getAttribute(_USER_LOGIN_KEY);
	}

	public static boolean isLogined(HttpServletRequest request) {
		return request.getSession().getAttribute(_USER_LOGIN_KEY) != null;
	}

}
