/*
 * Stores commands and events as rows in two Cassandra tables inside the keyspace named by the
 * app.db.keyspace property. init opens the session and prepares both inserts once, and saveCommand
 * and saveEvent bind their values by name onto those statements and wait for each write, so init
 * must run before either.
 */
package quaritra.app.framework.es.cassandra;

import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.Session;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.db.cassandrda.CassandraNative;
import quaritra.app.framework.es.Event;
import quaritra.app.framework.es.EventStore;
import quaritra.json.JSONObject;

public class CassandraEventStore implements EventStore {

	/**
	 * Read once, when the class is first loaded, and spliced into both insert texts below;
	 * changing the property later has no effect on this class.
	 */
	public  static final  String KEYSPACE = AppContext.getInstance().getProps().getProperty("app.db.keyspace").trim();
	
	/**
	 * The :command, :headers, :timestamp and :payload markers are the names saveCommand binds by,
	 * so they must match exactly.
	 */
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
	
	private Session session;
    private PreparedStatement prepared_command_cql;
    private PreparedStatement prepared_event_cql;
	
	
	public CassandraEventStore(){
		
	}
	
	@Override
	public void init() throws Exception 
	{
		// Every save depends on this session and these prepared statements.
		session = (new CassandraNative()).getSession();
	    prepared_command_cql = session.prepare(SAVE_COMMAND_CQL);
	    prepared_event_cql = session.prepare(SAVE_EVENT_CQL);
	}
	

	@Override
	public void saveCommand(String command, Map<String, String> headers, long timestamp, JSONObject json) throws Exception {
	    BoundStatement bound = prepared_command_cql.bind();
        bound.setString("command",   command);
        // The key and value types are given explicitly, as Strings, to match the headers map
        // column.
        bound.setMap   ("headers",   headers, String.class, String.class);
        // The long is treated as epoch milliseconds, because java.sql.Timestamp takes
        // milliseconds.
        bound.setTimestamp("timestamp", new Timestamp(timestamp));
        bound.setString("payload",   json.toString());
        // The write is awaited, so its errors reach the caller.
        session.execute(bound);
	}

	@Override
	public void saveEvent(Event event) throws Exception {
	    BoundStatement bound = prepared_event_cql.bind();
        bound.setString("name",  event.getName() );
        bound.setString("key", event.getKey());
        bound.setTimestamp("timestamp", new Timestamp(event.getTimestamp()));
        // The payload is stored as JSON text and not as a structured column.
        bound.setString("payload",   event.getPayload().toString());
        session.execute(bound);
	}

	
	@Override
	public List<Event> getEventListByName(String name) throws Exception {
		// TODO
		return null;
	}

	@Override
	public List<Event> getEventListByName(String name, Timestamp from, Timestamp to) throws Exception {
		// TODO
		return null;
	}


	@Override
	public List<Event> getEventListByNameAndKey(String name, String key) throws Exception {
		// TODO
		return null;
	}

	

	
}
