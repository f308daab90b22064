// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer;

import com.valdador.dbexplorer.database.Database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The databases the host's config names, each by its JDBC URL. */
public class DatabaseExplorer {
	private final Map<String, String> urls;
	private final Map<String, Database> databases = new ConcurrentHashMap<String, Database>();

	public DatabaseExplorer(Map<String, String> urls) {
		this.urls = urls;
	}

	public Database get(String name) {
		String url = urls.get(name);
		if (url == null) {
			throw new IllegalArgumentException("Unknown database: " + name);
		}
		return databases.computeIfAbsent(name, n -> new Database(url));
	}
}
