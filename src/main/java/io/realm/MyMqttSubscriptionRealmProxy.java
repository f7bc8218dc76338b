/*
 * Realm proxy for MyMqttSubscription. It maps the single field topic, a string that is the primary
 * key and has a search index, onto a row of the table class_MyMqttSubscription. initTable creates
 * that table, and validateTable checks an existing schema and records the column index, so
 * validateTable must run before the getter or setter is used. The create and copy methods build
 * managed objects from a JSONObject, from a JSON stream or from an object Realm does not manage,
 * and they reuse an existing row when the topic is already present and update is requested.
 * Equality and hashing depend on the realm path, the table name and the row index, not on field
 * values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.bridarel.util.mqtt.MyMqttSubscription;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMqttSubscriptionRealmProxy extends MyMqttSubscription
    implements RealmObjectProxy {

    /**
     * Set by validateTable; the getter and setter read the row through this index.
     */
    private static long INDEX_TOPIC;
    /**
     * Stays null until validateTable fills it with one entry per name in FIELD_NAMES.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("topic");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Reads go straight to the backing row, and checkIfValid first confirms that the owning Realm
     * can still be used.
     */
    @Override
    public String getTopic() {
        realm.checkIfValid();
        return row.getString(INDEX_TOPIC);
    }

    @Override
    public void setTopic(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TOPIC, value);
    }

    /**
     * On first use this creates the string column and adds the index and primary key on it. If the
     * table already exists, it is returned without any check; validateTable does the checking.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MyMqttSubscription")) {
            Table table = transaction.getTable("class_MyMqttSubscription");
            table.addColumn(ColumnType.STRING, "topic");
            table.addSearchIndex(table.getColumnIndex("topic"));
            table.setPrimaryKey("topic");
            return table;
        }
        return transaction.getTable("class_MyMqttSubscription");
    }

    /**
     * Each schema mismatch throws RealmMigrationNeededException. The cases are a missing table, a
     * column count other than 1, a missing field, a type other than STRING, a primary key on
     * another column, or no search index.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MyMqttSubscription")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The MyMqttSubscription class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_MyMqttSubscription");
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The bound is 1 because the column count was just checked to be exactly 1, so this
        // records the name and type of the only column.
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type MyMqttSubscription");
            }
            columnIndices.put(fieldName, index);
        }
        INDEX_TOPIC = table.getColumnIndex("topic");

        if (!columnTypes.containsKey("topic")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'topic'");
        }
        if (columnTypes.get("topic") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'topic'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("topic")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'topic'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("topic"))) {
          throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'topic'");
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update set and a non-null topic, an existing row with that key is wrapped and reused.
     * For example, {"topic":"a/b"} when "a/b" is already stored edits that row. Otherwise a new
     * object is created. A JSON null topic is stored as "", and a missing "topic" key leaves the
     * field untouched.
     */
    public static io.bridarel.util.mqtt.MyMqttSubscription createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        io.bridarel.util.mqtt.MyMqttSubscription obj = null;
        if (update) {
            Table table = realm.getTable(io.bridarel.util.mqtt.MyMqttSubscription.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("topic")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("topic"));
                if (rowIndex != -1) {
                    obj = new MyMqttSubscriptionRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(io.bridarel.util.mqtt.MyMqttSubscription.class);
        }
        if (json.has("topic")) {
            if (json.isNull("topic")) {
                obj.setTopic("");
            } else {
                obj.setTopic(json.getString("topic"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object and reads the stream key by key. Unknown names are skipped, and
     * a null topic becomes "".
     */
    public static io.bridarel.util.mqtt.MyMqttSubscription createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        io.bridarel.util.mqtt.MyMqttSubscription obj = realm.createObject(io.bridarel.util.mqtt.MyMqttSubscription.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("topic")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTopic("");
                } else {
                    obj.setTopic(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static io.bridarel.util.mqtt.MyMqttSubscription copyOrUpdate(Realm realm, io.bridarel.util.mqtt.MyMqttSubscription object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object that already belongs to a Realm at the same path is returned as it is, with no
        // copy made.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        io.bridarel.util.mqtt.MyMqttSubscription realmObject = null;
        if (update) {
            Table table = realm.getTable(io.bridarel.util.mqtt.MyMqttSubscription.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1;
            // The primary key is required for the lookup, so a null topic throws
            // IllegalArgumentException here.
            if (object.getTopic() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, object.getTopic());
            }
            if (rowIndex != -1) {
                realmObject = new MyMqttSubscriptionRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so the call falls back to copy and inserts a new row.
                update = false;
            }
        }

        if (update) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static io.bridarel.util.mqtt.MyMqttSubscription copy(Realm realm, io.bridarel.util.mqtt.MyMqttSubscription newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with its primary key value, and the cache maps the source object to
        // its managed copy.
        io.bridarel.util.mqtt.MyMqttSubscription realmObject = realm.createObject(io.bridarel.util.mqtt.MyMqttSubscription.class, newObject.getTopic());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setTopic(newObject.getTopic() != null ? newObject.getTopic() : "");
        return realmObject;
    }

    /**
     * Returns the row unchanged, because topic is the only field, it is the key, and the lookup
     * already matched it.
     */
    static io.bridarel.util.mqtt.MyMqttSubscription update(Realm realm, io.bridarel.util.mqtt.MyMqttSubscription realmObject, io.bridarel.util.mqtt.MyMqttSubscription newObject, Map<RealmObject, RealmObjectProxy> cache) {
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy whose row or Realm is no longer valid prints as "Invalid object" instead of
        // reading the field.
        if (!isValid()) {
            return "Invalid object";
        }
        return "MyMqttSubscription = [{topic:" + getTopic() + "}]";
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into an int by XOR of its high and low halves. Together
        // with the path and table name, this keeps the hash in line with equals.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyMqttSubscriptionRealmProxy otherSubscription = (MyMqttSubscriptionRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = otherSubscription.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = otherSubscription.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != otherSubscription.row.getIndex()) return false;

        return true;
    }

    /**
     * This must match the name used in initTable and validateTable.
     */
    public static String getTableName() {
        return "class_MyMqttSubscription";
    }
}
