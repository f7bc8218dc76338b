// Stand-in for Realm (no Realm runs on the JVM): an in-memory table, a list of typed columns that
// all hold one value per row. New rows get 0, "" or a null date.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Table {

    /**
     * What getPrimaryKey returns for a table without one. It differs from every real column index
     * and from the -1 that getColumnIndex gives for a missing column.
     */
    public static final long NO_PRIMARY_KEY = -2;

    private static class Column {
        final String name;
        final ColumnType type;
        boolean indexed;
        // Longs for INTEGER, Strings for STRING, epoch milliseconds (Long) or null for DATE.
        final List<Object> values = new ArrayList<Object>();

        Column(String name, ColumnType type) {
            this.name = name;
            this.type = type;
        }
    }

    private final String name;
    private final List<Column> columns = new ArrayList<Column>();
    private long primaryKey = NO_PRIMARY_KEY;
    private long rowCount = 0;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends a column; rows that already exist get the column's default value.
     */
    public synchronized long addColumn(ColumnType type, String name) {
        Column column = new Column(name, type);
        for (long i = 0; i < rowCount; i++) {
            column.values.add(defaultValue(type));
        }
        columns.add(column);
        return columns.size() - 1;
    }

    public synchronized void addSearchIndex(long columnIndex) {
        column(columnIndex).indexed = true;
    }

    public synchronized boolean hasSearchIndex(long columnIndex) {
        return column(columnIndex).indexed;
    }

    public synchronized void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    /**
     * The index of the primary key column, or NO_PRIMARY_KEY (-2) when there is none.
     */
    public synchronized long getPrimaryKey() {
        return primaryKey;
    }

    /**
     * -1 when there is no column of that name.
     */
    public synchronized long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized long getColumnCount() {
        return columns.size();
    }

    public synchronized String getColumnName(long columnIndex) {
        return column(columnIndex).name;
    }

    public synchronized ColumnType getColumnType(long columnIndex) {
        return column(columnIndex).type;
    }

    public synchronized long size() {
        return rowCount;
    }

    /**
     * Adds a row holding default values and returns its index.
     */
    public synchronized long addEmptyRow() {
        for (Column column : columns) {
            column.values.add(defaultValue(column.type));
        }
        return rowCount++;
    }

    /**
     * The index of the first row whose value equals value, or -1.
     */
    public synchronized long findFirstLong(long columnIndex, long value) {
        Column column = column(columnIndex);
        for (int i = 0; i < rowCount; i++) {
            if (((Long) column.values.get(i)) == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the first row whose value equals value, or -1.
     */
    public synchronized long findFirstString(long columnIndex, String value) {
        Column column = column(columnIndex);
        for (int i = 0; i < rowCount; i++) {
            Object stored = column.values.get(i);
            if (stored == null ? value == null : stored.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized Row getUncheckedRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    synchronized long getLong(long columnIndex, long rowIndex) {
        return (Long) column(columnIndex).values.get((int) rowIndex);
    }

    synchronized void setLong(long columnIndex, long rowIndex, long value) {
        column(columnIndex).values.set((int) rowIndex, value);
    }

    synchronized String getString(long columnIndex, long rowIndex) {
        return (String) column(columnIndex).values.get((int) rowIndex);
    }

    synchronized void setString(long columnIndex, long rowIndex, String value) {
        column(columnIndex).values.set((int) rowIndex, value);
    }

    /**
     * A new Date each call, so changing the returned object does not change the table.
     */
    synchronized Date getDate(long columnIndex, long rowIndex) {
        Long millis = (Long) column(columnIndex).values.get((int) rowIndex);
        return millis == null ? null : new Date(millis);
    }

    synchronized void setDate(long columnIndex, long rowIndex, Date value) {
        column(columnIndex).values.set((int) rowIndex, value == null ? null : value.getTime());
    }

    private static Object defaultValue(ColumnType type) {
        switch (type) {
            case INTEGER:
                return 0L;
            case STRING:
                return "";
            default:
                return null;
        }
    }

    private Column column(long columnIndex) {
        return columns.get((int) columnIndex);
    }
}
