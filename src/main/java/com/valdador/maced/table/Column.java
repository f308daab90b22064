package com.valdador.maced.table;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * One result column: the values that the queries returned for it, one query after another,
 * given out as an array of the column's type (type names as in DBSynchronizingServiceImpl.addScalar).
 */
public class Column {
    private final String id;
    private final String type;
    private final List<Object> values = new ArrayList<Object>();

    public Column(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /**
     * Appends after the values of earlier queries, so the array keeps the order in which the
     * queries ran.
     */
    public void addValues(List<Object> values) {
        this.values.addAll(values);
    }

    /**
     * @param typeFromDB - type the values were read with, converted to the column's type; null when they have it already
     */
    public Object[] getValuesAsArray(String typeFromDB) {
        // The array's runtime class follows the column type, for example Double[] for "float"; an
        // unknown type gives Object[].
        Object[] array = (Object[]) Array.newInstance(getJavaType(), values.size());
        for (int i = 0; i < array.length; i++) {
            Object value = values.get(i);
            // Nulls, and values already read as the column's type, are kept as they are; only the
            // rest are converted.
            array[i] = (typeFromDB == null || typeFromDB.equals(type) || value == null) ? value : convert(value);
        }
        return array;
    }

    private Class<?> getJavaType() {
        switch (type) {
        case "string":
            return String.class;
        case "integer":
            return Long.class;
        case "float":
            return Double.class;
        case "date":
        case "datetime":
        case "time":
            return Date.class;
        case "boolean":
            return Boolean.class;
        default:
            return Object.class;
        }
    }

    private Object convert(Object value) {
        // Text is trimmed first, so " 12" read as a string becomes 12L; Long.valueOf and
        // Double.valueOf throw on text that is not a number.
        String text = value.toString().trim();
        switch (type) {
        case "string":
            return text;
        case "integer":
            // A number is narrowed, not parsed, so 3.0 becomes 3L, and 3.9 would also become 3L.
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
        case "float":
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
        case "date":
        case "datetime":
        case "time":
            // Joda parses ISO text, so "2026-02-01" gives midnight of that day in the default
            // zone.
            return value instanceof Date ? value : new DateTime(text).toDate();
        case "boolean":
            // A number gives true unless it is 0; text gives true only for "true", in any case.
            return value instanceof Boolean ? value : value instanceof Number ? ((Number) value).longValue() != 0 : Boolean.valueOf(text);
        default:
            return value;
        }
    }
}
