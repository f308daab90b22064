/*
 * Flattens rows given as maps into a Guava ListMultimap keyed by column name, appending each row's
 * values in row order. For example, [{a=1,b=2},{a=3}] becomes a=[1,3], b=[2], so a row missing a
 * key leaves that key's list shorter.
 */
package com.valdador.maced.utils;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.List;
import java.util.Map;

public class DataConverter {

    public static ListMultimap<String, Object> convertMapListToMultimap(
            List<Map<String, Object>> listOfMaps) {
        ListMultimap<String, Object> multimap = ArrayListMultimap.create();

        for (Map<String, Object> row : listOfMaps) {
            for (String key : row.keySet()) {
                multimap.put(key, row.get(key));
            }
        }

        return multimap;
    }
}
