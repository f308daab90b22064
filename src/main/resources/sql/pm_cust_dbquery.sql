-- Queries stored by key, run by DBSynchronizingService.getRecordsReturnedByQuery(dbName, tableName, queryKey, queryParams).
CREATE TABLE IF NOT EXISTS pm_cust_dbquery (
    queryName VARCHAR(255) PRIMARY KEY,
    query VARCHAR(4000) NOT NULL
);
