// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database;

/** Work done inside one session and transaction. */
public interface SessionUnit<T> {
	T doWork(DatabaseSession session) throws Exception;
}
