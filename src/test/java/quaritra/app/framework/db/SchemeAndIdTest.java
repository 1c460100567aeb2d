/*
 * Server-free checks: how importSQL splits a script into statements, and what kind of ids the dao
 * UUID helper makes.
 */
package quaritra.app.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import quaritra.app.framework.dao.UUID;
import quaritra.app.framework.db.cassandrda.CassandraKeyspaceInitializer;

public class SchemeAndIdTest {

	@Test
	public void importSQLSplitsStatementsAndDropsComments() throws Exception {
		// Comment lines starting with -- are dropped, and each statement ends at its semicolon,
		// which is stripped. Newlines inside a statement are kept.
		String script = "-- tables --\nCREATE TABLE a (id int);\nCREATE TABLE b (\n id int\n);\n-- end --\n";
		List<String> sql = CassandraKeyspaceInitializer.importSQL(new InputStreamReader(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
		assertEquals(List.of("CREATE TABLE a (id int)", "CREATE TABLE b (\n id int\n)"), sql);
	}

	@Test
	public void uuidsAreTimeOrderedVersionOne() {
		java.util.UUID first = UUID.get();
		java.util.UUID second = UUID.get();
		assertEquals(1, first.version());
		// timestamp() is defined for version 1 only; a later call must carry a strictly greater
		// time.
		assertTrue(second.timestamp() > first.timestamp());
	}
}
