// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database.query;

import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;

import java.util.Map;

import org.hibernate.transform.Transformers;

/** select * from a table where a condition. */
public class Select {
	private final DatabaseSession session;
	private String table;
	private Condition condition;

	public Select(DatabaseSession session) {
		this.session = session;
	}

	public Select from(String table) {
		this.table = table;
		return this;
	}

	public Select where(Condition condition) {
		this.condition = condition;
		return this;
	}

	/** The one row that matches, or null when none does. */
	@SuppressWarnings("unchecked")
	public Record uniqueRecord() {
		Map<String, Object> row = (Map<String, Object>) session
				.query("select * from " + table + " where " + condition.getSql(), condition.getParameters())
				.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).uniqueResult();
		return row == null ? null : new Record(table, row, condition);
	}
}
