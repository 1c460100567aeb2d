/*
 * Runs a named read query and returns either one row as a JSONObject or all rows as a JSONArray.
 * SQL.from produces the statement text from the xml and id fields and the params map. The same
 * params then go to the chosen connection's queryOne or queryArray. is_oltp picks the connection:
 * true sends the query to OLTP and logs it as CQL, and false sends it to OLAP and logs it as SQL.
 * Both paths log the statement and parameters before the call and time it with a StopWatch.
 */
package quaritra.app.framework.dao.crud;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.dao.SQL;
import quaritra.jdbc.db.olap.OLAP;
import quaritra.jdbc.db.oltp.OLTP;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public class Select {

	private static final Log log = LogFactory.getLog(Select.class);

	/**
	 * Stays false unless set, so a Select whose builder never calls cql() or oltp() queries the
	 * OLAP connection.
	 */
	private boolean is_oltp;

	private OLTP oltp;

	private OLAP olap;

	private String xml;

	private String id;

	/**
	 * Used both to resolve the statement and to run it; SelectBuilder.bind can replace it, even
	 * with null.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	public Select(OLTP oltp, OLAP olap) {
		super();
		this.oltp = oltp;
		this.olap = olap;
	}

	public JSONObject object() throws Exception {
		return object(this.xml, this.id, this.params);
	}

	private JSONObject object(String xml, String id, Map<String, Object> params) throws Exception {
		try {
			StopWatch stopWatch = new StopWatch();
			stopWatch.reset();
			stopWatch.start();

			// A null params field is swapped for an empty map only inside this call. SQL.from, the
			// log and the query therefore never see null, while the field itself stays null.
			if (params == null) {
				params = new HashMap<String, Object>();
			}

			String sql = SQL.from(xml, id, params);

			/** LOG **/
			log.info("-----------------------------------------------------------------");
			log.info("SELECT OBJECT ");
			log.info("-----------------------------------------------------------------");
			log.info(new StringBuilder("LANGUAGE : ").append((this.isIs_oltp() ? "CQL" : "SQL")).toString());
			log.info(new StringBuilder("TABLE    : ").append(xml).append(" |  ").append(id).toString());
			log.info(new StringBuilder("SQL      : ").append(sql).toString());
			log.info(new StringBuilder("PARAMS   : ").append(JSONObject.fromObject(params).toString(4)).toString());
			log.info("-----------------------------------------------------------------");
			/** LOG **/

			JSONObject one = (this.isIs_oltp() ? this.oltp.queryOne(sql, params) : this.olap.queryOne(sql, params));

			// The measured time includes SQL.from as well as the query, since the watch starts
			// before the statement is resolved.
			stopWatch.stop();
			log.info(new StringBuilder("EXEC TIME : ").append(stopWatch.toString()).toString());
			log.info("-----------------------------------------------------------------");

			return one;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Same flow as object() but through queryArray, so the caller gets every row returned rather
	 * than one.
	 */
	public JSONArray array() throws Exception {
		return array(this.xml, this.id, this.params);
	}

	private JSONArray array(String xml, String id, Map<String, Object> params) throws Exception {
		try {
			StopWatch stopWatch = new StopWatch();
			stopWatch.reset();
			stopWatch.start();

			// Same null handling as in object(): the empty map exists only within this call.
			if (params == null) {
				params = new HashMap<String, Object>();
			}

			String sql = SQL.from(xml, id, params);

			/** LOG **/
			log.info("-----------------------------------------------------------------");
			log.info("SELECT ARRAY ");
			log.info("-----------------------------------------------------------------");
			log.info(new StringBuilder("LANGUAGE : ").append((this.isIs_oltp() ? "CQL" : "SQL")).toString());
			log.info(new StringBuilder("TABLE    : ").append(xml).append(" | ").append(id).toString());
			log.info(new StringBuilder("SQL      : ").append(sql).toString());
			log.info(new StringBuilder("PARAMS   : ").append(JSONObject.fromObject(params).toString(4)).toString());
			log.info("-----------------------------------------------------------------");

			JSONArray array = (this.isIs_oltp() ? this.oltp.queryArray(sql, params) : this.olap.queryArray(sql, params));

			stopWatch.stop();
			log.info(new StringBuilder("EXEC TIME : ").append(stopWatch.toString()).toString());
			log.info("-----------------------------------------------------------------");

			return array;
		} catch (Exception ex) {
			throw ex;
		}
	}


	public OLAP getOlap() {
		return olap;
	}

	public void setOlap(OLAP olap) {
		this.olap = olap;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public boolean isIs_oltp() {
		return is_oltp;
	}

	public void setIs_oltp(boolean is_oltp) {
		this.is_oltp = is_oltp;
	}


}
