// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database;

import com.valdador.dbexplorer.database.query.Condition;

import java.util.LinkedHashMap;
import java.util.Map;

/** A row of a table: the values it was read with, the values set on it, and the condition it was read by. */
public class Record {
	final String table;
	final Condition origin;
	final Map<String, Object> changes = new LinkedHashMap<String, Object>();
	private final Map<String, Object> data;

	public Record(String table, Map<String, Object> data, Condition origin) {
		this.table = table;
		this.data = data;
		this.origin = origin;
	}

	public void set(String column, Object value) {
		changes.put(column, value);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
