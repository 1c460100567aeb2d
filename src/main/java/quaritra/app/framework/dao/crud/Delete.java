/*
 * Builds and runs one delete against the OLTP connection for a single table. The delete is either
 * a TRUNCATE or a DELETE whose WHERE clause ANDs together equality tests taken from the match map.
 * Callers set the table and match entries, usually through DeleteBuilder, and then call run() or
 * truncate(). Each of those logs the generated statement, hands it to OLTP.update and logs the
 * elapsed StopWatch time.
 */
package quaritra.app.framework.dao.crud;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.jdbc.db.oltp.OLTP;

public class Delete {
	
	private static final Log log = LogFactory.getLog(Delete.class);
	
	private OLTP oltp;
	
	private String table;
	
	/**
	 * Column-to-value pairs for the WHERE clause. Each value is rendered by
	 * TypeUtils.getTypeCondition, and each key is written into the statement as given.
	 */
	private Map<String, Object> match = new HashMap<String, Object>();
	
	
	public Delete(OLTP oltp) {
		this.oltp = oltp;
	}
	
	/**
	 * Ignores match and empties the whole table, so the table name is all this needs.
	 */
	public void truncate() throws Exception {
		StopWatch stopWatch = new StopWatch();
		stopWatch.reset();
		stopWatch.start();
		StringBuffer sql = new StringBuffer();
		
		sql.append(new StringBuilder("TRUNCATE ").append(table).append(" ").toString());
		
		
		/** LOG **/
		log.info("-----------------------------------------------------------------");
		log.info("TRUNCATE ");
		log.info("-----------------------------------------------------------------");
		log.info(new StringBuilder("SQL    : ").append(sql).toString());
		/** LOG **/
		
		oltp.update(sql.toString());
		stopWatch.stop();
		log.info("-----------------------------------------------------------------");
		log.info(new StringBuilder("EXEC TIME : ").append(stopWatch.toString()).toString());
		log.info("-----------------------------------------------------------------");
	}
	
	public void run() throws Exception {
		
		// A null or empty match skips the statement with only a warning, so run() never sends a
		// DELETE without a WHERE clause.
		if(match != null && match.size() > 0) {
			StopWatch stopWatch = new StopWatch();
			stopWatch.reset();
			stopWatch.start();
			
			StringBuffer sql = new StringBuffer();
			
			
			sql.append(new StringBuilder("DELETE FROM ").append(table).append(" WHERE ").toString());
			
			// mi marks the first pair, which gets no AND. With match {id=5, kind="a"} the text
			// becomes "DELETE FROM t WHERE  id = X  AND kind = Y ", where X and Y are
			// getTypeCondition's output. The pairs follow the map's iteration order, which for the
			// default HashMap is not insertion order.
			int mi = 0;
			for(String key : match.keySet()) {
				if(mi++ == 0) {
					sql.append(new StringBuilder(" ").append(key).append(" = ").append(TypeUtils.getTypeCondition(match.get(key))).append(" ").toString());
				}else {
					sql.append(new StringBuilder(" AND ").append(key).append(" = ").append(TypeUtils.getTypeCondition(match.get(key))).append(" ").toString());
				}
			}
			
			/** LOG **/
			log.info("-----------------------------------------------------------------");
			log.info("DELETE ");
			log.info("-----------------------------------------------------------------");
			log.info(new StringBuilder("SQL    : ").append(sql).toString());
			/** LOG **/
			
			
			oltp.update(sql.toString());
			
			stopWatch.stop();
			log.info("-----------------------------------------------------------------");
			log.info(new StringBuilder("EXEC TIME : ").append(stopWatch.toString()).toString());
			log.info("-----------------------------------------------------------------");
			
		}else {
			log.warn("Match is null or 0 size.");
		}
		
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

	public Map<String, Object> getMatch() {
		return match;
	}

	public void setMatch(Map<String, Object> match) {
		this.match = match;
	}
	

}
