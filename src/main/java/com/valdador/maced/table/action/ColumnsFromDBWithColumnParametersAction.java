/*
 * Registers a workflow form action under the DATABASE category, with its client-side behaviour
 * taken from the script named in @ActionsScript. The @Define method describes the action through
 * one builder chain: its id, translation keys for name and description, icon, allowed destinations
 * and the list of parameters. Each parameter's name and description are message keys, and its type
 * limits what a user may supply.
 */
package com.valdador.maced.table.action;

import com.valdador.maced.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/columns-from-db-with-col-parameter-maced.js")
public class ColumnsFromDBWithColumnParametersAction {
	@Define
	public void action(ActionDefinitionBuilder action) {
		
		// The destination call accepts both a variable set and a single variable as targets.
		action
	    	.id("columns-from-db-with-column-parameters-action-maced")
	    	.name("action.columns-from-db-with-column-parameters.name")
	    	.description("action.columns-from-db-with-column-parameters.desc")
	    	.icon(SilkIconPack.APPLICATION)
	    	.category(Categories.DATABASE)
	    	.destination(ActionDestination.variableSet(), ActionDestination.variable())
	    	.parameter()
				.id("dbName")
				.name("columns-from-db-with-column-parameters.dbName.name")
				.description("columns-from-db-with-column-parameters.dbName.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("tableName")
				.name("columns-from-db-with-column-parameters.tableName.name")
				.description("columns-from-db-with-column-parameters.tableName.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("query")
				.name("columns-from-db-with-column-parameters.query.name")
				.description("columns-from-db-with-column-parameters.query.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("paramsColumns")
				.name("columns-from-db-with-column-parameters.paramsColumns.name")
				.description("columns-from-db-with-column-parameters.paramsColumns.desc")
				.type(Types.VARIABLE_ARRAY)
				.optional()
			.create()
			.parameter()
				.id("paramsTypes")
				.name("columns-from-db-with-column-parameters.paramsTypes.name")
				.description("columns-from-db-with-column-parameters.paramsTypes.desc")
				.type(Types.STRING_ARRAY)
				.optional()
			.create()
			.parameter()
				.id("columnsIds")
				.name("columns-from-db-with-column-parameters.columnsIds.name")
				.description("columns-from-db-with-column-parameters.columnsIds.desc")
				.type(Types.STRING_ARRAY)
			.create()
			.parameter()
				.id("columnsTypes")
				.name("columns-from-db-with-column-parameters.columnsTypes.name")
				.description("columns-from-db-with-column-parameters.columnsTypes.desc")
				.type(Types.STRING_ARRAY)
			.create()
			.parameter()
				.id("resultColumns")
				.name("columns-from-db-with-column-parameters.resultColumns.name")
				.description("columns-from-db-with-column-parameters.resultColumns.desc")
				.type(Types.VARIABLE_ARRAY)
			.create()
			.parameter()
				.id("buttonName")
				.name("columns-from-db-with-column-parameters.buttonName.name")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("overwrite")
				.name("columns-from-db-with-column-parameters.overwrite.name")
				.type(Types.BOOLEAN)
				.defaultValue(true)
			.create();
	}
}
