package quaritra.app.framework.web.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages
 * 
 * Texts from the messages.properties bundle beside this class; a missing key gives !key!.
 */
public class Messages {

	private static final String BUNDLE_NAME = "quaritra.app.framework.web.util.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

}
