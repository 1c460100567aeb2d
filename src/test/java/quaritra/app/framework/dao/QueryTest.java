/*
 * Runs the Query builders against a deployed app. They do CQL select, insert, update and delete on
 * app.dao_user, and SQL select on the OLAP database. Setup starts Tomcat and sets AppContext's
 * root to src/test/webroot, where the named statement files for the dao group are looked up. It
 * then creates the keyspace objects from that root, empties dao_user and seeds a sales table over
 * plain JDBC. Each test writes rows under its own team value, so counts read by one test do not
 * include rows written by another.
 */
package quaritra.app.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static quaritra.app.framework.TestPlatform.logged;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quaritra.app.framework.TestPlatform;
import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.dao.crud.Insert;
import quaritra.app.framework.db.cassandrda.CassandraKeyspaceInitializer;
import quaritra.jdbc.datasource.DataSourceInitializer;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public class QueryTest {

	private static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception {
		tomcat = TestPlatform.start();
		AppContext.getInstance().setRoot("src/test/webroot");
		new CassandraKeyspaceInitializer().setup("src/test/webroot/");
		Query.database().cql().update("TRUNCATE app.dao_user");
		// Connects with user sa and an empty password to the same olap.url that the OLAP queries
		// use.
		try (Connection connection = DriverManager.getConnection(DataSourceInitializer.getProperties().getProperty("olap.url"), "sa", "");
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE IF NOT EXISTS sales (region VARCHAR(10), amount INT)");
			// The table may outlive a run, so it is emptied before seeding, which keeps exactly
			// three rows: east 10 and 5, west 7.
			statement.execute("DELETE FROM sales");
			statement.execute("INSERT INTO sales VALUES ('east', 10), ('east', 5), ('west', 7)");
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		TestPlatform.stop(tomcat);
	}

	private static JSONObject user(String team, String id) throws Exception {
		// object() gives null when no row matches, as the last select test expects for id none.
		return Query.select("dao").cql("user").param("team", team).param("id", id).build().object();
	}

	private static void insert(String rows) throws Exception {
		Insert insert = Query.insert("app.dao_user").rows(JSONArray.fromObject(rows)).build();
		// Turning executeNative off sends the insert through the update path instead of the native
		// one, the second route the first test covers.
		insert.executeNative = false;
		insert.run();
	}

	@Test
	public void insertRunsNativelyOrThroughUpdate() throws Exception {
		Query.insert("app.dao_user").row(JSONObject.fromObject("{\"team\":\"i\",\"id\":\"1\",\"name\":\"Kim\",\"age\":30}")).build().run();
		// The test polls rather than reading once, leaving room for the native insert to land
		// after run returns.
		TestPlatform.await(() -> user("i", "1") != null);
		assertEquals(30, user("i", "1").get("age"));
		// The row has no id, which is part of the lookup key, and running it is expected to throw.
		Insert noId = Query.insert("app.dao_user").row(JSONObject.fromObject("{\"team\":\"i\",\"name\":\"Choi\"}")).build();
		assertThrows(Exception.class, noId::run);

		insert("[{\"team\":\"i\",\"id\":\"2\",\"name\":\"Lee\"},{\"team\":\"i\",\"id\":\"3\",\"name\":\"O'Neil\"}]");
		// A value with an apostrophe must survive the update path unchanged.
		assertEquals("O'Neil", user("i", "3").get("name"));

		// With setIfNotExist the row for team i and id 2 already exists, so CQL's IF NOT EXISTS
		// leaves it alone and the earlier name stays.
		Insert again = Query.insert("app.dao_user").row(JSONObject.fromObject("{\"team\":\"i\",\"id\":\"2\",\"name\":\"Park\"}")).setIfNotExist().build();
		again.executeNative = false;
		again.run();
		assertEquals("Lee", user("i", "2").get("name"));
	}

	@Test
	public void selectAppliesTheTemplateAndBindsParameters() throws Exception {
		insert("[{\"team\":\"s\",\"id\":\"1\",\"name\":\"Ann\",\"age\":20},{\"team\":\"s\",\"id\":\"2\",\"name\":\"Bob\",\"age\":40}]");
		// With only team bound, both seeded rows of team s are expected; binding min_age 30 next
		// narrows the result to the row aged 40.
		assertEquals(2, Query.select("dao").cql("team").param("team", "s").build().array().size());
		Map<String, Object> bind = new HashMap<String, Object>();
		bind.put("team", "s");
		bind.put("min_age", 30);
		JSONArray older = Query.select("dao").cql("team").bind(bind).build().array();
		assertEquals("[{\"id\":\"2\",\"name\":\"Bob\"}]", older.toString());
		Map<String, Object> camel = new HashMap<String, Object>();
		camel.put("team", "s");
		camel.put("minAge", 30);
		// The team_camel statement takes a camelCase bind key and is expected to return id and age
		// instead of id and name.
		assertEquals("[{\"id\":\"2\",\"age\":40}]", Query.select("dao").cql("team_camel").bind(camel).build().array().toString());
		assertNull(user("s", "none"));
	}

	@Test
	public void selectRunsSqlOnTheOlapDatabase() throws Exception {
		// The sales statement is expected to give the bound region's total as TOTAL: east is 10 +
		// 5 = 15, a long. Without a region two rows are expected, one for each region.
		assertEquals(15L, Query.select("dao").sql("sales").param("region", "east").build().object().get("TOTAL"));
		assertEquals(2, Query.select("dao").sql("sales").build().array().size());
	}

	@Test
	public void sqlFromNamesAMissingFileOrId() {
		// The message tells which lookup failed: an unknown file name and a known file with an
		// unknown id start differently.
		Exception file = assertThrows(Exception.class, () -> SQL.from("none", "user", new HashMap<String, Object>()));
		assertTrue(file.getMessage().startsWith("Not found sql-xml file : "));
		Exception id = assertThrows(Exception.class, () -> SQL.from("dao", "none", new HashMap<String, Object>()));
		assertTrue(id.getMessage().startsWith("Not found sql-id : none"));
	}

	@Test
	public void updateSetsValuesMapEntriesWholeMapsAndUdtLists() throws Exception {
		insert("[{\"team\":\"u\",\"id\":\"1\",\"name\":\"Cho\",\"age\":50,\"tags\":{\"a\":\"1\"}}]");
		JSONObject tags = JSONObject.fromObject("{\"b\":\"it's\"}");
		// Setting name to null clears it. A plain map merges into the stored one: a stays 1 and b
		// is added, apostrophe included.
		Query.update("app.dao_user").set("age", 51).set("name", null).set("tags", tags).match("team", "u").match("id", "1").build().run();
		JSONObject user = user("u", "1");
		assertEquals(51, user.get("age"));
		assertNull(user.get("name"));
		assertEquals("{\"a\":\"1\",\"b\":\"it's\"}", user.get("tags").toString());

		// A map that carries newMap true replaces the stored map, and the newMap key itself is not
		// stored, which leaves only c. The array of city and zip objects must read back equal to
		// what was set.
		JSONObject new_map = JSONObject.fromObject("{\"newMap\":true,\"c\":\"3\"}");
		JSONArray addresses = JSONArray.fromObject("[{\"city\":\"Seoul\",\"zip\":100},{\"city\":\"Busan\",\"zip\":200}]");
		Query.update("app.dao_user").set("tags", new_map).set("addresses", addresses).match("team", "u").match("id", "1").build().run();
		user = user("u", "1");
		assertEquals("{\"c\":\"3\"}", user.get("tags").toString());
		assertEquals(addresses, user.get("addresses"));
	}

	@Test
	public void deleteByMatchAndTruncate() throws Exception {
		insert("[{\"team\":\"d\",\"id\":\"1\"},{\"team\":\"d\",\"id\":\"2\"}]");
		Query.delete("app.dao_user").match("team", "d").match("id", "1").build().run();
		assertNull(user("d", "1"));
		// truncate with no match empties the whole table, rows of every team included, so id 2 of
		// team d is gone too.
		Query.delete("app.dao_user").build().truncate();
		assertNull(user("d", "2"));
	}

	@Test
	public void anEmptyMatchOrBindOnlyWarns() throws Exception {
		// A delete without a match and an update without set values are each expected only to log
		// a warning, not throw.
		Query.delete("app.dao_user").build().run();
		assertTrue(logged("Match is null or 0 size."));
		Query.update("app.dao_user").match("team", "e").build().run();
		assertTrue(logged("Bind is null or 0 size."));
	}
}
