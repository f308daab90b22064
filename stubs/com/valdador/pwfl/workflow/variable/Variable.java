// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.variable;

import com.valdador.pwfl.core.type.Types;

/** A process or form variable; an array variable holds an Object[]. */
public class Variable {
	private final String id;
	private final Types type;
	private Object value;

	public Variable(String id, Types type, Object value) {
		this.id = id;
		this.type = type;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public Types getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isArray() {
		return type.isArray();
	}
}
