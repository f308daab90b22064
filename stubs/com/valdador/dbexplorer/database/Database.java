// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database;

import com.google.common.base.Throwables;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.jadira.usertype.dateandtime.joda.PersistentLocalDate;
import org.joda.time.LocalDate;

public class Database {
	private final SessionFactory sessionFactory;

	public Database(String url) {
		Configuration configuration = new Configuration().setProperty("hibernate.connection.url", url);
		configuration.registerTypeOverride(new PersistentLocalDate(), new String[] { LocalDate.class.getName() });
		configuration.registerTypeOverride(new StringArrayType(), new String[] { String[].class.getName() });
		sessionFactory = configuration.buildSessionFactory(
				new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build());
	}

	/** Runs the unit in a new session and transaction: committed when it returns, rolled back when it throws. */
	public <T> T withinSession(SessionUnit<T> unit) {
		Session session = sessionFactory.openSession();
		Transaction transaction = session.beginTransaction();
		try {
			T result = unit.doWork(new DatabaseSession(session));
			transaction.commit();
			return result;
		} catch (Exception e) {
			transaction.rollback();
			Throwables.throwIfUnchecked(e);
			throw new RuntimeException(e);
		} finally {
			session.close();
		}
	}
}
