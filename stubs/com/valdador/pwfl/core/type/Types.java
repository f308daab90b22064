// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.core.type;

public enum Types {
	STRING, INTEGER, FLOAT, DATE, BOOLEAN,
	STRING_ARRAY, INTEGER_ARRAY, FLOAT_ARRAY, DATE_ARRAY, BOOLEAN_ARRAY,
	VARIABLE, VARIABLE_ARRAY;

	public boolean isArray() {
		return name().endsWith("_ARRAY");
	}
}
