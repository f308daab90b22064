/*
 * Fills form variables with database values as a variable setter, querying once for each row of
 * parameter values. definition declares the parameters that the framework passes by id to set. set
 * takes the row count from the first parameter column, builds one Column per requested id, and
 * queries dbeService for every row. Each row's values are appended to the matching Column, and
 * setValues then writes every Column into the result variable at the same position. Unlike the
 * application version, it uses columnsTypes for the query and passes null as the output type.
 */
package com.valdador.maced.table.setter;

import com.google.common.collect.ListMultimap;
import com.valdador.maced.categories.Categories;
import com.valdador.maced.db.DBSynchronizingService;
import com.valdador.maced.table.Column;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@VariableSetter
public class ColumnsFromDBWithColumnParametersSetter {
    public static Logger log = Logger.getLogger(ColumnsFromDBWithColumnParametersSetter.class);

    /**
     * Injected service that runs each row's query and returns the values grouped by column id.
     */
    @Autowired
    DBSynchronizingService dbeService;

    @Define
    public void definition(VariableSetterDefinitionBuilder builder) {
        builder
            .id("columns-from-db-with-column-parameters-setter")
            .name("setter.columns-from-db-with-column-parameters.name")
            .description("setter.columns-from-db-with-column-parameters.desc")
            .icon(SilkIconPack.APPLICATION)
            .category(Categories.DATABASE)
            .parameter()
                .id("dbName")
                .name("columns-from-db-with-column-parameters.dbName.name")
                .description("columns-from-db-with-column-parameters.dbName.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("tableName")
                .name("columns-from-db-with-column-parameters.name")
                .description("columns-from-db-with-column-parameters.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("query")
                .name("columns-from-db-with-column-parameters.name")
                .description("columns-from-db-with-column-parameters.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("paramsColumns")
                .name("columns-from-db-with-column-parameters.paramsColumns.name")
                .description("columns-from-db-with-column-parameters.paramsColumns.name")
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("columnsIds")
                .name("columns-from-db-with-column-parameters.columnsIds.name")
                .description("columns-from-db-with-column-parameters.columnsIds.name")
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
                .description("columns-from-db-with-column-parameters.resultColumns.name")
                .type(Types.VARIABLE_ARRAY)
                .create();
    }

    /**
     * columnsIds, columnsTypes and resultColumns are positional: index k in each describes the
     * same column.
     */
    public void set(@Param("dbName") String dbName,
                @Param("tableName") String tableName,
                @Param("query") String query,
                @Param("paramsColumns") Variable[] paramColumns,
                @Param("columnsIds") String[] columnsIds, 
		@Param("columnsTypes") String[] columnsTypes,
		@Param("resultColumns") Variable[] resultColumns,
                AcceptanceContext context, ActivityContextMap contextMap) {

        log.debug("dbName : " + dbName);
        log.debug("tableName : " + tableName);
        log.debug("query : " + query);
        // A missing optional parameter becomes an empty array, so the loops still run and one
        // query is made with no arguments.
        if(paramColumns == null)
            paramColumns = new Variable[0];
        log.debug("paramColumns.length : " + paramColumns.length);
        log.debug("columnsIds.length : " + columnsIds.length);
        log.debug("columnsTypes.length : " + columnsTypes.length);
        log.debug("columnsToSet.length : " + resultColumns.length);
        
        // Only the first parameter column's length sets the number of queries, so each other
        // parameter column must be at least that long. For example, one variable holding a
        // four-element array gives four queries.
        int columnsSize = paramColumns.length == 0 ? 1 : ((Object[])paramColumns[0].getValue()).length;
        
        log.debug("columnsSize : " + columnsSize);
        // Columns are created once so that every row's values build up in the same objects.
        List<Column>  columnsFromDB = createColumns(columnsIds, columnsTypes);
        
        // one query per row, parameters taken from the i-th element of each parameter column
        for(int i = 0; i < columnsSize; ++i){
            // Collects element i of every parameter column in paramColumns order to form that
            // row's query arguments.
            List<Object> params = new ArrayList<Object>(); 
            for (Variable paramColumn : paramColumns) {
                params.add(((Object[])paramColumn.getValue())[i]);
            }
            // columnsTypes is passed here both as the column types and as the query's type list,
            // since this setter has no separate columnsTypesFromDB parameter.
            ListMultimap<String, Object> iRowValues = dbeService.getRecordsReturnedByQuery(dbName, tableName, query, params.toArray(), columnsIds, columnsTypes);
            // ListMultimap.get returns an empty list for ids missing from the result, so such a
            // column just gets no values for this row.
            for (Column column : columnsFromDB) {
                column.addValues(iRowValues.get(column.getId()));        
            }
        }
        
        setValues(resultColumns, columnsFromDB);
    }
    
    /**
     * Pairs result variables with Columns by index and needs at least as many Columns as
     * variables. null is passed as the output type, so no per-column type is given for the
     * conversion.
     */
    private  void setValues(Variable[] columnsToSet, List<Column> columnsWithValues) {
        for(int i=0; i < columnsToSet.length; ++i)
            columnsToSet[i].setValue(columnsWithValues.get(i).getValuesAsArray(null));

    }

    /**
     * Pairs ids and types by index in id order, so columnsTypes must cover every entry of
     * columnsIds.
     */
    private List<Column> createColumns(String[] columnsIds, String[] columnsTypes) {
        List<Column> resultValues = new ArrayList<Column>();
    
        for(int i=0; i<columnsIds.length; ++i){
            Column column = new Column(columnsIds[i], columnsTypes[i]);
            resultValues.add(column);
        }
        
        return resultValues;
    }
}
