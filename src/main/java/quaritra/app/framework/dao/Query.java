package quaritra.app.framework.dao;

import quaritra.app.framework.dao.crud.DeleteBuilder;
import quaritra.app.framework.dao.crud.InsertBuilder;
import quaritra.app.framework.dao.crud.SelectBuilder;
import quaritra.app.framework.dao.crud.UpdateBuilder;
import quaritra.jdbc.DatabaseManager;

/**
 * Static entry points to the CRUD builders. database() returns a new DatabaseManager on every
 * call.
 */
public class Query {
	

	public static SelectBuilder select(String pack) {
		SelectBuilder builder = SelectBuilder.select(pack);
		return builder;
	}

	public static InsertBuilder insert(String table) {
		InsertBuilder builder = InsertBuilder.insert(table);
		return builder;
	}
	
	public static UpdateBuilder update(String table) {
		UpdateBuilder builder = UpdateBuilder.update(table);
		return builder;
	}
	
	public static DeleteBuilder delete(String table) {
		DeleteBuilder builder = DeleteBuilder.delete(table);
		return builder;
	}
	
	
	public static DatabaseManager database() {
		return new DatabaseManager();
	}
}
