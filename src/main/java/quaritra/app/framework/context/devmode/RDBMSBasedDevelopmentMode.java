/*
 * Lighter setup that only starts the job scheduler, a DummyEventBus and an RDBMS-backed event
 * store, registering each in AppContext. It creates no API client, data sources or keyspace.
 * Shutdown only stops the job manager.
 */
package quaritra.app.framework.context.devmode;

import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.es.EventBus;
import quaritra.app.framework.es.EventStore;
import quaritra.app.framework.es.bus.DummyEventBus;
import quaritra.app.framework.es.store.RDBMSEventStore;
import quaritra.app.framework.scheduler.JobManager;

public class RDBMSBasedDevelopmentMode implements DevelomentMode {

	private static final Log log = LogFactory.getLog(RDBMSBasedDevelopmentMode.class);

	@Override
	public void setup(ServletContextEvent sce, Properties props) throws Exception {
		log.info("RDBMS based development mode setup starting ... ");


		/**
		 * Job Manager
		 */
		JobManager.getInstance().start(AppContext.getInstance().getRoot());
		AppContext.getInstance().setJobManager(JobManager.getInstance());
		log.info("Job scheduler initialized.");

		/**
		 * ES - Event Bus
		 */
		EventBus event_bus = new DummyEventBus();
		AppContext.getInstance().setEventBus(event_bus);
		log.info("Event Bus initialized.");

		/**
		 * ES - Event Store
		 */
		EventStore event_store = new RDBMSEventStore();
		// As in platform mode, init happens before registration, so a store that failed to
		// initialize is never stored.
		event_store.init();
		AppContext.getInstance().setEventStore(event_store);
		log.info("Event Store initialized.");
	}

	@Override
	public void shutdown() {
		// If setup failed before the job manager was registered, getJobManager returns null. The
		// resulting exception is caught and logged here.
		try {
			/**
			 * Shutdown
			 */
			AppContext.getInstance().getJobManager().stop();
		} catch (Exception e) {
			log.error("Framework shutdown error : " + e.getMessage(), e);
		}
	}

}
