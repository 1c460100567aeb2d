/*
 * Fluent front end for Delete: delete(table) opens a Delete on a fresh DatabaseManager's OLTP
 * connection, match() adds WHERE pairs, and build() returns that same instance.
 */
package quaritra.app.framework.dao.crud;

import quaritra.jdbc.DatabaseManager;

public class DeleteBuilder {
	
	private Delete delete;

	public static DeleteBuilder delete(String table) {
		DeleteBuilder q = new DeleteBuilder();
		DatabaseManager dm = new DatabaseManager();
		q.delete = new Delete(dm.oltp());
		q.delete.setTable(table);
		return q;
	}
	
	public DeleteBuilder match(String field, Object value) {
		this.delete.getMatch().put(field, value);
		return this;
	}
	
	public  Delete build() {
		return delete;
	}

	
}
