package quaritra.jdbc.db.oltp;

import java.util.Collection;
import java.util.Map;

import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ColumnDefinitions;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.UDTValue;
import com.datastax.driver.core.UserType;

import quaritra.cassandra.jdbc.CassandraConnection;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

/**
 * Stand-in for the maker's JDBC library, which no registry serves: CQL on the Cassandra session,
 * with values bound to named markers (:name) and rows given back as JSON.
 */
public class OLTP {

	private final Session session;

	public OLTP(Session session) {
		this.session = session;
	}

	public CassandraConnection getConnection() {
		return new CassandraConnection(session);
	}

	public void update(String cql) {
		session.execute(cql);
	}

	/**
	 * The first row, or null when there is none.
	 */
	public JSONObject queryOne(String cql, Map<String, Object> params) {
		JSONArray rows = queryArray(cql, params);
		return rows.isEmpty() ? null : rows.getJSONObject(0);
	}

	@SuppressWarnings("unchecked")
	public JSONArray queryArray(String cql, Map<String, Object> params) {
		PreparedStatement prepared = session.prepare(cql);
		BoundStatement bound = prepared.bind();
		for (ColumnDefinitions.Definition variable : prepared.getVariables()) {
			// Cassandra folds an unquoted marker to lower case: match the param's key ignoring case
			Object value = null;
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (variable.getName().equalsIgnoreCase(param.getKey())) {
					value = param.getValue();
				}
			}
			if (value == null) {
				bound.setToNull(variable.getName());
			} else {
				bound.set(variable.getName(), value, (Class<Object>) value.getClass());
			}
		}
		JSONArray rows = new JSONArray();
		for (Row row : session.execute(bound)) {
			JSONObject json = new JSONObject();
			ColumnDefinitions columns = row.getColumnDefinitions();
			for (int i = 0; i < columns.size(); i++) {
				json.put(columns.getName(i), toJSON(row.getObject(i)));
			}
			rows.add(json);
		}
		return rows;
	}

	private static Object toJSON(Object value) {
		if (value instanceof UDTValue) {
			JSONObject json = new JSONObject();
			for (UserType.Field field : ((UDTValue) value).getType()) {
				json.put(field.getName(), toJSON(((UDTValue) value).getObject(field.getName())));
			}
			return json;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.add(toJSON(item));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
			}
			return json;
		}
		return value;
	}
}
