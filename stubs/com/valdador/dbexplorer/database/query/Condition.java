// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database.query;

import java.util.List;

/** A SQL condition with its positional parameters. */
public class Condition {
	private final String sql;
	private final List<Object> parameters;

	Condition(String sql, List<Object> parameters) {
		this.sql = sql;
		this.parameters = parameters;
	}

	public String getSql() {
		return sql;
	}

	public List<Object> getParameters() {
		return parameters;
	}
}
