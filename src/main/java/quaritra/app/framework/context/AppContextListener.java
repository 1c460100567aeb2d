/*
 * Starts and stops the framework along with the web application. On initialization it prints a
 * banner, stores the web root and the app.properties values in AppContext, then picks a
 * DevelomentMode from the dev.mode property and calls its setup. On destruction it calls shutdown
 * on that same mode object. Startup exceptions are logged, not rethrown, so the container keeps
 * running with a context that may be only partly initialized.
 */
package quaritra.app.framework.context;

import java.time.LocalDate;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.Meta;
import quaritra.app.framework.context.devmode.DevelomentMode;
import quaritra.app.framework.context.devmode.PlatformBasedDevelopmentMode;
import quaritra.app.framework.context.devmode.RDBMSBasedDevelopmentMode;
import quaritra.app.framework.web.util.PropertiesUtils;

public class AppContextListener implements ServletContextListener {

	private static final Log log = LogFactory.getLog(AppContextListener.class);

	/**
	 * Chosen in contextInitialized and reused in contextDestroyed. If startup fails before a mode
	 * is chosen, it stays null, and the shutdown call then ends in the catch block of
	 * contextDestroyed.
	 */
	private DevelomentMode development_mode = null;

	public AppContextListener() {
		super();
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try {
			System.out.println("|===================================================================================|");
			System.out.println("|   QUARITRA APPLICATION FRAMEWORK START...                                       |");
			System.out.println("|===================================================================================|");
			System.out.println("| - SMART FACTORY PLATFORM - IMPLEMENTING FACTORY OF THE FUTURE.                    |");
			System.out.println("| - REAL-TIME BIG DATA TECHNOLOGY-BASED PLATFORM FOR INDUSTRIAL SENSOR DATA.        |");
			System.out.println("| - SENSOR DATA MANAGEMENT IN WEB ENVIRONMENT                                       |");
			System.out.println("| - OPERATIONAL HISTORIAN                                                           |");
			System.out.println("| - COMPLEXT EVENT PROCESSING(CEP) ENGINE FOR STREAMING ANALYSIS                    |");
			System.out.println("| - REAL-TIME ANALYTICS DASHBOARD                                                   |");
			System.out.println("| - REAL-TIME ALARM MANAGEMENT                                                      |");
			System.out.println("| - COPYRIGHT (C) 2012-" + (LocalDate.now().getYear()) + " "+Meta.COMPANY+", INC. ALL RESERVERD.                             |");
			System.out.println("|===================================================================================|");
			System.out.println("APP NAME =[" + sce.getServletContext().getServletContextName() + "]");
			
			log.info("Application starting...");
			log.info("Application Fraework version [" + Meta.VERSION+ "]");
			
			// The root must be stored before mode setup runs, because both modes pass AppContext's
			// root to JobManager.start and SQL.from builds file paths from it.
			AppContext.getInstance().setRoot(sce.getServletContext().getRealPath("/"));
			Properties props = new PropertiesUtils("/app.properties").getProperties();
			// The properties are stored before setup because the platform mode reads
			// app.es.scan.package back through AppContext.getProps rather than from its props
			// parameter.
			AppContext.getInstance().setProps(props);
			
			/**
			 * development mode selecting - PLATFORM, RDBMS
			 */
			String dev_mode = props.getProperty("dev.mode", "PLATFORM");
			log.info("Application Development Mode [" + dev_mode + "]");
			
			// Matching is exact and case-sensitive. A missing key gives "PLATFORM", while a value
			// such as "rdbms" falls to default and throws, so no mode is set and no services are
			// created.
			switch (dev_mode) {
			case "PLATFORM":
				development_mode = new PlatformBasedDevelopmentMode();
				break;
			case "RDBMS":
				development_mode = new RDBMSBasedDevelopmentMode();
				break;
			default:
				throw new Exception("Unknown development mode. check value [dev.mode] in app.properties.");
			}
			development_mode.setup(sce, props);

			log.info("Application started.");
			System.out.println("=================================================================");
		} catch (Exception ex) {
			// Errors from property loading, mode selection or setup all end here, so the web
			// application still deploys and the error appears only in the log.
			log.error("Application start error : " + ex.getMessage(), ex);
		}
	}


	@Override
	public void contextDestroyed(ServletContextEvent sce) {

		try {

			System.out.println("|===================================================================================|");
			System.out.println("|   QUARITRA APPLICATION FRAMEWORK STOP...                                        |");
			System.out.println("|===================================================================================|");

			/**
			 * Shutdown
			 */
			development_mode.shutdown();
		
			System.out.println("=================================================================");
			
		} catch (Exception ex) {
			// Any failure inside a mode's own shutdown that escapes it is logged here, so
			// undeployment continues.
			log.error("Application stop error : " + ex.getMessage(), ex);
		}
	}

}
