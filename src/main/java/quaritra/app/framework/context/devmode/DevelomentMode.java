/*
 * Contract for a startup strategy: setup builds and registers services, and shutdown releases
 * them.
 */
package quaritra.app.framework.context.devmode;

import java.util.Properties;

import javax.servlet.ServletContextEvent;

public interface DevelomentMode {

	public void setup(ServletContextEvent sce, Properties props) throws Exception;

	public void shutdown();

}
