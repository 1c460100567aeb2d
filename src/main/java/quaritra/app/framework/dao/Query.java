/*
 * Static entry point that hands out select, insert, update and delete builders by delegating to
 * each builder's own static factory, and supplies DatabaseManager objects.
 */
package quaritra.app.framework.dao;

import quaritra.app.framework.dao.crud.DeleteBuilder;
import quaritra.app.framework.dao.crud.InsertBuilder;
import quaritra.app.framework.dao.crud.SelectBuilder;
import quaritra.app.framework.dao.crud.UpdateBuilder;
import quaritra.jdbc.DatabaseManager;

public class Query {
	

	public static SelectBuilder select(String pack) {
		return SelectBuilder.select(pack);
	}

	public static InsertBuilder insert(String table) {
		return InsertBuilder.insert(table);
	}
	
	public static UpdateBuilder update(String table) {
		return UpdateBuilder.update(table);
	}
	
	public static DeleteBuilder delete(String table) {
		return DeleteBuilder.delete(table);
	}
	
	
	/**
	 * Each call creates a new DatabaseManager; no instance is cached or shared.
	 */
	public static DatabaseManager database() {
		return new DatabaseManager();
	}
}
