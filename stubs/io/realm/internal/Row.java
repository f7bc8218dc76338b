// Stand-in for Realm (no Realm runs on the JVM): one row of an in-memory Table, addressed by its
// index. Rows are never deleted, so an index stays valid for the life of the store.
package io.realm.internal;

import java.util.Date;

public class Row {

    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public long getLong(long columnIndex) {
        return table.getLong(columnIndex, index);
    }

    public void setLong(long columnIndex, long value) {
        table.setLong(columnIndex, index, value);
    }

    public String getString(long columnIndex) {
        return table.getString(columnIndex, index);
    }

    public void setString(long columnIndex, String value) {
        table.setString(columnIndex, index, value);
    }

    public Date getDate(long columnIndex) {
        return table.getDate(columnIndex, index);
    }

    public void setDate(long columnIndex, Date value) {
        table.setDate(columnIndex, index, value);
    }
}
