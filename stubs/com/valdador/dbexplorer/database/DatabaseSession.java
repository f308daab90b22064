// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Select;

import java.util.Collections;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DatabaseSession {
	private final Session session;

	DatabaseSession(Session session) {
		this.session = session;
	}

	public Select select() {
		return new Select(this);
	}

	public Record createRecord(String table) {
		return new Record(table, Collections.<String, Object>emptyMap(), null);
	}

	public void insert(Record record) {
		String columns = Joiner.on(", ").join(record.changes.keySet());
		String marks = Joiner.on(", ").join(Collections.nCopies(record.changes.size(), "?"));
		query("insert into " + record.table + " (" + columns + ") values (" + marks + ")",
				Lists.newArrayList(record.changes.values())).executeUpdate();
	}

	/** Writes the values set on the record to the row it was read from. */
	public void update(Record record) {
		String assignments = Joiner.on(" = ?, ").join(record.changes.keySet()) + " = ?";
		query("update " + record.table + " set " + assignments + " where " + record.origin.getSql(),
				Lists.newArrayList(Iterables.concat(record.changes.values(), record.origin.getParameters()))).executeUpdate();
	}

	public Session hibernateSession() {
		return session;
	}

	/** A native query with its positional parameters bound. */
	public SQLQuery query(String sql, List<Object> parameters) {
		SQLQuery query = session.createSQLQuery(sql);
		for (int i = 0; i < parameters.size(); i++) {
			query.setParameter(i, parameters.get(i));
		}
		return query;
	}
}
