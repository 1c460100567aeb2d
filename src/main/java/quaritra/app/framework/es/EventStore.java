/*
 * Persistence contract for event sourcing. Commands are saved with their headers, timestamp and
 * JSON body, and events are saved whole. Events are read back by name, by name within a time
 * range, or by name and key.
 */
package quaritra.app.framework.es;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import quaritra.json.JSONObject;

/**
 * EventStore
 * 
 *
 */
public interface EventStore {
	
	public void init() throws Exception;
	
	public void saveCommand(String command_name, Map<String, String> headers, long timestamp, JSONObject body) throws Exception;

	public void saveEvent(Event event) throws Exception;
	
	public List<Event> getEventListByName(String event_name) throws Exception;
	
	public List<Event> getEventListByName(String event_name, Timestamp start, Timestamp end) throws Exception;
	
	public List<Event> getEventListByNameAndKey(String event_name, String key) throws Exception;
	
}
