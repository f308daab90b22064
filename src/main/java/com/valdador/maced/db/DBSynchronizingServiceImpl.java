/*
 * Writes rows into a table by upsert and reads the results of native SQL queries, each unit of
 * work running inside a session that DatabaseExplorer gives for the named database.
 * synchronizeProcessData turns process Variables into row maps and passes them to synchronizeData,
 * which matches each row on its key columns. The two getRecordsReturnedByQuery variants differ in
 * where the SQL comes from: one takes the text and typed result columns from the caller, the other
 * loads the text by key from pm_cust_dbquery and binds Variables.
 */
package com.valdador.maced.db;

import com.google.common.collect.ListMultimap;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.maced.utils.DataConverter;
import com.valdador.maced.utils.VariablesConverter;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("dbSynchronizingService") 
public class DBSynchronizingServiceImpl implements DBSynchronizingService {
	
	Logger log = LoggerFactory.getLogger(DBSynchronizingServiceImpl.class);
	
	@Autowired
	DatabaseExplorer databaseExplorer;

	@Override
	public void synchronizeData(final String dbName, final String tableName, final List<Map<String, Object>> data, final String[] keyColumns) {
		Database database = databaseExplorer.get(dbName);
		// All rows are handled inside one withinSession callback, so the whole loop shares one
		// session.
		database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				for (Map<String, Object> row : data) {
					// Key columns are matched by equality and joined with AND, e.g. keys {id, ver}
					// on row {id=5, ver=2, name=x} select where id = 5 and ver = 2.
					Condition conditions = generateConditions(keyColumns, row);
					
					Record record = session.select().from(tableName).where(conditions).uniqueRecord();
					// No match means a new record is created and inserted; a match is overwritten
					// with every entry of the row, key columns included, and then updated.
					if (record == null) {
						record = session.createRecord(tableName);
						setRecordData(record, row);
						session.insert(record);
					} else {
						setRecordData(record, row);
						session.update(record);
					}
				}
				
				return null;
			}
		});
	}
	
	@Override
	public ListMultimap<String, Object> getRecordsReturnedByQuery(String dbName, String tableName, final String query, final Object[] queryParams, final String[] columns, final String[] columnsTypes) {
		Database database = databaseExplorer.get(dbName);
		
		ListMultimap<String, Object> returnedData = database.withinSession(new SessionUnit<ListMultimap<String, Object>>() {
			@Override
			public ListMultimap<String, Object> doWork(DatabaseSession session) throws Exception {
				log.debug("Query returned from DB: {}", query);
				SQLQuery sql = session
						.hibernateSession()
						.createSQLQuery(query);
				
				// ALIAS_TO_ENTITY_MAP makes each result row a map from column alias to value,
				// which is the list of maps handed to convertMapListToMultimap.
				sql.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				// columns and columnsTypes are paired by index, so columnsTypes needs at least as
				// many entries as columns; an unrecognised type name makes addScalar throw and
				// ends the unit of work.
				for(int i = 0; i < columns.length; i++) {
					addScalar(sql, columns[i], columnsTypes[i]);
				}
				
				// Parameters are bound by position from 0; a null array leaves the query with no
				// bound parameters.
				if (queryParams != null) {
					for (int i = 0; i < queryParams.length; i++) {
						sql.setParameter(i, queryParams[i]);
					}
				}
				ListMultimap<String, Object> data = DataConverter.convertMapListToMultimap(sql.list());
				log.debug("Data returned from DB: {}", data);
				return data;
				
			}
		});
		return returnedData;	
	}
	
	@Override
	public void synchronizeProcessData(String dbName, String tableName, Variable[] variables, String[] colIds, String[] keyColumns) {
		// Rows are built by VariablesConverter from the variables and colIds, then upserted
		// exactly like rows passed in directly.
		List<Map<String, Object>> saveData = VariablesConverter.convertVariablesToMapList(variables, colIds);
		synchronizeData(dbName, tableName, saveData, keyColumns);
	}
	
	/**
	 * Maps a type name to a Hibernate type so the column comes back as that Java type, e.g.
	 * "integer" gives a Long and "float" a Double. Matching is case-sensitive, and "Unknown" or
	 * any other name throws.
	 */
	private void addScalar(SQLQuery sql, String columnName, String columnType) throws Exception {
		if(columnType.equals("string"))	{
			sql.addScalar(columnName, StandardBasicTypes.STRING);
		} else if(columnType.equals("float")) {
			sql.addScalar(columnName, StandardBasicTypes.DOUBLE);
		} else if(columnType.equals("integer")) {
			sql.addScalar(columnName, StandardBasicTypes.LONG);
		} else if(columnType.equals("date")) {
			sql.addScalar(columnName, StandardBasicTypes.DATE);
		} else if(columnType.equals("datetime"))	{
			sql.addScalar(columnName, StandardBasicTypes.TIMESTAMP);
		} else if(columnType.equals("time")) {
			sql.addScalar(columnName, StandardBasicTypes.TIME);
		} else if(columnType.equals("boolean")) {
			sql.addScalar(columnName, StandardBasicTypes.BOOLEAN);
		} else if(columnType.equals("binary")) {
			sql.addScalar(columnName, StandardBasicTypes.BINARY);
		} else if(columnType.equals("Unknown")) {	
			throw new Exception("Unknown type in database table");
		} else {
			throw new Exception("Wrong types parameters");
		}
	}
	
	/**
	 * Each map key is used as the column name for its value on the record.
	 */
	private void setRecordData(Record record, Map<String, Object> row) {
		for (String key : row.keySet()) {
			Object value = row.get(key);
			record.set(key, value);
		}
	}
	
	private Condition generateConditions(String[] keyColumns, Map<String, Object> row) {
		Condition[] conditions = new Condition[keyColumns.length];
		for (int i = 0; i < keyColumns.length; i++) {
			conditions[i] = Conditions.eq(keyColumns[i], row.get(keyColumns[i]));
		}
		
		return Conditions.and(conditions);
	}

	/**
	 * @param dbName - name of database
	 * @param tableName - name of table
	 * @param queryKey - key of query which is stored in table pm_cust_dbquery
	 * @param queryParams - array of Variables of parameters for query
	 * @return - List of returned data from query in ListMultimap structure
	 */
	@Override
	public ListMultimap<String, Object> getRecordsReturnedByQuery(String dbName, String tableName, final String queryKey, final Variable[] queryParams) {
		Database database = databaseExplorer.get(dbName);
		
		ListMultimap<String, Object> returnedData = database.withinSession(new SessionUnit<ListMultimap<String, Object>>() {
			@Override
			public ListMultimap<String, Object> doWork(DatabaseSession session) throws Exception {
				// The SQL text is looked up first, in the same session that then runs it.
				String query = getQueryFromDB(session, queryKey);
				log.debug("Query returned from DB: {}", query);
				SQLQuery sql = session
						.hibernateSession()
						.createSQLQuery(query);
				
				sql.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				// queryParams is read without a null check, unlike the other variant; each
				// Variable is bound at its own array index.
				for (int i = 0; i < queryParams.length; i++) {
					setSQLParameter(sql, i, queryParams[i]);
				}
				
				ListMultimap<String, Object> data = DataConverter.convertMapListToMultimap(sql.list());
				log.debug("Data returned from DB: {}", data);
				return data;
				
			}
		});
		return returnedData;	
	}

	/**
	 * Method is responsible for parsing of parameters of different types
	 * especially arrays of parameters such as array of Strings 
	 * represented as one String separated by ';'
	 * taken from variable and set in query/sql at different positions in query
	 * 
	 * @param sql - SQLQuery to set parameter in
	 * @param i - position of parameters in query string
	 * @param variable - Variable with parameter value and type taken from process data
	 */
	protected void setSQLParameter(SQLQuery sql, int i, Variable variable) {
		// A STRING holding "a;b;c" splits into three values and is bound as an array; "abc" or
		// "a;" (split drops trailing empty strings) gives one element, so the original string is
		// bound unchanged.
		if (variable.getType() == Types.STRING) {
			String stringValue = (String)variable.getValue();
			String[] arrayValues = stringValue.split(";");
			if (arrayValues.length > 1) {
				sql.setParameter(i, arrayValues);
			} else {
				sql.setParameter(i, variable.getValue());
			}
		} else {
			sql.setParameter(i, variable.getValue());
		}
	}
	
	private String getQueryFromDB(DatabaseSession session, String queryKey) {
		Record record = session.select().from("pm_cust_dbquery").where(Conditions.eq("queryName", queryKey)).uniqueRecord();
		// A missing row and a null query column both end in Assert.notNull throwing
		// IllegalArgumentException with the given message.
		String query = record != null ? (String)record.getData().get("query") : null;
		Assert.notNull(query, "Could not find query under specified key.");
		return query;
	}

}
