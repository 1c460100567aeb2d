package quaritra.jdbc.datasource;

import java.util.Properties;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

/**
 * Stand-in for the maker's JDBC library, which no registry serves: opens the Cassandra session
 * (cassandra.host, cassandra.port) and keeps the OLAP database's JDBC settings (olap.driver,
 * olap.url, olap.username, olap.password) from app.properties.
 */
public class DataSourceInitializer {

	private static Cluster cluster;

	private static Session session;

	private static Properties properties = new Properties();

	public static void setup(Properties props) {
		properties = props;
		cluster = Cluster.builder().addContactPoint(props.getProperty("cassandra.host", "127.0.0.1"))
				.withPort(Integer.parseInt(props.getProperty("cassandra.port", "9042"))).withoutJMXReporting().build();
		session = cluster.connect();
	}

	public static void shutdown() {
		cluster.close();
	}

	public static Session getSession() {
		return session;
	}

	public static Properties getProperties() {
		return properties;
	}
}
