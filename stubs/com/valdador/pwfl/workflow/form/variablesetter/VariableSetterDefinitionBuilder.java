// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.form.variablesetter;

import com.valdador.pwfl.component.DefinitionBuilder;

public class VariableSetterDefinitionBuilder extends DefinitionBuilder<VariableSetterDefinitionBuilder> {
}
