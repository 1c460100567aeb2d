/*
 * Implements the event store contract with no behaviour: init, saveCommand and saveEvent do
 * nothing, and each of the three read methods returns null.
 */
package quaritra.app.framework.es.store;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import quaritra.app.framework.es.Event;
import quaritra.app.framework.es.EventStore;
import quaritra.json.JSONObject;

public class RDBMSEventStore implements EventStore {

	@Override
	public void init() throws Exception {
	}
	
	@Override
	public void saveCommand(String command, Map<String, String> headers, long timestamp, JSONObject json) throws Exception {
	}

	@Override
	public void saveEvent(Event event) throws Exception {
		
	}

	@Override
	public List<Event> getEventListByName(String name) throws Exception {

		// Callers get null here and not an empty list, so they must check for it before iterating.
		return null;
	}

	@Override
	public List<Event> getEventListByName(String name, Timestamp from, Timestamp to) throws Exception {
		
		return null;
	}

	@Override
	public List<Event> getEventListByNameAndKey(String name, String key) throws Exception {
		
		return null;
	}
}
