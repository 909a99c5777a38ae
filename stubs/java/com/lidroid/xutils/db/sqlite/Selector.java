// Working replacement for xUtils' Selector: builds a parameterised query (where/and/or, order by) for DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Selector<T> {

    private static final List<String> OPERATORS =
            Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "like", "not like");

    private final Class<T> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private String orderBy;

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public Selector<T> where(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public Selector<T> and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    /** Conditions join left to right as written, with SQL's usual AND-before-OR precedence. */
    public Selector<T> or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    /**
     * The order is always ascending, and a later call replaces the earlier column; xUtils'
     * Selector also has orderBy(column, desc) for descending order.
     */
    public Selector<T> orderBy(String column) {
        orderBy = quote(column);
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with ? for each value, or null when there is no condition. */
    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);
    }

    public String getOrderBy() {
        return orderBy;
    }

    private Selector<T> append(String joiner, String column, String op, Object value) {
        String operator = op.trim().toLowerCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (where.length() > 0) {
            where.append(' ').append(joiner).append(' ');
        }
        where.append(quote(column)).append(' ');
        if (value == null) {
            where.append(operator.equals("=") || operator.equals("like") ? "IS NULL" : "IS NOT NULL");
        } else {
            where.append(operator.toUpperCase()).append(" ?");
            whereArgs.add(toArg(value));
        }
        return this;
    }

    /** The text form a value is bound as; column affinity turns it back into a number where needed. */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    private static String quote(String column) {
        if (!column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column name: " + column);
        }
        return '"' + column + '"';
    }
}
