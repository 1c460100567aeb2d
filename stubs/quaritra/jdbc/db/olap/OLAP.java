/*
 * Each :name becomes a JDBC ? and binds params.get(name) in order, so a repeated name binds twice
 * and an absent one binds null; ::name is left alone.
 */
package quaritra.jdbc.db.olap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

/**
 * Stand-in for the maker's JDBC library, which no registry serves: SQL over JDBC on the database
 * that olap.driver and olap.url name, named markers (:name) bound as JDBC parameters.
 */
public class OLAP {

	private static final Pattern MARKER = Pattern.compile("(?<!:):([A-Za-z_][A-Za-z0-9_]*)");

	private final Properties props;

	public OLAP(Properties props) {
		this.props = props;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public JSONObject queryOne(String sql, Map<String, Object> params) throws Exception {
		JSONArray rows = queryArray(sql, params);
		return rows.isEmpty() ? null : rows.getJSONObject(0);
	}

	public JSONArray queryArray(String sql, Map<String, Object> params) throws Exception {
		List<Object> values = new ArrayList<Object>();
		StringBuffer jdbc_sql = new StringBuffer();
		Matcher marker = MARKER.matcher(sql);
		while (marker.find()) {
			values.add(params.get(marker.group(1)));
			marker.appendReplacement(jdbc_sql, "?");
		}
		marker.appendTail(jdbc_sql);
		Class.forName(props.getProperty("olap.driver"));
		try (Connection connection = DriverManager.getConnection(props.getProperty("olap.url"), props.getProperty("olap.username"), props.getProperty("olap.password"));
				PreparedStatement statement = connection.prepareStatement(jdbc_sql.toString())) {
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			JSONArray rows = new JSONArray();
			try (ResultSet rs = statement.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					JSONObject row = new JSONObject();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						row.put(meta.getColumnLabel(i), rs.getObject(i));
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}
}
