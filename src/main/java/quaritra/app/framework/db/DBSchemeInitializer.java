package quaritra.app.framework.db;

/**
 * DBSchemeInitializer
 * 
 *
 */
public interface DBSchemeInitializer {

	/**
	 * 
	 * @param root
	 * @throws Exception
	 */
	public void setup(String root) throws Exception;
	
}
