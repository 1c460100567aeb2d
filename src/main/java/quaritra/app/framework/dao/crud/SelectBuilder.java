/*
 * Fluent front end for Select over a fresh DatabaseManager's OLTP and OLAP connections. build()
 * returns the same Select that the other calls have been filling.
 */
package quaritra.app.framework.dao.crud;

import java.util.Map;

import quaritra.jdbc.DatabaseManager;

public class SelectBuilder {
	
	private Select select;

	public static SelectBuilder select(String xml) {
		SelectBuilder q = new SelectBuilder();
		DatabaseManager dm = new DatabaseManager();
		q.select = new Select(dm.oltp(), dm.olap());
		q.select.setXml(xml);
		return q;
	}
	
	/**
	 * cql and sql both overwrite id and the target flag, so whichever of them is called last wins.
	 */
	public SelectBuilder cql(String id) {
		this.select.setId(id);
		this.select.setIs_oltp(true);
		return this;
	}
	
	public SelectBuilder sql(String id) {
		this.select.setId(id);
		this.select.setIs_oltp(false);
		return this;
	}

	public SelectBuilder param(String key, Object value) {
		this.select.getParams().put(key, value);
		return this;
	}
	
	/**
	 * Replaces the whole map, dropping earlier param() entries. Later param() calls write into the
	 * caller's map, and after bind(null) they throw NullPointerException.
	 */
	public SelectBuilder bind(Map<String, Object> params) {
		this.select.setParams(params);
		return this;
	}
	
	@Deprecated
	public SelectBuilder oltp() {
		this.select.setIs_oltp(true);
		return this;
	}
	
	@Deprecated
	public SelectBuilder olap() {
		this.select.setIs_oltp(false);
		return this;
	}
	
	public  Select build() {
		return select;
	}

	
}
