/*
 * Declares the database operations used by workflow code: upserting rows matched on key columns,
 * and running native queries whose results come back as a multimap keyed by column.
 */
package com.valdador.maced.db;

import com.google.common.collect.ListMultimap;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

public interface DBSynchronizingService {
	public void synchronizeData(final String dbName, final String tableName, List<Map<String, Object>> data, String[] keyColumns);
	 
	public ListMultimap<String, Object> getRecordsReturnedByQuery(String dbName, String tableName, String query, Object[] params, String[] columns, String[] columnsTypes);
	
	/**
	 * This variant takes a stored query key and Variables instead of SQL text and result column
	 * types.
	 */
	public ListMultimap<String, Object> getRecordsReturnedByQuery(String dbName, String tableName, String queryKey, Variable[] queryParams);
	
	public void synchronizeProcessData(String dbName, String tableName, Variable[] variables, String[] colIds, String[] keyColumns);
}
