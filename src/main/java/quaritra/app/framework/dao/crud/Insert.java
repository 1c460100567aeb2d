/*
 * Inserts each JSONObject of a JSONArray into one table as its own INSERT ... JSON statement, in
 * array order. Rows and an insert option come in through the setters or InsertBuilder. run() then
 * loops over the rows and, depending on executeNative, either binds the row's JSON text as a
 * parameter on the Cassandra session behind the OLTP connection or sends a literal statement
 * through OLTP.update.
 */
package quaritra.app.framework.dao.crud;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.cassandra.jdbc.CassandraConnection;
import quaritra.jdbc.db.oltp.OLTP;
import quaritra.json.JSONArray;

public class Insert {
	
	private static final Log log = LogFactory.getLog(Insert.class);
	
	/**
	 * Defaults to true, so every row takes the Cassandra session path unless a caller clears it.
	 * That path needs oltp.getConnection() to be a CassandraConnection, or the cast throws
	 * ClassCastException.
	 */
	public boolean executeNative = true;
	
	private OLTP oltp;
	
	private String table;
	
	/**
	 * Text appended after the JSON value; InsertBuilder.setIfNotExist replaces it with " IF NOT
	 * EXISTS ".
	 */
	private String option = " DEFAULT UNSET ";
	
	private JSONArray array = new JSONArray();
	
	public Insert(OLTP oltp) {
		this.oltp = oltp;
	}
	
	public void exec(String sql) throws Exception {
		oltp.update(sql);
	}
	
	public void run() throws Exception {
		this.execute(table, array);
	}
	
	private void execute(String table, JSONArray array) throws Exception {
		
		// Only a null array reaches the warning; an empty array logs ROWS 0 and runs no statement.
		if(array != null  && array.size() >= 0)
		{
			StopWatch stopWatch = new StopWatch();
			stopWatch.reset();
			stopWatch.start();
		
			
			/** LOG **/
			log.info("-----------------------------------------------------------------");
			log.info("INSERT ");
			log.info("-----------------------------------------------------------------");
			log.info(new StringBuilder("ROWS    : ").append(array.size()).toString());
			log.info(new StringBuilder("EXECUTE_NATIVE  : ").append(this.executeNative).toString());
			/** LOG **/
			
			for(int i=0; i < array.size(); i++)
			{
				// The literal form is built and logged for every row but runs only when
				// executeNative is false. Doubling single quotes keeps the JSON inside one string
				// literal, so {"n":"O'Hara"} becomes '{"n":"O''Hara"}'.
				String sql = new StringBuilder("INSERT INTO ")
						.append(table)
						.append(" JSON ")
						.append("'")
						.append(array.getJSONObject(i).toString().replace("'", "''"))
						.append("' ")
						.append(this.option)
						.toString();
				
				/** LOG **/
				log.info("-----------------------------------------------------------------");
				log.info(new StringBuilder("SQL [").append(i).append("] : ").append(sql).toString());
				log.info(new StringBuilder("BIND[").append(i).append("] : ").append(array.getJSONObject(i).toString(4)).toString());
				/** LOG **/
				
				// native execution through the Cassandra session with a bound JSON value
				if(this.executeNative) {
					// Here the JSON text is passed as the bound value for the single ? marker, so
					// it needs no quoting.
					String native_sql = new StringBuilder("INSERT INTO ")
							.append(table)
							.append(" JSON ")
							.append(" ?  ")
							.append(this.option)
							.toString();
					((CassandraConnection)oltp.getConnection()).getSession().execute(native_sql, array.getJSONObject(i).toString());
				}else{
					oltp.update(sql);
				}
				
				log.info("-----------------------------------------------------------------");
			}
			
			stopWatch.stop();
			
			/** LOG **/
			log.info("-----------------------------------------------------------------");
			log.info(new StringBuilder("EXEC TIME : ").append(stopWatch.toString()).toString());
			log.info("-----------------------------------------------------------------");

			
		}else{
			log.warn("JSONArray is null or 0 size.");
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

	public JSONArray getArray() {
		return array;
	}

	public void setArray(JSONArray array) {
		this.array = array;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}
	
	
}
