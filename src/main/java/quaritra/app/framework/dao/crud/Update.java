/*
 * Builds one UPDATE for a table from two maps, bind for SET and match for WHERE, and runs it
 * through OLTP.update with the text and elapsed time logged. Each bind value is written according
 * to its runtime type. A JSONObject becomes a whole map literal or per-key element assignments, a
 * JSONArray becomes a list of object literals, and anything else goes through
 * TypeUtils.getTypeCondition. Fill both maps through the setters or UpdateBuilder before calling
 * run().
 */
package quaritra.app.framework.dao.crud;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.jdbc.db.oltp.OLTP;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public class Update {
	
	private static final Log log = LogFactory.getLog(Update.class);
	
	private OLTP oltp;
	
	private String table;
	
	/**
	 * Column-to-value pairs for SET; the value's runtime type, not the column, decides how it is
	 * written out.
	 */
	private Map<String, Object> bind = new HashMap<String, Object>();
	
	private Map<String, Object> match = new HashMap<String, Object>();
	
	public Update(OLTP oltp) {
		this.oltp = oltp;
	}
	
	/**
	 * Sends the given text as it is through OLTP.update, bypassing bind, match and the logging in
	 * execute.
	 */
	public void exec(String sql) throws Exception {
		oltp.update(sql);
	}
	
	public void run() throws Exception {
		 this.execute(this.table, this.bind, this.match);
	}
	
	private void execute(String table, Map<String, Object> bind, Map<String, Object> match) throws Exception {
		
		// Both maps must be non-empty. If either is null or empty only a warning is logged and
		// nothing runs, so an UPDATE is never sent without a SET list or a WHERE clause.
		if(bind != null && bind.size() > 0)
		{
			if(match != null && match.size() > 0)
			{
				StopWatch stopWatch = new StopWatch();
				stopWatch.reset();
				stopWatch.start();
				
				StringBuffer sql = new StringBuffer();
				
				
				sql.append(new StringBuilder("UPDATE  ").append(table).append(" SET ").toString());
				
				// bi marks the last bind entry, whose assignment ends with a space instead of ",
				// ", so the SET list has no trailing comma. ci does the same for entries of a
				// JSONObject in that last position.
				int bi = 0;
				int ci = 0;
				for(String key : bind.keySet()) 
				{
					if(bi++ == bind.size()-1) 
					{
						//SQL 데이터형이 json객채 일 때 
						if(bind.get(key) instanceof JSONObject) {
							JSONObject values = JSONObject.fromObject(bind.get(key));
							// A "newMap" key marks a whole replacement map. The marker is skipped
							// and every other entry becomes a quoted pair, so
							// {"a":"x","b":2,"newMap":true} yields {'a':'x','b':'2'}, with every
							// value written as a string.
							if (values.containsKey("newMap")) {
								String newMap = "{";
								int keyCnt = 0;
								for (Object mapKey : values.keySet()) {
									if (!mapKey.equals("newMap")) {
										// keyCnt rather than the loop position decides the comma,
										// because the skipped marker may appear anywhere among the
										// keys.
										if (keyCnt > 0) {
											newMap += "," + "'" + escapeLiteral(mapKey) + "':'" + String.valueOf(values.get(mapKey)).replace("'", "''") + "'";
										} else {
											newMap += "'" + escapeLiteral(mapKey) + "':'" + String.valueOf(values.get(mapKey)).replace("'", "''") + "'";
										}
										keyCnt++;
									}
								}
								newMap = newMap + "}";
								sql.append(new StringBuilder(" ").append(key).append(" = ").append(newMap).append(" ").toString());
							} else {
								// Without the marker, each entry becomes one element assignment:
								// {"a":1} gives key['a'] = followed by getTypeCondition of 1.
								for(Object obj : values.keySet()) {
									// ci is advanced only here, so it is still 0 when the last
									// bind entry is reached.
									if(ci++ == values.size()-1) {
										sql.append(new StringBuilder(" ").append(key).append("['").append(escapeLiteral(obj)).append("']").append(" = ").append(TypeUtils.getTypeCondition(values.get(obj))).append(" ").toString());
									} else {
										sql.append(new StringBuilder(" ").append(key).append("['").append(escapeLiteral(obj)).append("']").append(" = ").append(TypeUtils.getTypeCondition(values.get(obj))).append(", ").toString());
									}
								}
							}
						}else if(bind.get(key) instanceof JSONArray) { //SQL json배열형태
							// An empty array writes nothing for this key, neither the "key = ["
							// opener nor the closing bracket.
							JSONArray array = JSONArray.fromObject(bind.get(key));
							int di = 0;
							int oi = 0;
							if(array != null && array.size() > 0) {
								sql.append(new StringBuilder(" ").append(key).append(" = [").toString());
							}
							// Each element is read as a JSONObject and written as { "f": value,
							// ... }, with field names quoted by escapeName and values from
							// getTypeCondition. di keeps the comma off the last element, and oi
							// keeps it off the last field.
							for(Object o : array) {
								oi = 0;
								JSONObject obj = JSONObject.fromObject(o);
								sql.append(" { ");
								for (Object value : obj.keySet()) {
									if( oi == obj.size() - 1) {
										sql.append(new StringBuilder(" ").append(escapeName(value)).append(": ").append(TypeUtils.getTypeCondition(obj.get(value))).append(" ").toString());
									}else {
										sql.append(new StringBuilder(" ").append(escapeName(value)).append(": ").append(TypeUtils.getTypeCondition(obj.get(value))).append(", ").toString());
									}
									oi++;
								}
								if(di == array.size()-1) {
									sql.append(" } ");
								} else {
									sql.append(" }, ");
								}
								di++;
							}
							if(array != null && array.size() > 0) {
								sql.append(" ]  ");
							}
						}else { // 그외 일때 
							// A null value goes through StringBuilder.append, which writes the
							// word null, giving key = null.
							if(bind.get(key) != null) {
								sql.append(new StringBuilder(" ").append(key).append(" = ").append(TypeUtils.getTypeCondition(bind.get(key))).append(" ").toString());
							}else {
								sql.append(new StringBuilder(" ").append(key).append(" = ").append(bind.get(key)).append(" ").toString());
							}
						}
					}
					else
					{
						if(bind.get(key) instanceof JSONObject) {
							JSONObject values = JSONObject.fromObject(bind.get(key));
							if (values.containsKey("newMap")) {
								String newMap = "{";
								int keyCnt = 0;
								for (Object mapKey : values.keySet()) {
									if (!mapKey.equals("newMap")) {
										if (keyCnt > 0) {
											newMap += "," + "'" + escapeLiteral(mapKey) + "':'" + String.valueOf(values.get(mapKey)).replace("'", "''") + "'";
										} else {
											newMap += "'" + escapeLiteral(mapKey) + "':'" + String.valueOf(values.get(mapKey)).replace("'", "''") + "'";
										}
										keyCnt++;
									}
								}
								newMap = newMap + "}";
								sql.append(new StringBuilder(" ").append(key).append(" = ").append(newMap).append(", ").toString());
							} else {
								// Here every element assignment ends with ", ", since the bind
								// entry after it still needs a separator.
								for(Object obj : values.keySet()) {
									sql.append(new StringBuilder(" ").append(key).append("['").append(escapeLiteral(obj)).append("']").append(" = ").append(TypeUtils.getTypeCondition(values.get(obj))).append(", ").toString());
								}
							}
						}else if(bind.get(key) instanceof JSONArray) { //SQL json배열형태
							JSONArray array = JSONArray.fromObject(bind.get(key));
							int di = 0;
							int oi = 0;
							if(array != null && array.size() > 0) {
								sql.append(new StringBuilder(" ").append(key).append(" = [").toString());
							}
							for(Object o : array) {
								oi = 0;
								JSONObject obj = JSONObject.fromObject(o);
								sql.append(" { ");
								for (Object value : obj.keySet()) {
									if( oi == obj.size() - 1) {
										sql.append(new StringBuilder(" ").append(escapeName(value)).append(": ").append(TypeUtils.getTypeCondition(obj.get(value))).append(" ").toString());
									}else {
										sql.append(new StringBuilder(" ").append(escapeName(value)).append(": ").append(TypeUtils.getTypeCondition(obj.get(value))).append(", ").toString());
									}
									oi++;
								}
								if(di == array.size()-1) {
									sql.append(" } ");
								} else {
									sql.append(" }, ");
								}
								di++;
							}
							if(array != null && array.size() > 0) {
								sql.append(" ] , ");
							}
						}else{
							if(bind.get(key) != null) {
								sql.append(new StringBuilder(" ").append(key).append(" = ").append(TypeUtils.getTypeCondition(bind.get(key))).append(", ").toString());
							}else {
								sql.append(new StringBuilder(" ").append(key).append(" = ").append(bind.get(key)).append(", ").toString());
							}
						}
					}
				}
				
				// The WHERE pairs are joined with AND in match's iteration order, and the first
				// pair gets none.
				sql.append(" WHERE ");
				
				int mi = 0;
				for(String key : match.keySet()) {
					if(mi++ == 0) {
						sql.append(new StringBuilder("  ").append(key).append(" =  ").append(TypeUtils.getTypeCondition(match.get(key))).append(" ").toString());
					}else {
						sql.append(new StringBuilder(" AND ").append(key).append(" = ").append(TypeUtils.getTypeCondition(match.get(key))).append(" ").toString());
					}
				}
				
				/** LOG **/
				log.info("-----------------------------------------------------------------");
				log.info("UPDATE ");
				log.info("-----------------------------------------------------------------");
				log.info(new StringBuilder("SQL    : ").append(sql).toString());
				/** LOG **/
				
				oltp.update(sql.toString());
				
				stopWatch.stop();
				
				log.info("-----------------------------------------------------------------");
				log.info(new StringBuilder("EXEC TIME : ").append(stopWatch.toString()).toString());
				log.info("-----------------------------------------------------------------");
				
			}
			else
			{
				log.warn("Bind is null or 0 size.");
			}
		}
		else
		{
			log.warn("Bind is null or 0 size.");
		}
		
	}

	/**
	 * Doubles single quotes so a map key stays inside one '...' literal: O'Hara becomes O''Hara.
	 */
	private static String escapeLiteral(Object text) {
		return String.valueOf(text).replace("'", "''");
	}

	// A UDT field name, quoted as an identifier.
	private static String escapeName(Object text) {
		return "\"" + String.valueOf(text).replace("\"", "\"\"") + "\"";
	}

	public OLTP getOltp() {
		return oltp;
	}

	public void setOltp(OLTP oltp) {
		this.oltp = oltp;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public Map<String, Object> getBind() {
		return bind;
	}

	public void setBind(Map<String, Object> bind) {
		this.bind = bind;
	}

	public Map<String, Object> getMatch() {
		return match;
	}

	public void setMatch(Map<String, Object> match) {
		this.match = match;
	}
	
}
