// Stand-in for Realm (no Realm runs on the JVM): a query over one in-memory table. Conditions
// added one after another are AND-ed; or() closes the current group and starts a new one, and a
// row matches when every condition of at least one group holds (AND binds tighter than OR).
package io.realm;

import io.realm.internal.ColumnType;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Row row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<List<Condition>> groups = new ArrayList<List<Condition>>();

    RealmQuery(Realm realm, Class<E> clazz, Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        groups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        final long column = table.getColumnIndex(fieldName);
        final long expected = value;
        return add(new Condition() {
            @Override
            public boolean matches(Row row) {
                return row.getLong(column) == expected;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final long column = table.getColumnIndex(fieldName);
        final String expected = value;
        return add(new Condition() {
            @Override
            public boolean matches(Row row) {
                String stored = row.getString(column);
                return stored == null ? expected == null : stored.equals(expected);
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return _compareDate(fieldName, value, -1);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return _compareDate(fieldName, value, 1);
    }

    // Rows whose date compares to value with the given sign match; a null date never does.
    private RealmQuery<E> _compareDate(String fieldName, final Date value, final int sign) {
        final long column = table.getColumnIndex(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Row row) {
                Date stored = row.getDate(column);
                return stored != null && Integer.signum(stored.compareTo(value)) == sign;
            }
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> objects = new ArrayList<E>();
        for (Row row : matchingRows()) {
            objects.add(realm.newProxy(clazz, row));
        }
        return new RealmResults<E>(objects);
    }

    /**
     * Sorted by the field's value, null dates first. Descending is the exact reverse of the
     * ascending order, so among equal values the row stored last comes first.
     */
    public RealmResults<E> findAllSorted(String fieldName, boolean sortAscending) {
        final long column = table.getColumnIndex(fieldName);
        final ColumnType type = table.getColumnType(column);
        List<Row> rows = matchingRows();
        // Collections.sort is stable: equal values keep the order in which their rows were added.
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                switch (type) {
                    case INTEGER:
                        return Long.compare(a.getLong(column), b.getLong(column));
                    case STRING:
                        return compareNullsFirst(a.getString(column), b.getString(column));
                    default:
                        return compareNullsFirst(a.getDate(column), b.getDate(column));
                }
            }
        });
        if (!sortAscending) {
            Collections.reverse(rows);
        }
        List<E> objects = new ArrayList<E>();
        for (Row row : rows) {
            objects.add(realm.newProxy(clazz, row));
        }
        return new RealmResults<E>(objects);
    }

    /**
     * The largest value among the matching rows, or 0 when no row matches.
     */
    public long maximumInt(String fieldName) {
        long column = table.getColumnIndex(fieldName);
        long max = 0;
        boolean found = false;
        for (Row row : matchingRows()) {
            long value = row.getLong(column);
            if (!found || value > max) {
                max = value;
                found = true;
            }
        }
        return max;
    }

    private RealmQuery<E> add(Condition condition) {
        currentGroup().add(condition);
        return this;
    }

    private List<Condition> currentGroup() {
        return groups.get(groups.size() - 1);
    }


    private List<Row> matchingRows() {
        List<Row> rows = new ArrayList<Row>();
        long size = table.size();
        for (long i = 0; i < size; i++) {
            Row row = table.getUncheckedRow(i);
            if (matches(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private boolean matches(Row row) {
        for (List<Condition> group : groups) {
            boolean all = true;
            for (Condition condition : group) {
                if (!condition.matches(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Comparable<T>> int compareNullsFirst(T a, T b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
