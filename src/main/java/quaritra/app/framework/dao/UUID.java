/*
 * Creates time-based (version 1) UUIDs through the Cassandra driver's UUIDs helper.
 */
package quaritra.app.framework.dao;

import com.datastax.driver.core.utils.UUIDs;

public class UUID {
	
	
	public static java.util.UUID get() {
		return UUIDs.timeBased();
	}

}
