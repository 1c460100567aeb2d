package quaritra.app.framework.web.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PropertiesUtils
 * 
 *
 */
public class PropertiesUtils {
	
	private static final Log log = LogFactory.getLog(PropertiesUtils.class);
	
	private Properties properties = new Properties();
	
	private String path = "";
	
	/**
	 * Resolves the file as a classpath resource relative to this class; a leading '/' starts from
	 * the classpath root. A missing resource or an IOException is logged and leaves the properties
	 * empty.
	 */
	public PropertiesUtils(String file_path) {
		try (InputStream inputStream = getClass().getResourceAsStream(file_path)) {
			path = file_path;
			if (inputStream == null)
				throw new FileNotFoundException(file_path);
			properties.load(inputStream);
		} catch (IOException e) {
			log.error("Failed load properties file : " + path);
		}
	}

	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Returns the value with surrounding whitespace trimmed; a missing key is logged and gives
	 * null.
	 */
	public String get(final String key) {
		if (properties.containsKey(key)) {
			return properties.getProperty(key).trim();
		} else {
			log.error("Not properties found key : " + path + "/" + key);
			return null;
		}
	}

}
