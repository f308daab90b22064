/*
 * Drives the columns-from-db components end to end against an in-memory invoices table of three
 * rows. The application and setter components run through host.run, the actions/columns-from-db
 * endpoint is reached over HTTP, and the form action runs through a Node script. Class setup
 * creates and fills the table, then starts the host on the port that serve returns; all tests
 * share that host and that data. The last test checks Column's conversions directly.
 */
package com.valdador.maced.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;

public class ColumnsFromDBTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the database alive after its last connection closes, so the host's
	 * own connections still see the table created in setup.
	 */
	private static final String URL = "jdbc:h2:mem:columns;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
	private static final String COLUMNS = "'dbName': 'test', 'tableName': 'invoices', 'columnsIds': ['id', 'amount'], ";
	private static final String QUERY = COLUMNS + "'query': 'SELECT id, amount FROM invoices WHERE customer = ? ORDER BY id', ";
	/**
	 * Two customers in paramsColumns make the query run once per customer, ACME then Globex, so
	 * ids collect 1 and 2 and then 3.
	 */
	private static final String CUSTOMERS = "'paramsColumns': [{'id': 'customers', 'type': 'STRING_ARRAY', 'value': ['ACME', 'Globex']}],";
	private static Host host;
	private static int port;

	@BeforeClass
	public static void startHost() throws Exception {
		DriverManager.getConnection(URL).createStatement().execute(
				"CREATE TABLE invoices (id INT, customer VARCHAR(20), amount DECIMAL(10, 2), issued DATE);"
				+ "INSERT INTO invoices VALUES (1, 'ACME', 120.50, DATE '2026-01-15'), (2, 'ACME', 80, DATE '2026-02-01'), (3, 'Globex', 300, DATE '2026-02-20')");
		// The config asks for port 0, so the tests use the number that serve returns rather than a
		// fixed port.
		host = new Host("{'port': 0, 'databases': {'test': '" + URL + "'}}");
		port = host.serve();
	}

	private List<Variable> run(String component, String parameters) throws Exception {
		// Every run asks for two result columns, ids as STRING_ARRAY and amounts as FLOAT_ARRAY.
		// The tests read the returned variables by position: a parameter column, when given, comes
		// first, so ids sits at index 1, or at index 0 without one.
		return host.run("{'component': '" + component + "', 'parameters': {" + parameters
				+ "'resultColumns': [{'id': 'ids', 'type': 'STRING_ARRAY'}, {'id': 'amounts', 'type': 'FLOAT_ARRAY'}]}}");
	}

	@Test
	public void applicationFillsResultColumnsConvertedFromTheDatabaseTypes() throws Exception {
		// columnsTypesFromDB says ids were read as integer while the column type is string, so 1
		// is converted to "1". Amounts are float on both sides and pass through as Double.
		List<Variable> variables = run("columns-from-db-with-column-parameters-app",
				QUERY + CUSTOMERS
				+ "'columnsTypes': ['string', 'float'], 'columnsTypesFromDB': ['integer', 'float'], ");
		assertArrayEquals(new String[] { "1", "2", "3" }, (Object[]) variables.get(1).getValue());
		assertArrayEquals(new Double[] { 120.5, 80.0, 300.0 }, (Object[]) variables.get(2).getValue());
	}

	@Test
	public void setterFillsResultColumns() throws Exception {
		// Without columnsTypesFromDB, the setter still returns integer-typed ids as Long.
		List<Variable> variables = run("columns-from-db-with-column-parameters-setter", QUERY + CUSTOMERS + "'columnsTypes': ['integer', 'float'], ");
		assertArrayEquals(new Long[] { 1L, 2L, 3L }, (Object[]) variables.get(1).getValue());
	}

	@Test
	public void withoutParameterColumnsTheQueryRunsOnce() throws Exception {
		// A query without ? runs once in three cases: the application given no paramsColumns at
		// all, the setter given an empty list, and the endpoint given no params.
		String all = COLUMNS + "'query': 'SELECT id, amount FROM invoices ORDER BY id', 'columnsTypes': ['integer', 'float'], ";
		assertArrayEquals(new Long[] { 1L, 2L, 3L }, (Object[]) run("columns-from-db-with-column-parameters-app",
				all + "'columnsTypesFromDB': ['integer', 'float'], ").get(0).getValue());
		assertArrayEquals(new Long[] { 1L, 2L, 3L }, (Object[]) run("columns-from-db-with-column-parameters-setter",
				all + "'paramsColumns': [], ").get(0).getValue());
		// The endpoint answers a JSON array that holds one array per result column, here only the
		// amount column.
		assertEquals("[[120.5,80.0,300.0]]", post("{'dbName': 'test', 'tableName': 'invoices', 'query': 'SELECT amount FROM invoices ORDER BY id', "
				+ "'columnsIds': ['amount'], 'columnsTypes': ['float']}").body());
	}

	private HttpResponse<String> post(String request) throws Exception {
		// Single quotes are turned into double quotes so the fragments become valid JSON. The
		// content type lets the endpoint bind the body to ColumnsFromDBRequest.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/actions/columns-from-db"))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(request.replace('\'', '"'))).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void controllerAnswersOneArrayPerColumnForIntegerAndDateParameters() throws Exception {
		// The two params arrays are paired by position. Id 1 with the first date gives ACME and
		// 120.5, and id 3 with the second date gives Globex and 300.0. The answer lists values per
		// column, not per row.
		HttpResponse<String> response = post("{'dbName': 'test', 'tableName': 'invoices', "
				+ "'query': 'SELECT customer, amount FROM invoices WHERE id = ? AND issued >= ?', 'params': [['1', '3'], ['2026-01-01', '2026-02-01']], "
				+ "'paramsTypes': ['integer', 'date'], 'columnsIds': ['customer', 'amount'], 'columnsTypes': ['string', 'float']}");
		assertEquals(200, response.statusCode());
		assertEquals("[[\"ACME\",\"Globex\"],[120.5,300.0]]", response.body());
	}

	@Test
	public void controllerRefusesAnEmptyDatabaseName() throws Exception {
		HttpResponse<String> response = post("{'dbName': '', 'tableName': 'invoices', 'query': 'SELECT 1'}");
		// An empty dbName comes back as a server error whose body carries the message.
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("dbName parameter is not set!"));
	}

	private String runForm(boolean overwrite) throws Exception {
		// The run file describes the form: its parameter and result column names, the overwrite
		// flag and the button name. It also sets the starting values customers Globex, ids 9 and
		// amounts 1.5.
		File run = File.createTempFile("form-run", ".json");
		Files.writeString(run.toPath(), ("{'component': 'columns-from-db-with-column-parameters-action-maced', "
				+ "'script': 'scripts/actions/columns-from-db-with-col-parameter-maced.js', 'parameters': {" + QUERY
				+ "'paramsColumns': ['customers'], 'paramsTypes': ['string'], 'columnsTypes': ['integer', 'float'], "
				+ "'resultColumns': ['ids', 'amounts'], 'buttonName': 'Fetch', 'overwrite': " + overwrite + "}, "
				+ "'variables': {'customers': ['Globex'], 'ids': [9], 'amounts': [1.5]}}").replace('\'', '"'));
		// Needs node on the path. The script gets the host's base URL and the run file, and its
		// stderr is merged into stdout so that any failure text reaches the assertion.
		Process form = new ProcessBuilder("node", "stubs/form.js", "http://localhost:" + port + "/", run.getPath()).redirectErrorStream(true).start();
		String output = new String(form.getInputStream().readAllBytes());
		// All output is read before waitFor so the child process never blocks on a full pipe. The
		// output serves as the failure message when the exit code is not 0.
		assertEquals(output, 0, form.waitFor());
		return output;
	}

	@Test
	public void formActionReplacesOrAppendsTheResultColumns() throws Exception {
		// With overwrite true, ids and amounts are replaced by the fetched Globex row, 3 and 300.
		// With overwrite false, that row is appended after the starting 9 and 1.5.
		assertTrue(runForm(true).contains("clicked: Fetch\ncustomers = [\"Globex\"]\nids = [3]\namounts = [300]\n"));
		assertTrue(runForm(false).contains("ids = [9,3]\namounts = [1.5,300]\n"));
	}

	@Test
	public void columnConvertsValuesReadAsAnotherTypeToItsOwn() {
		Column text = new Column("c", "string");
		// Null values skip conversion, and 7L read as integer becomes the string "7".
		text.addValues(Arrays.<Object>asList(7L, null));
		assertArrayEquals(new String[] { "7", null }, text.getValuesAsArray("integer"));

		Column number = new Column("c", "integer");
		// Text is trimmed before parsing, so " 12" gives 12, and numbers go through longValue, so
		// 3.0 gives 3.
		number.addValues(Arrays.<Object>asList(" 12", 3.0));
		assertArrayEquals(new Long[] { 12L, 3L }, number.getValuesAsArray("string"));

		Column date = new Column("c", "date");
		date.addValues(Arrays.<Object>asList("2026-02-01"));
		// A date-only string parsed by Joda's DateTime falls at local midnight, which matches
		// LocalDate.toDate.
		assertArrayEquals(new Date[] { new LocalDate(2026, 2, 1).toDate() }, date.getValuesAsArray("string"));

		Column flag = new Column("c", "boolean");
		flag.addValues(Arrays.<Object>asList(1L, 0L));
		// Numbers become booleans by a non-zero test, so 1 gives true and 0 gives false.
		assertArrayEquals(new Boolean[] { true, false }, flag.getValuesAsArray("integer"));

		Column kept = new Column("c", "float");
		kept.addValues(Arrays.<Object>asList(1.5));
		// With a null typeFromDB nothing is converted, but the array is still created with the
		// column's Java type, Double[] for float.
		assertEquals(Double[].class, kept.getValuesAsArray(null).getClass());
	}
}
