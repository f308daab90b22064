// Stand-in for the host's DB explorer (com.valdador.dbexplorer), over Hibernate: only what the plug-in calls.
package com.valdador.dbexplorer.database;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/** Binds a String[] parameter as a JDBC array, so that SQL can say "= ANY(?)". */
public class StringArrayType implements UserType {
	public int[] sqlTypes() {
		return new int[] { Types.ARRAY };
	}

	public Class<?> returnedClass() {
		return String[].class;
	}

	public boolean equals(Object x, Object y) {
		return Arrays.equals((Object[]) x, (Object[]) y);
	}

	public int hashCode(Object x) {
		return Arrays.hashCode((Object[]) x);
	}

	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner) throws SQLException {
		java.sql.Array array = rs.getArray(names[0]);
		return array == null ? null : Arrays.stream((Object[]) array.getArray()).map(String::valueOf).toArray(String[]::new);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.ARRAY);
		} else {
			st.setArray(index, st.getConnection().createArrayOf("VARCHAR", (Object[]) value));
		}
	}

	public Object deepCopy(Object value) {
		return value == null ? null : ((String[]) value).clone();
	}

	public boolean isMutable() {
		return true;
	}

	public Serializable disassemble(Object value) {
		return (Serializable) deepCopy(value);
	}

	public Object assemble(Serializable cached, Object owner) {
		return deepCopy(cached);
	}

	public Object replace(Object original, Object target, Object owner) {
		return deepCopy(original);
	}
}
