package quaritra.jdbc;

import quaritra.jdbc.datasource.DataSourceInitializer;
import quaritra.jdbc.db.olap.OLAP;
import quaritra.jdbc.db.oltp.OLTP;

/**
 * Stand-in for the maker's JDBC library, which no registry serves: hands out the databases that
 * DataSourceInitializer set up. cql() is the Cassandra session, as oltp() is.
 */
public class DatabaseManager {

	public OLTP oltp() {
		return new OLTP(DataSourceInitializer.getSession());
	}

	public OLTP cql() {
		return oltp();
	}

	public OLAP olap() {
		return new OLAP(DataSourceInitializer.getProperties());
	}
}
