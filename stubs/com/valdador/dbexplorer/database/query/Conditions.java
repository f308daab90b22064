// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conditions {
	public static Condition eq(String column, Object value) {
		return new Condition(column + " = ?", Collections.singletonList(value));
	}

	public static Condition and(Condition... conditions) {
		List<String> sql = new ArrayList<String>();
		List<Object> parameters = new ArrayList<Object>();
		for (Condition condition : conditions) {
			sql.add("(" + condition.getSql() + ")");
			parameters.addAll(condition.getParameters());
		}
		return new Condition(String.join(" and ", sql), parameters);
	}
}
