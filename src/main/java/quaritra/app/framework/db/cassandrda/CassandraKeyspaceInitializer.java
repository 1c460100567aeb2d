/*
 * Prepares the Cassandra schema. setup reads a statement file under the given root and creates the
 * configured keyspace, then runs the file's statements in order through a DatabaseManager.
 * importSQL splits the file into statement strings and closes the reader. A failing statement is
 * logged and skipped, while any other failure ends setup with an error log and nothing thrown to
 * the caller.
 */
package quaritra.app.framework.db.cassandrda;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.db.DBSchemeInitializer;
import quaritra.jdbc.DatabaseManager;

/**
 * Cassandra
 * 
 *
 */
public class CassandraKeyspaceInitializer implements DBSchemeInitializer {

	private static final Log log = LogFactory.getLog(DBSchemeInitializer.class);

	private static final String SQL_FILE = "WEB-INF/db/scheme.sql";
	
	/**
	 * These are defaults only; setup overwrites both with the trimmed app.db.keyspace and
	 * app.db.replication properties.
	 */
	public static String APP_KEYSPACE    = "PA";
	public static String APP_REPLICATION = "2";
	
	
	@Override
	public void setup(String root) throws Exception {
		DatabaseManager dm = new DatabaseManager();
		try {
			
			// This is plain concatenation, so root must end with a separator: "/srv/app/" gives
			// "/srv/app/WEB-INF/db/scheme.sql".
			String file_path = root + SQL_FILE;
			
			log.info("DB scheme for application setup with file = [" + file_path + "]");
			
		    List<String> sql_lines = importSQL(new InputStreamReader(new FileInputStream(file_path), "UTF-8"));
		    
		    APP_KEYSPACE    = AppContext.getInstance().getProps().getProperty("app.db.keyspace").trim();
		    // A missing property makes trim throw, which goes to the outer catch before the
		    // keyspace is created.
		    APP_REPLICATION = AppContext.getInstance().getProps().getProperty("app.db.replication").trim();
		    
		    //KEYSPACE CREATE
		    dm.cql().update("CREATE KEYSPACE IF NOT EXISTS " + APP_KEYSPACE + "  WITH REPLICATION = { 'class' : 'SimpleStrategy', 'replication_factor' : " + APP_REPLICATION + " } ");
		    log.info("Keyspace created : name=[" + APP_KEYSPACE + "], replication=[" + APP_REPLICATION + "]");
		    
		    for (int i = 0; i < sql_lines.size(); i++) {
		    	
		    	if(StringUtils.isNotEmpty(sql_lines.get(i)) && !sql_lines.get(i).startsWith("--")){
		    		try {
		    			dm.cql().update(sql_lines.get(i));
		    		    // The logged number is the statement's position in the list, not its line
		    		    // in the file: the third statement logs Line=[3].
		    		    log.info("SQL Line=[" + (i + 1) + "], SQL=[" + sql_lines.get(i) + "]");
		    		} catch(Exception ex) {
		    			log.warn("SQL Line=[" + (i + 1) + "], SQL=[" + sql_lines.get(i) + "], ERROR=[" + ex.getMessage() + "]");
		    		}
		    	}	
		    }
		    
		    log.info("Application scheme creation DDL execute completed : size=[" + sql_lines.size() + "]");
			
			log.info("DB scheme setting completed.");
		    
	    } catch (Exception ex) {
	    	log.error("DB scheme setting init failed : " + ex.getMessage(), ex);
	    }
	}
	
	
	/**
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static List<String> importSQL(InputStreamReader in) throws Exception {
	    Scanner s = new Scanner(in);
	    // A semicolon followed by a line break ends a statement. The second branch also treats
	    // text ending in -- plus a line break as a separator, so such comment lines are dropped.
	    s.useDelimiter("(;(\r)?\n)|((\r)?\n)?(--)?.*(--(\r)?\n)");
	    List<String> sql_list = new ArrayList<String>();
	    try{
	      while (s.hasNext())
	      {
	        String line = s.next();
	        if (line.startsWith("/*!") && line.endsWith("*/"))
	        {
	          int i = line.indexOf(' ');
	          line = line.substring(i + 1, line.length() - " */".length());
	        }

	        if (line.trim().length() > 0) {
		        	  sql_list.add(line);
	        }
	        
	      }
	        return sql_list;
	    } finally {
	        if (in != null) {
	            in.close();
	        }
	    }
	}
	
	
}
