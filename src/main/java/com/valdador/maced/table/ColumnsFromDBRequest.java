/*
 * Holds the JSON body of the columns-from-db action, filled through its setters and read through
 * its getters. Parameter values are grouped by placeholder, not by run: params[i] lists every
 * value for the i-th ?, with its type named in paramsTypes[i]. columnsIds pairs with columnsTypes
 * by position to describe the result columns.
 */
package com.valdador.maced.table;

/**
 * JSON body of POST actions/columns-from-db: params holds one array of values per parameter column.
 */
public class ColumnsFromDBRequest {
    private String dbName;
    private String tableName;
    private String query;
    /**
     * In the tests, [['1', '3'], [first date, second date]] with types integer and date gives two
     * runs. The first binds 1 with the first date and the second binds 3 with the second date; the
     * strings are read as the named types.
     */
    private Object[][] params;
    private String[] paramsTypes;
    private String[] columnsIds;
    private String[] columnsTypes;

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Object[][] getParams() {
        return params;
    }

    public void setParams(Object[][] params) {
        this.params = params;
    }

    public String[] getParamsTypes() {
        return paramsTypes;
    }

    public void setParamsTypes(String[] paramsTypes) {
        this.paramsTypes = paramsTypes;
    }

    public String[] getColumnsIds() {
        return columnsIds;
    }

    public void setColumnsIds(String[] columnsIds) {
        this.columnsIds = columnsIds;
    }

    public String[] getColumnsTypes() {
        return columnsTypes;
    }

    public void setColumnsTypes(String[] columnsTypes) {
        this.columnsTypes = columnsTypes;
    }
}
