/*
 * Serves an HTTP POST that runs one database query per row of request parameters and returns the
 * collected column values. columnsFromDb first validates the request with argCheck, then takes the
 * row count from the first parameter column. For each row, getParameters converts that row's
 * values by their declared types, and the query results are appended to one Column per requested
 * id. getResult turns the columns into arrays in request order for the response body.
 */
package com.valdador.maced.table.servlet;

import com.google.common.collect.ListMultimap;
import com.valdador.maced.db.DBSynchronizingService;
import com.valdador.maced.table.Column;
import com.valdador.maced.table.ColumnsFromDBRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("actions/")
public class ColumnsFromDBController {
    @Autowired
    private DBSynchronizingService dbeService;
    
    private static Logger log = Logger.getLogger(ColumnsFromDBController.class);
 
    /**
     * The request is read from the body and the returned list is written as the response body.
     */
    @RequestMapping(value = "/columns-from-db", method = RequestMethod.POST)
    @ResponseBody
    public List<Object[]> columnsFromDb(@RequestBody ColumnsFromDBRequest request) throws IllegalArgumentException {
        
        List<Column>  columnsFromDB;
        
        // Only IllegalArgumentException is caught, so it can be logged before being rethrown.
        // Other exceptions pass through without this log entry.
        try{
            argCheck(request);
            // The check runs before this default is applied, so a request without params is
            // accepted and runs a single query with no arguments.
            if(request.getParams() == null)
                request.setParams(new Object[0][]);
            
            // params is column-major: params[j] holds every row's value for the j-th query
            // parameter. The first column fixes the row count, so {{"1","2"},{"a","b"}} gives two
            // queries.
            int columnsSize = request.getParams().length == 0 ? 1 : request.getParams()[0].length;
            log.debug("columnsSize : " + columnsSize);
            columnsFromDB = createColumns(request.getColumnsIds(), request.getColumnsTypes());

            for(int i = 0; i < columnsSize; ++i){
                Object[] parameters = getParameters(request.getParams(), request.getParamsTypes(), i);
                // columnsTypes serves both to build the Column objects and as the type list handed
                // to the query.
                ListMultimap<String, Object> iRowValues = dbeService.getRecordsReturnedByQuery(request.getDbName(), request.getTableName(), request.getQuery(), parameters, request.getColumnsIds(), request.getColumnsTypes());
                for (Column column : columnsFromDB) {
                    column.addValues(iRowValues.get(column.getId()));        
                }
            }
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage());
            throw e;
        }
        // Only reached when no exception escaped, so columnsFromDB is always assigned here.
        return getResult(columnsFromDB);
    }
    
    /**
     * Rejects null or empty dbName, tableName and query. The lengths of params and paramsTypes are
     * only compared when both are present, while columnsIds and columnsTypes must both be present
     * and equal in length.
     */
    private void argCheck(ColumnsFromDBRequest request) throws IllegalArgumentException {
        log.debug("dbName : " + request.getDbName());
        if(request.getDbName() == null || request.getDbName().equals(""))
            throw new IllegalArgumentException("dbName parameter is not set!");
        
        log.debug("tableName : " + request.getTableName());
        if(request.getTableName() == null || request.getTableName().equals(""))
            throw new IllegalArgumentException("tableName parameter is not set!");
        
        log.debug("query : " + request.getQuery());
        if(request.getQuery() == null || request.getQuery().equals(""))
            throw new IllegalArgumentException("query parameter is not set!");
        
        if(request.getParams() != null && request.getParamsTypes() != null) {
            log.debug("paramsColumns.length : " + request.getParams().length);
            log.debug("paramsTypes.length : " + request.getParamsTypes().length);
            if(request.getParams().length != request.getParamsTypes().length){
                throw new IllegalArgumentException("paramsColumns and paramsTypes lengths are not equal!");
            }
        }
        
        if(request.getColumnsIds() == null || request.getColumnsTypes() == null){
            throw new IllegalArgumentException("columnsIds or columnsTypes parameter is not set!");
        }
        else{
            log.debug("columnsIds.length : " + request.getColumnsIds().length);
            log.debug("columnsTypes.length : " + request.getColumnsTypes().length);
            if(request.getColumnsIds().length != request.getColumnsTypes().length)
                throw new IllegalArgumentException("columnsIds and columnsTypes lengths are not equal!");
        }
    }
    
    /**
     * Builds the argument array for row index, one entry per parameter column. "string" keeps the
     * value, "integer" gives Integer.valueOf("42") = 42 and "float" gives Double.valueOf("1.5") =
     * 1.5. Non-string types still expect the raw value as a String, because of the cast.
     * NumberFormatException extends IllegalArgumentException, so a bad number is logged and
     * rethrown by columnsFromDb just like an unknown type name.
     */
    private Object[] getParameters(Object[][] params, String[] paramsTypes, int index) throws IllegalArgumentException{
        Object[] parameters = new Object[params.length];

        for(int j = 0; j < params.length; ++j){
            if(paramsTypes[j].equals("string"))
                parameters[j] = (String) params[j][index];
            else if(paramsTypes[j].equals("integer"))
                parameters[j] = Integer.valueOf((String) params[j][index]);
            else if(paramsTypes[j].equals("float"))
                parameters[j] = Double.valueOf((String) params[j][index]);
            else if(paramsTypes[j].equals("date"))
                parameters[j] = new LocalDate((String) params[j][index]);
            else
                throw new IllegalArgumentException("Zły typ parametru: " + paramsTypes[j]);
        }
        
        return parameters;
    }
    
    /**
     * Returns one array per requested column, in columnsIds order, so the response is a list of
     * columns rather than of rows. Passing null means no output type is given for the conversion.
     */
    private List<Object[]> getResult(List<Column> columnsWithValues) {
        List<Object[]> result = new ArrayList<Object[]>();
        
        for(int i = 0; i < columnsWithValues.size(); ++i)
            result.add(columnsWithValues.get(i).getValuesAsArray(null));
        
        return result;
    }
    
    /**
     * Pairs ids with types by index, keeping the order of the ids, which getResult relies on for
     * the response order.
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
