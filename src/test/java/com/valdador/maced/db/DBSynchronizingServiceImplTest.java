/*
 * Runs the database synchronizing service against an in-memory H2 database, through a host started
 * from a one-database config. Class setup fetches the service bean and opens a second JDBC
 * connection to the same URL. Before every test the people table is rebuilt with rows 1 and 2, and
 * two stored queries are merged into pm_cust_dbquery, so each test starts from the same data. The
 * people helper reads the table back as "id name" strings, which the assertions compare.
 */
package com.valdador.maced.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.workflow.variable.Variable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBSynchronizingServiceImplTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
	 * host's sessions and this test's connection share one database. INIT runs the script that
	 * creates the stored-query table whenever a connection opens.
	 */
	private static final String URL = "jdbc:h2:mem:sync;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;"
			+ "INIT=RUNSCRIPT FROM 'classpath:sql/pm_cust_dbquery.sql'";
	private static DBSynchronizingService service;
	private static Connection db;

	@BeforeClass
	public static void startHost() throws Exception {
		service = new Host("{'databases': {'test': \"" + URL + "\"}}").context.getBean(DBSynchronizingService.class);
		db = DriverManager.getConnection(URL);
	}

	@Before
	public void fillTables() throws Exception {
		// MERGE keyed on queryName stops repeated setup from adding duplicate stored queries. DROP
		// followed by CREATE resets people to exactly two rows.
		db.createStatement().execute("DROP TABLE IF EXISTS people;"
				+ "CREATE TABLE people (id INT PRIMARY KEY, name VARCHAR(50), born DATE, active BOOLEAN);"
				+ "INSERT INTO people VALUES (1, 'Ala', DATE '1990-05-01', TRUE), (2, 'Ola', DATE '1985-12-24', FALSE);"
				+ "MERGE INTO pm_cust_dbquery KEY(queryName) VALUES"
				+ " ('by-names', 'SELECT id FROM people WHERE name = ANY(?) ORDER BY id'), ('by-id', 'SELECT name FROM people WHERE id = ?')");
	}

	private List<String> people() throws Exception {
		List<String> rows = new ArrayList<String>();
		ResultSet result = db.createStatement().executeQuery("SELECT id, name FROM people ORDER BY id");
		while (result.next()) {
			rows.add(result.getInt(1) + " " + result.getString(2));
		}
		return rows;
	}

	@Test
	public void synchronizeDataInsertsNewRowsAndUpdatesMatchingOnes() throws Exception {
		// The key column id decides each row. Id 2 matches and is updated, id 3 has no match and
		// is inserted, and row 1, which is absent from the data, is left as it was.
		service.synchronizeData("test", "people", Arrays.asList(
				ImmutableMap.<String, Object>of("id", 2, "name", "Ola Nowak"),
				ImmutableMap.<String, Object>of("id", 3, "name", "Ela")), new String[] { "id" });
		assertEquals(Arrays.asList("1 Ala", "2 Ola Nowak", "3 Ela"), people());
	}

	@Test
	public void synchronizeProcessDataWritesOneRowPerArrayElementAndPlainVariablesAsOneRow() throws Exception {
		String[] columns = { "id", "name" };
		String[] key = { "id" };
		// The array variable ids gives one row per element, with the plain name repeated: id 1 is
		// updated to Same and id 4 is inserted. The next call holds only plain variables, so it
		// writes the single row 5 Iza.
		service.synchronizeProcessData("test", "people", new Variable[] {
				new Variable("ids", Types.INTEGER_ARRAY, new Object[] { 1, 4 }),
				new Variable("name", Types.STRING, "Same") }, columns, key);
		service.synchronizeProcessData("test", "people", new Variable[] {
				new Variable("id", Types.INTEGER, 5), new Variable("name", Types.STRING, "Iza") }, columns, key);
		assertEquals(Arrays.asList("1 Same", "2 Ola", "4 Same", "5 Iza"), people());

		// A single variable against two column ids is refused with the message below.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> service.synchronizeProcessData(
				"test", "people", new Variable[] { new Variable("id", Types.INTEGER, 6) }, columns, key));
		assertEquals("The number of variables is not the same as the number of column ids!", e.getMessage());
	}

	@Test
	public void queryGivesEachColumnInItsType() {
		// Each column comes back in its named type: INT ids as Long, DATE and TIMESTAMP values as
		// java.util.Date, and BOOLEAN as Boolean.
		ListMultimap<String, Object> result = service.getRecordsReturnedByQuery("test", "people",
				"SELECT id, name, born, active, TIMESTAMP '2026-03-01 14:30:00' AS seen FROM people WHERE id >= ? ORDER BY id", new Object[] { 1 },
				new String[] { "id", "name", "born", "active", "seen" }, new String[] { "integer", "string", "date", "boolean", "datetime" });
		assertEquals(Arrays.asList(1L, 2L), result.get("id"));
		assertEquals(Arrays.asList("Ala", "Ola"), result.get("name"));
		assertTrue(result.get("born").get(0) instanceof Date);
		assertEquals(Arrays.asList(true, false), result.get("active"));
		// The timestamp is compared as local time, because LocalDateTime.toDate uses the default
		// time zone.
		assertEquals(new LocalDateTime(2026, 3, 1, 14, 30).toDate().getTime(), ((Date) result.get("seen").get(0)).getTime());

		// An unknown type name such as number must fail with a RuntimeException whose message
		// contains the text checked below.
		RuntimeException e = assertThrows(RuntimeException.class, () -> service.getRecordsReturnedByQuery("test", "people",
				"SELECT id FROM people", null, new String[] { "id" }, new String[] { "number" }));
		assertTrue(e.getMessage(), e.getMessage().contains("Wrong types parameters"));
	}

	@Test
	public void storedQueryBindsAStringOfSeveralValuesAsAList() {
		// by-names compares with = ANY(?), and the test expects the semicolon-separated string to
		// be bound as a list, giving ids 1 and 2. These ids come back as Integer, not as the Long
		// of the typed query above.
		assertEquals(Arrays.asList(1, 2), service.getRecordsReturnedByQuery("test", "people", "by-names",
				new Variable[] { new Variable("names", Types.STRING, "Ala;Ola") }).get("id"));
		assertEquals(Arrays.asList("Ola"), service.getRecordsReturnedByQuery("test", "people", "by-id",
				new Variable[] { new Variable("id", Types.INTEGER, 2) }).get("name"));

		// An unknown stored-query key is refused with an IllegalArgumentException.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> service.getRecordsReturnedByQuery("test", "people", "no-such-key", new Variable[0]));
		assertEquals("Could not find query under specified key.", e.getMessage());
	}
}
