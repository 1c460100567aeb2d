/*
 * Sets up the full platform stack and registers each service in AppContext: an optional API
 * client, JDBC data sources, a Cassandra keyspace, the job scheduler, an event-sourcing scan, a
 * Kafka event bus and a Cassandra event store. The steps run in a fixed order. Apart from the API
 * client step, an exception from any step stops setup and is passed up to the listener, so the
 * later services are never created. Shutdown releases the data sources, the job manager and the
 * API client.
 */
package quaritra.app.framework.context.devmode;

import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.api.APIClient;
import quaritra.api.APIClientBuilder;
import quaritra.api.Version;
import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.db.DBSchemeInitializer;
import quaritra.app.framework.db.cassandrda.CassandraKeyspaceInitializer;
import quaritra.app.framework.es.EventBus;
import quaritra.app.framework.es.EventStore;
import quaritra.app.framework.es.Scanner;
import quaritra.app.framework.es.bus.KafkaEventBus;
import quaritra.app.framework.es.store.CassandraEventStore;
import quaritra.app.framework.scheduler.JobManager;
import quaritra.jdbc.datasource.DataSourceInitializer;

public class PlatformBasedDevelopmentMode implements DevelomentMode {

	private static final Log log = LogFactory.getLog(PlatformBasedDevelopmentMode.class);
	
	/**
	 * Set to true as soon as api.use is "true", before the client is built. It can therefore be
	 * true while no client is registered, which is why shutdown also checks for a null client.
	 */
	private boolean _USE_API = false;

	@Override
	public void setup(ServletContextEvent sce, Properties props) throws Exception {
		log.info("Platform based development mode setup starting ... ");
		/**
		 * API Client
		 */
		String api_use = props.getProperty("api.use", "false");
		// Only the exact string "true" turns this on; values such as "TRUE" or "yes" leave the API
		// client off.
		if(api_use.equals("true")) {
			try {
				_USE_API = true;
				// A missing or non-numeric server.port makes parseInt throw. That exception is
				// caught below along with connect failures, so setup continues without a client.
				APIClient client =  APIClientBuilder.withVersion(Version.V2).setHost(props.getProperty("server.host")).setPort(Integer.parseInt(props.getProperty("server.port"))).setUsernameAndPassword(props.getProperty("server.username"), props.getProperty("server.password")).build();
				client.connect();
				AppContext.getInstance().setClient(client);
				log.info("API Client initialized.");
			}catch(Exception ex) {
				log.error("API Client initialize failed : " + ex.getMessage(), ex);
			}
		}

		/**
		 * DataSource
		 */
		DataSourceInitializer.setup(props);
		log.info("Datasource initialized.");

		/**
		 * DB Schema, keyspace, table ...
		 */
		DBSchemeInitializer dbinit = new CassandraKeyspaceInitializer();
		// The real path given here is the same value the listener already stored as the AppContext
		// root.
		dbinit.setup(sce.getServletContext().getRealPath("/"));
		AppContext.getInstance().setDbSchemeInitializer(dbinit);
		log.info("DB scheme initialized.");

		/**
		 * Job Manager
		 */
		JobManager.getInstance().start(AppContext.getInstance().getRoot());
		AppContext.getInstance().setJobManager(JobManager.getInstance());
		log.info("Job scheduler initialized.");

		/**
		 * ES - Event Sourcing Scanner
		 */
		Scanner.scan(AppContext.getInstance().getProps().getProperty("app.es.scan.package"));

		/**
		 * ES - Event Bus
		 */
		EventBus event_bus = new KafkaEventBus();
		// The bus is registered without any init call, unlike the event store below.
		AppContext.getInstance().setEventBus(event_bus);
		log.info("Event Bus initialized.");

		/**
		 * ES - Event Store
		 */
		EventStore event_store = new CassandraEventStore();
		// init runs before registration, so if it throws, the store is never put into AppContext.
		event_store.init();
		AppContext.getInstance().setEventStore(event_store);
		log.info("Event Store initialized.");

	}

	@Override
	public void shutdown() {
		try {
			/**
			 * Shutdown
			 */
			// Each later step runs even when an earlier one fails, and a step that setup never
			// reached is skipped.
			try {
				DataSourceInitializer.shutdown();
			} finally {
				try {
					if(AppContext.getInstance().getJobManager() != null) AppContext.getInstance().getJobManager().stop();
				} finally {
					if(_USE_API && AppContext.getInstance().getClient() != null) {
						AppContext.getInstance().getClient().disconnect();
					}
				}
			}
		} catch (Exception e) {
			// Because each step runs inside the finally block of the one before it, an exception
			// thrown by a later step replaces an earlier one. When several steps fail, only the
			// last exception reaches this log line.
			log.error("Framework shutdown error : " + e.getMessage(), e);
		}
	}

}
