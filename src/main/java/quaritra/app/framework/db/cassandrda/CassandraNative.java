/*
 * Hands out the native driver Session behind the OLTP connection of its own DatabaseManager; the
 * cast fails unless that connection is a CassandraConnection.
 */
package quaritra.app.framework.db.cassandrda;

import com.datastax.driver.core.Session;

import quaritra.cassandra.jdbc.CassandraConnection;
import quaritra.jdbc.DatabaseManager;

/**
 * CassandraNative
 * 
 *
 */
public class CassandraNative {
	
	private DatabaseManager dm = new DatabaseManager();
	
	public CassandraNative() {
		
	}
	
	public Session getSession() throws Exception {
		return ((CassandraConnection)dm.oltp().getConnection()).getSession();
	}
	
	
	
	
}
