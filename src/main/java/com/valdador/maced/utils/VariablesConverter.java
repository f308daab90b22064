/*
 * Turns workflow variables into table rows, one map per row keyed by the matching column id.
 * convertVariablesToMapList first checks that variables and column ids pair up one to one. When no
 * variable is an array, it builds a single row. When at least one is, it builds as many rows as
 * the longest array, spreading array elements down the rows and repeating scalar values in every
 * row.
 */
package com.valdador.maced.utils;

import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class VariablesConverter {

	public static List<Map<String, Object>> convertVariablesToMapList(
			Variable[] variables, String[] colIds) {
		List<Map<String, Object>> dbData = new ArrayList<Map<String, Object>>();
		// Lengths are checked before any value is read; a mismatch throws IllegalArgumentException
		// through Spring's Assert.
		compareLengths(variables.length, colIds.length);

		if (!doesContainTabularVariables(variables)) {
			addOrdinaryVariablesData(dbData, variables, colIds);
		} else {
			addTabularVariablesData(dbData, variables, colIds);
		}
		
		return dbData;
	}

	private static void addOrdinaryVariablesData(
			List<Map<String, Object>> dbData, Variable[] variables,
			String[] colIds) {
		Map<String, Object> ordinaryVariablesRow = new HashMap<String, Object>();

		for (int i = 0; i < variables.length; i++) {
			ordinaryVariablesRow.put(colIds[i], variables[i].getValue());
		}

		dbData.add(ordinaryVariablesRow);
	}

	private static void addTabularVariablesData(
			List<Map<String, Object>> dbData, Variable[] variables,
			String[] colIds) {
		// The row count is the length of the longest array, so if every array is empty no rows are
		// produced. For example, name="x" and amounts=[1,2,3] with colIds [N, A] give {N=x,A=1},
		// {N=x,A=2}, {N=x,A=3}.
		int dynamicTableLength = determineDynamicTableLength(variables);
		createEmptyRows(dynamicTableLength, dbData);

		for (int i = 0; i < variables.length; i++) {
			for (int j = 0; j < dbData.size(); j++) {
				fillRowsWithData(dbData, variables, i, j, colIds);
			}
		}
	}

	private static void fillRowsWithData(List<Map<String, Object>> dbData,
			Variable[] variables, int horizontalIndex, int verticalIndex,
			String[] colIds) {
		Map<String, Object> row = dbData.get(verticalIndex);

		if (!variables[horizontalIndex].isArray()) {
			row.put(colIds[horizontalIndex],
					variables[horizontalIndex].getValue());
		} else {
			// Array values must be Object[], and their elements are read by row index, so each
			// array needs at least as many elements as there are rows.
			Object[] values = (Object[]) variables[horizontalIndex].getValue();
			row.put(colIds[horizontalIndex], values[verticalIndex]);
		}
	}

	private static void compareLengths(int variablesLength, int colIdsLength) {
		Assert.isTrue(colIdsLength == variablesLength,
				"The number of variables is not the same as the number of column ids!");
	}

	private static int determineDynamicTableLength(Variable[] variables) {
		int dynamicTableLength = 0;

		for (Variable variable : variables) {
			if (variable.isArray()) {
				Object[] values = (Object[]) variable.getValue();

				if (values.length > dynamicTableLength) {
					dynamicTableLength = values.length;
				}
			}
		}

		return dynamicTableLength;
	}

	private static boolean doesContainTabularVariables(Variable[] variables) {
		for (Variable variable : variables) {
			if (variable.isArray()) {
				return true;
			}
		}

		return false;
	}

	private static void createEmptyRows(int dynamicTableLength,
			List<Map<String, Object>> dbData) {
		for (int i = 0; i < dynamicTableLength; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			dbData.add(row);
		}
	}
}
