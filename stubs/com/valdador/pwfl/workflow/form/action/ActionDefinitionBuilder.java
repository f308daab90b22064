// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.form.action;

import com.valdador.pwfl.component.DefinitionBuilder;

public class ActionDefinitionBuilder extends DefinitionBuilder<ActionDefinitionBuilder> {
	private ActionDestination[] destinations;

	public ActionDefinitionBuilder destination(ActionDestination... destinations) {
		this.destinations = destinations;
		return this;
	}
}
