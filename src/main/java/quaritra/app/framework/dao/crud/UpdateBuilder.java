/*
 * Fluent front end for Update: update(table) opens an Update on a fresh DatabaseManager's OLTP
 * connection. set() and match() fill its SET and WHERE maps, where a repeated field overwrites its
 * earlier value, and build() returns the same Update.
 */
package quaritra.app.framework.dao.crud;

import quaritra.jdbc.DatabaseManager;

public class UpdateBuilder {
	
	private Update update;

	public static UpdateBuilder update(String table) {
		UpdateBuilder q = new UpdateBuilder();
		DatabaseManager dm = new DatabaseManager();
		q.update = new Update(dm.oltp());
		q.update.setTable(table);
		return q;
	}
	
	public UpdateBuilder set(String field, Object value) {
		this.update.getBind().put(field, value);
		return this;
	}
	
	public UpdateBuilder match(String field, Object value) {
		this.update.getMatch().put(field, value);
		return this;
	}
	
	public  Update build() {
		return update;
	}

	
}
