/*
 * Fluent front end for Insert: insert(table) opens an Insert on a fresh DatabaseManager's OLTP
 * connection, and row() and rows() append to its row array in call order. setIfNotExist() swaps
 * the option, and build() returns the same Insert.
 */
package quaritra.app.framework.dao.crud;

import quaritra.jdbc.DatabaseManager;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public class InsertBuilder {
	
	private Insert insert;

	public static InsertBuilder insert(String table) {
		InsertBuilder q = new InsertBuilder();
		DatabaseManager dm = new DatabaseManager();
		q.insert = new Insert(dm.oltp());
		q.insert.setTable(table);
		return q;
	}
	
	public InsertBuilder setIfNotExist() {
		this.insert.setOption(" IF NOT EXISTS ");
		return this;
	}
	
	public InsertBuilder row(JSONObject row) {
		this.insert.getArray().add(row);
		return this;
	}
	
	public InsertBuilder rows(JSONArray array) {
		this.insert.getArray().addAll(array);
		return this;
	}
	
	public  Insert build() {
		return insert;
	}

}
