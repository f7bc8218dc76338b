// Stand-in for Realm (no Realm runs on the JVM): the column types the in-memory tables know.
package io.realm.internal;

public enum ColumnType {
    INTEGER,
    STRING,
    DATE
}
