/*
 * Holds the shared state of the running application: the web root path, the loaded properties, and
 * the schema initializer, job manager, API client, event store and event bus that a development
 * mode's setup fills in. One lazily created instance is reached through getInstance. Each field
 * stays null until its setter runs, so any code that reads a field depends on setup having reached
 * that step first.
 */
package quaritra.app.framework.context;

import java.util.Properties;

import quaritra.api.APIClient;
import quaritra.app.framework.db.DBSchemeInitializer;
import quaritra.app.framework.es.EventBus;
import quaritra.app.framework.es.EventStore;
import quaritra.app.framework.scheduler.JobManager;

public class AppContext {

	/**
	 * The holder class is loaded only on the first getInstance call, so the single instance is
	 * created on first use, and JVM class initialization makes that creation thread-safe.
	 */
	private static class AppContextHolder {
		public static AppContext instance = new AppContext();
	}

	public static AppContext getInstance() {
		return AppContextHolder.instance;
	}
	
	
	/**
	 * File system path of the web application root. The listener sets it before any mode setup
	 * runs, and both JobManager.start and SQL.from rely on it.
	 */
	private String root;
	
	private Properties props;

	private DBSchemeInitializer dbSchemeInitializer;

	private JobManager jobManager;
	
	private APIClient client;
	
	private EventStore eventStore;
	
	private EventBus eventBus;

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public Properties getProps() {
		return props;
	}

	public void setProps(Properties props) {
		this.props = props;
	}

	public DBSchemeInitializer getDbSchemeInitializer() {
		return dbSchemeInitializer;
	}

	public void setDbSchemeInitializer(DBSchemeInitializer dbSchemeInitializer) {
		this.dbSchemeInitializer = dbSchemeInitializer;
	}

	public JobManager getJobManager() {
		return jobManager;
	}

	public void setJobManager(JobManager jobManager) {
		this.jobManager = jobManager;
	}

	public APIClient getClient() {
		return client;
	}

	public void setClient(APIClient client) {
		this.client = client;
	}

	public EventStore getEventStore() {
		return eventStore;
	}

	public void setEventStore(EventStore eventStore) {
		this.eventStore = eventStore;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}

}
