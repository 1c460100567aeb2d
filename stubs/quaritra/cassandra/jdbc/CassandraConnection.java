package quaritra.cassandra.jdbc;

import com.datastax.driver.core.Session;

/**
 * Stand-in for the maker's Cassandra JDBC library, which no registry serves: the connection that
 * OLTP hands out, holding the DataStax driver's session.
 */
public class CassandraConnection {

	private final Session session;

	public CassandraConnection(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}
}
