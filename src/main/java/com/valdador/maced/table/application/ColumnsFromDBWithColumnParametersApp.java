/*
 * Runs one database query per row of parameter values and collects the requested columns into
 * workflow variables, as a workflow application step. definition registers the parameters that the
 * framework later passes by id to execute. execute sizes the run from the first parameter column
 * and creates one Column per requested id. For each row it queries dbeService and appends that
 * row's values to every Column, then setValues copies the gathered columns into resultColumns by
 * position. The Column list is built once per call and shared by the query loop and setValues.
 */
package com.valdador.maced.table.application;

import com.google.common.collect.ListMultimap;
import com.valdador.maced.categories.Categories;
import com.valdador.maced.db.DBSynchronizingService;
import com.valdador.maced.table.Column;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class ColumnsFromDBWithColumnParametersApp {

    public static Logger log = Logger.getLogger(ColumnsFromDBWithColumnParametersApp.class);
    
    /**
     * Injected service that runs the query for every row and returns its values keyed by column
     * id.
     */
    @Autowired
    DBSynchronizingService dbeService;
    
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
            .id("columns-from-db-with-column-parameters-app")
            .name("application.columns-from-db-with-column-parameters.name")
            .description("application.columns-from-db-with-column-parameters.desc")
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
                .create()
            .parameter()
                .id("columnsTypesFromDB")
                .name("columns-from-db-with-column-parameters.columnsTypesFromDB.name")
                .type(Types.STRING_ARRAY)
                .create();
    }
    
    /**
     * The arrays are positional: columnsIds[k], columnsTypes[k], resultColumns[k] and
     * columnsTypesFromDB[k] all describe the same k-th column.
     */
    public void execute(ApplicationContext context,
                @Param("dbName") String dbName,
                @Param("tableName") String tableName,
                @Param("query") String query,
                @Param("paramsColumns") Variable[] paramsColumns,
                @Param("columnsIds") String[] columnsIds, 
                @Param("columnsTypes") String[] columnsTypes, 
                @Param("resultColumns") Variable[] resultColumns,
                @Param("columnsTypesFromDB") String[] columnsTypesFromDB, 
                Translator translator) {
    
        log.debug("dbName : " + dbName);
        log.debug("tableName : " + tableName);
        log.debug("query : " + query);
        // Turning a missing optional parameter into an empty array keeps the length logs and the
        // inner loop from failing, and leads to a single query with no arguments.
        if(paramsColumns == null)
            paramsColumns = new Variable[0];
        log.debug("paramColumns.length : " + paramsColumns.length);
        log.debug("columnsIds.length : " + columnsIds.length);
        log.debug("columnsTypes.length : " + columnsTypes.length);
        log.debug("columnsToSet.length : " + resultColumns.length);
        
        // The row count comes from the first parameter column only, so every other parameter
        // column must hold at least that many elements. For example, two parameter variables
        // holding three-element arrays give columnsSize 3 and three queries, while no parameter
        // columns give 1.
        int columnsSize = paramsColumns.length == 0 ? 1 : ((Object[])paramsColumns[0].getValue()).length;
        
        log.debug("columnsSize : " + columnsSize);
        // The columns are created before the loop so that values from every row's query build up
        // in the same Column objects.
        List<Column>  columnsFromDB = createColumns(columnsIds, columnsTypes);
        
        // one query per row, parameters taken from the i-th element of each parameter column
        for(int i = 0; i < columnsSize; ++i){
            // Row i's arguments keep the order of paramsColumns: with columns A and B, query i
            // gets [A[i], B[i]].
            List<Object> params = new ArrayList<Object>(); 
            for (Variable paramColumn : paramsColumns) {
                params.add(((Object[])paramColumn.getValue())[i]);
            }
            // The query is passed columnsTypesFromDB, not columnsTypes, as its type list for the
            // requested ids.
            ListMultimap<String, Object> iRowValues = dbeService.getRecordsReturnedByQuery(dbName, tableName, query, params.toArray(), columnsIds, columnsTypesFromDB);
            // ListMultimap.get returns an empty list for an absent key, so a column that has no
            // values in this row's result gets nothing added instead of failing.
            for (Column column : columnsFromDB) {
                column.addValues(iRowValues.get(column.getId()));        
            }
        }
        
        // Each result variable is filled from the Column at the same index, converted using the
        // matching columnsTypesFromDB entry.
        setValues(resultColumns, columnsFromDB, columnsTypesFromDB);
    }
    
    /**
     * Iterates over columnsToSet, so it needs at least as many columns and columnsTypesFromDB
     * entries as there are result variables. Any extra columns are left unset.
     */
    private  void setValues(Variable[] columnsToSet, List<Column> columnsWithValues, String[] columnsTypesFromDB) {
        for(int i=0; i < columnsToSet.length; ++i) {
            log.debug("Ustawiam kolumne: " + columnsToSet[i].getId());
            columnsToSet[i].setValue(columnsWithValues.get(i).getValuesAsArray(columnsTypesFromDB[i]));
        }

    }
    
    /**
     * Pairs ids and types by index, so columnsTypes must be at least as long as columnsIds. The
     * returned list keeps the order of the ids.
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
