/*
 * Keeps commands and events in Cassandra tables under the configured keyspace and reads events
 * back by name, by name within a time range, or by name and key. init opens the session and
 * prepares all five statements, and every other method relies on them, so init must run first.
 * Each save binds its values by marker name, waits for the write, logs any failure and rethrows
 * it. The three queries share one SELECT base, and each hands its bound statement to selectEvents,
 * which turns the returned rows back into Event objects.
 */
package quaritra.app.framework.es.store;

import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.db.cassandrda.CassandraNative;
import quaritra.app.framework.es.Event;
import quaritra.app.framework.es.EventStore;
import quaritra.json.JSONObject;

public class CassandraEventStore implements EventStore {

	private static final Log log = LogFactory.getLog(CassandraEventStore.class);

	/**
	 * Read once at class load and used to qualify every table name below.
	 */
	public  static final  String KEYSPACE = AppContext.getInstance().getProps().getProperty("app.db.keyspace").trim();
	
	private String  SAVE_COMMAND_CQL = 
		new StringBuilder(" INSERT INTO ")
		.append(KEYSPACE)
		.append(".es_command_store(command, headers, timestamp, payload) ")
		.append("VALUES (:command, :headers, :timestamp, :payload);	")
		.toString();
	
	private String  SAVE_EVENT_CQL = 
	new StringBuilder(" INSERT INTO ")
	.append(KEYSPACE)
	.append(".es_event_store(name, key, timestamp, payload) ")
	.append("VALUES (:name, :key, :timestamp, :payload);	")
	.toString();
	
	/**
	 * The base query ends with a space, so the conditions appended in init join cleanly, for
	 * example "... WHERE name = :name AND key = :key".
	 */
	private String  SELECT_EVENT_CQL = 
	new StringBuilder(" SELECT name, key, timestamp, payload FROM ")
	.append(KEYSPACE)
	.append(".es_event_store WHERE name = :name ")
	.toString();
	
	private Session session;
	private PreparedStatement prepared_command_cql;
	private PreparedStatement prepared_event_cql;
	private PreparedStatement prepared_select_by_name_cql;
	private PreparedStatement prepared_select_by_time_cql;
	private PreparedStatement prepared_select_by_key_cql;
	
	
	public CassandraEventStore(){
		
	}
	
	@Override
	public void init() throws Exception 
	{
		session = (new CassandraNative()).getSession();
		prepared_command_cql = session.prepare(SAVE_COMMAND_CQL);
		prepared_event_cql = session.prepare(SAVE_EVENT_CQL);
		prepared_select_by_name_cql = session.prepare(SELECT_EVENT_CQL);
		// Both bounds are inclusive, so an event stamped exactly at from_time or to_time is
		// returned.
		prepared_select_by_time_cql = session.prepare(SELECT_EVENT_CQL + "AND timestamp >= :from_time AND timestamp <= :to_time");
		prepared_select_by_key_cql = session.prepare(SELECT_EVENT_CQL + "AND key = :key");
	}
	

	@Override
	public void saveCommand(String command, Map<String, String> headers, long timestamp, JSONObject json) throws Exception {
		// The catch covers binding, submission and the write itself.
		try{
			BoundStatement bound = prepared_command_cql.bind();
	        bound.setString("command",   command);
	        bound.setMap   ("headers",   headers, String.class, String.class);
	        bound.setTimestamp("timestamp", new Timestamp(timestamp));
	        bound.setString("payload",   json.toString());
	        // Waits for the write, so a failed write throws here.
	        session.execute(bound);  
		}catch(Exception ex){
			log.error("Cassandra save command error : " + ex.getMessage(), ex);
			// The same exception object is rethrown after logging, so the caller sees its original
			// type and message.
			throw ex;
		}
	}

	@Override
	public void saveEvent(Event event) throws Exception 
	{
		try{
		    BoundStatement bound = prepared_event_cql.bind();
	        bound.setString("name",  event.getName() );
	        bound.setString("key", event.getKey());
	        bound.setTimestamp("timestamp", new Timestamp(event.getTimestamp()));
	        bound.setString("payload",   event.getPayload().toString());
	        session.execute(bound);
		}catch(Exception ex){
			log.error("Cassandra save event error : " + ex.getMessage(), ex);
			throw ex;
		}
	}

	
	@Override
	public List<Event> getEventListByName(String name) throws Exception {
		// setString returns the bound statement itself, which lets binding and the call chain in
		// one expression.
		return selectEvents(prepared_select_by_name_cql.bind().setString("name", name));
	}

	/**
	 * Events of that name from one time to another, both included.
	 */
	@Override
	public List<Event> getEventListByName(String name, Timestamp from, Timestamp to) throws Exception {
		return selectEvents(prepared_select_by_time_cql.bind().setString("name", name).setTimestamp("from_time", from).setTimestamp("to_time", to));
	}


	@Override
	public List<Event> getEventListByNameAndKey(String name, String key) throws Exception {
		return selectEvents(prepared_select_by_key_cql.bind().setString("name", name).setString("key", key));
	}

	/**
	 * Stored events in time order, each with its payload JSON.
	 */
	private List<Event> selectEvents(BoundStatement bound) {
		List<Event> events = new ArrayList<Event>();
		// execute blocks until the query returns, and iterating the result walks its rows one by
		// one.
		for (Row row : session.execute(bound)) {
			// getTimestamp gives a Date, and getTime turns it back into the epoch milliseconds
			// that saveEvent wrapped in a Timestamp, so a saved event round-trips with the same
			// long value.
			events.add(new Event(row.getString("name"), row.getString("key"), row.getTimestamp("timestamp").getTime(), JSONObject.fromObject(row.getString("payload"))));
		}
		// When no rows match, the list is empty, not null.
		return events;
	}

	

	
}
