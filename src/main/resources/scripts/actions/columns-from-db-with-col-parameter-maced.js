/*
 * Form action columns-from-db-with-column-parameters-action-maced: a button that runs the query once per row
 * of the parameter columns (through POST actions/columns-from-db) and writes the answer into the result columns.
 */
PWFL.registerAction('columns-from-db-with-column-parameters-action-maced', function (form, params) {
    form.addButton(params.buttonName, function () {
        var request = {
            dbName: params.dbName,
            tableName: params.tableName,
            query: params.query,
            columnsIds: params.columnsIds,
            columnsTypes: params.columnsTypes,
            paramsTypes: params.paramsTypes,
            params: (params.paramsColumns || []).map(function (id) {
                return form.getValues(id).map(String);
            })
        };
        return fetch('actions/columns-from-db', {
            method: 'POST',
            headers: { 'Content-Type': 'application/json' },
            body: JSON.stringify(request)
        }).then(function (response) {
            if (!response.ok) {
                throw new Error('columns-from-db answered ' + response.status);
            }
            return response.json();
        }).then(function (columns) {
            params.resultColumns.forEach(function (id, i) {
                form.setValues(id, params.overwrite === false ? form.getValues(id).concat(columns[i]) : columns[i]);
            });
        });
    });
});
