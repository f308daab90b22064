// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.form.action;

/** Where on a form an action may be placed. */
public enum ActionDestination {
	VARIABLE_SET, VARIABLE;

	public static ActionDestination variableSet() {
		return VARIABLE_SET;
	}

	public static ActionDestination variable() {
		return VARIABLE;
	}
}
