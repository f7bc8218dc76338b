/*
 * Maps the UserInput model onto a row of the "class_UserInput" table so that every property read
 * or write goes to storage instead of a Java field. initTable creates the table with its 16
 * columns, search indexes and the localId primary key, and validateTable checks an existing table
 * and fills the static column positions that every accessor relies on, so validateTable must run
 * before any accessor is used. Instances are built or filled from a JSONObject, from a streaming
 * JsonReader, or by copying or updating from another UserInput through copyOrUpdate, copy and
 * update. equals and hashCode identify an instance by realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.bridarel.util.userinput.UserInput;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides each UserInput accessor so that it reads or writes the inherited row through a column
 * position held in a static field; the inherited realm field is checked before each access.
 */
public class UserInputRealmProxy extends io.bridarel.util.userinput.UserInput
        implements RealmObjectProxy {

    /**
     * Column positions shared by all instances. They stay 0 until validateTable assigns them, so
     * accessors give correct results only after validateTable has run for the current schema.
     */
    private static long INDEX_LOCALID;
    private static long INDEX_PCUID;
    private static long INDEX_ID;
    private static long INDEX_PCUIHID;
    private static long INDEX_PCID;
    private static long INDEX_PID;
    private static long INDEX_PMHID;
    private static long INDEX_PMID;
    private static long INDEX_COMMITSTATUS;
    private static long INDEX_LASTCOMMITATTEMPTDATE;
    private static long INDEX_ARG1;
    private static long INDEX_ARG2;
    private static long INDEX_ARG3;
    private static long INDEX_ARG4;
    private static long INDEX_ARG5;
    private static long INDEX_TIMESTAMP;
    /**
     * Maps each name in FIELD_NAMES to its column position. It is null until validateTable builds
     * it, and each validateTable call replaces it with a new map.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Holds the 16 field names in the same order as the columns that initTable adds. validateTable
     * walks this list to resolve each column, so a new property needs an entry here as well as in
     * initTable and validateTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Built in a mutable list and then wrapped as unmodifiable, so callers of getFieldNames
        // cannot change the shared list.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("localId");
        fieldNames.add("pcuId");
        fieldNames.add("id");
        fieldNames.add("pcuihId");
        fieldNames.add("pcId");
        fieldNames.add("pId");
        fieldNames.add("pmhId");
        fieldNames.add("pmId");
        fieldNames.add("commitStatus");
        fieldNames.add("lastCommitAttemptDate");
        fieldNames.add("arg1");
        fieldNames.add("arg2");
        fieldNames.add("arg3");
        fieldNames.add("arg4");
        fieldNames.add("arg5");
        fieldNames.add("timestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The column stores a long and this getter narrows it to int, keeping only the low 32 bits: a
     * stored 4294967297 reads back as 1.
     */
    @Override
    public int getLocalId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_LOCALID);
    }

    /**
     * The int is widened to long before storage, so every int value round-trips unchanged through
     * getLocalId.
     */
    @Override
    public void setLocalId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_LOCALID, value);
    }

    /**
     * The remaining int getters and setters follow the same pattern as localId: validity check
     * first, then a long column narrowed to int on read or widened from int on write.
     */
    @Override
    public int getPcuId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PCUID);
    }

    @Override
    public void setPcuId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PCUID, value);
    }

    @Override
    public int getId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ID);
    }

    @Override
    public void setId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public int getPcuihId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PCUIHID);
    }

    @Override
    public void setPcuihId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PCUIHID, value);
    }

    @Override
    public int getPcId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PCID);
    }

    @Override
    public void setPcId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PCID, value);
    }

    @Override
    public int getpId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PID);
    }

    @Override
    public void setpId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PID, value);
    }

    @Override
    public int getPmhId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PMHID);
    }

    @Override
    public void setPmhId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PMHID, value);
    }

    @Override
    public int getPmId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PMID);
    }

    @Override
    public void setPmId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PMID, value);
    }

    /**
     * commitStatus is stored as a plain integer column. This class gives its values no meaning of
     * its own.
     */
    @Override
    public int getCommitStatus() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_COMMITSTATUS);
    }

    @Override
    public void setCommitStatus(int commitStatus) {
        realm.checkIfValid();
        row.setLong(INDEX_COMMITSTATUS, commitStatus);
    }

    /**
     * Date columns go through row.getDate and row.setDate using the position taken from
     * validateTable.
     */
    @Override
    public java.util.Date getLastCommitAttemptDate() {
        realm.checkIfValid();
        return row.getDate(INDEX_LASTCOMMITATTEMPTDATE);
    }

    @Override
    public void setLastCommitAttemptDate(java.util.Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_LASTCOMMITATTEMPTDATE, value);
    }

    /**
     * The five arg columns are string columns. The JSON and copy paths below store "" in place of
     * null when they write them.
     */
    @Override
    public java.lang.String getArg1() {
        realm.checkIfValid();
        return row.getString(INDEX_ARG1);
    }

    @Override
    public void setArg1(java.lang.String value) {
        realm.checkIfValid();
        row.setString(INDEX_ARG1, value);
    }

    @Override
    public java.lang.String getArg2() {
        realm.checkIfValid();
        return row.getString(INDEX_ARG2);
    }

    @Override
    public void setArg2(java.lang.String value) {
        realm.checkIfValid();
        row.setString(INDEX_ARG2, value);
    }

    @Override
    public java.lang.String getArg3() {
        realm.checkIfValid();
        return row.getString(INDEX_ARG3);
    }

    @Override
    public void setArg3(java.lang.String value) {
        realm.checkIfValid();
        row.setString(INDEX_ARG3, value);
    }

    @Override
    public java.lang.String getArg4() {
        realm.checkIfValid();
        return row.getString(INDEX_ARG4);
    }

    @Override
    public void setArg4(java.lang.String value) {
        realm.checkIfValid();
        row.setString(INDEX_ARG4, value);
    }

    @Override
    public java.lang.String getArg5() {
        realm.checkIfValid();
        return row.getString(INDEX_ARG5);
    }

    @Override
    public void setArg5(java.lang.String value) {
        realm.checkIfValid();
        row.setString(INDEX_ARG5, value);
    }

    /**
     * timestamp is the second date column and is handled the same way as lastCommitAttemptDate.
     */
    @Override
    public java.util.Date getTimestamp() {
        realm.checkIfValid();
        return row.getDate(INDEX_TIMESTAMP);
    }

    @Override
    public void setTimestamp(java.util.Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_TIMESTAMP, value);
    }

    /**
     * Creates and sets up the table only when it is absent. The order of addColumn calls fixes the
     * column positions, which follow the FIELD_NAMES order. An existing table is returned as it
     * is, with no check of its columns; validateTable does that checking.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserInput")) {
            Table table = transaction.getTable("class_UserInput");
            table.addColumn(ColumnType.INTEGER, "localId");
            table.addColumn(ColumnType.INTEGER, "pcuId");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.INTEGER, "pcuihId");
            table.addColumn(ColumnType.INTEGER, "pcId");
            table.addColumn(ColumnType.INTEGER, "pId");
            table.addColumn(ColumnType.INTEGER, "pmhId");
            table.addColumn(ColumnType.INTEGER, "pmId");
            table.addColumn(ColumnType.INTEGER, "commitStatus");
            table.addColumn(ColumnType.DATE, "lastCommitAttemptDate");
            table.addColumn(ColumnType.STRING, "arg1");
            table.addColumn(ColumnType.STRING, "arg2");
            table.addColumn(ColumnType.STRING, "arg3");
            table.addColumn(ColumnType.STRING, "arg4");
            table.addColumn(ColumnType.STRING, "arg5");
            table.addColumn(ColumnType.DATE, "timestamp");

            // set the indexes
            table.addSearchIndex(table.getColumnIndex("localId"));
            // Search indexes go on the first ten columns, localId through lastCommitAttemptDate.
            // The arg columns and timestamp get none, and validateTable checks indexes only on
            // those same ten columns.
            table.addSearchIndex(table.getColumnIndex("pcuId"));
            table.addSearchIndex(table.getColumnIndex("id"));
            table.addSearchIndex(table.getColumnIndex("pcuihId"));
            table.addSearchIndex(table.getColumnIndex("pcId"));
            table.addSearchIndex(table.getColumnIndex("pId"));
            table.addSearchIndex(table.getColumnIndex("pmhId"));
            table.addSearchIndex(table.getColumnIndex("pmId"));
            table.addSearchIndex(table.getColumnIndex("commitStatus"));
            table.addSearchIndex(table.getColumnIndex("lastCommitAttemptDate"));

            // set the primary keys for the current type
            table.setPrimaryKey("localId");

            // Reached only on first creation, after the columns, the indexes and the localId
            // primary key are in place.
            return table;
        }
        // getTable returns the table already in the transaction. It is not modified here.
        return transaction.getTable("class_UserInput");
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch it finds, in this order: missing
     * table, wrong column count, missing field, then per-field type, index and primary-key checks.
     * The static positions are already assigned by the time the type checks run, so a later throw
     * leaves them set from this table.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserInput")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserInput class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserInput");
        // The count must be exactly 16. An extra column fails here even if all expected fields are
        // present.
        if (table.getColumnCount() != 16) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 16 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records each column's type by name so the later checks can look up types without relying
        // on column order.
        for (long i = 0; i < 16; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // A new map is assigned on each call, so getColumnIndices reflects only the most recently
        // validated table.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name with no column, which is reported as a missing
            // field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type UserInput");
            }
            columnIndices.put(fieldName, index);
        }

        // These assignments use column lookup by name, so the accessors work even when the stored
        // column order differs from the order initTable uses.
        INDEX_LOCALID = table.getColumnIndex("localId");
        INDEX_PCUID = table.getColumnIndex("pcuId");
        INDEX_ID = table.getColumnIndex("id");
        INDEX_PCUIHID = table.getColumnIndex("pcuihId");
        INDEX_PCID = table.getColumnIndex("pcId");
        INDEX_PID = table.getColumnIndex("pId");
        INDEX_PMHID = table.getColumnIndex("pmhId");
        INDEX_PMID = table.getColumnIndex("pmId");
        INDEX_COMMITSTATUS = table.getColumnIndex("commitStatus");
        INDEX_LASTCOMMITATTEMPTDATE = table.getColumnIndex("lastCommitAttemptDate");
        INDEX_ARG1 = table.getColumnIndex("arg1");
        INDEX_ARG2 = table.getColumnIndex("arg2");
        INDEX_ARG3 = table.getColumnIndex("arg3");
        INDEX_ARG4 = table.getColumnIndex("arg4");
        INDEX_ARG5 = table.getColumnIndex("arg5");
        INDEX_TIMESTAMP = table.getColumnIndex("timestamp");

        // check for primary key
        if (!columnTypes.containsKey("localId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localId'");
        } else if (columnTypes.get("localId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'localId'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("localId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'localId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("localId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'localId'");
        }
        // Each indexed int field is checked in two steps: existence and INTEGER type first, then
        // the presence of a search index.
        if (!columnTypes.containsKey("pcuId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pcuId'");
        } else if (columnTypes.get("pcuId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pcuId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("pcuId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'pcuId'");
        }

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        } else if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }

        if (!columnTypes.containsKey("pcuihId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pcuihId'");
        } else if (columnTypes.get("pcuihId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pcuihId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("pcuihId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'pcuihId'");
        }

        if (!columnTypes.containsKey("pcId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pcId'");
        } else if (columnTypes.get("pcId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pcId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("pcId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'pcId'");
        }

        if (!columnTypes.containsKey("pId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pId'");
        } else if (columnTypes.get("pId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("pId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'pId'");
        }

        if (!columnTypes.containsKey("pmhId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pmhId'");
        } else if (columnTypes.get("pmhId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pmhId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("pmhId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'pmhId'");
        }

        if (!columnTypes.containsKey("pmId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pmId'");
        } else if (columnTypes.get("pmId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pmId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("pmId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'pmId'");
        }

        if (!columnTypes.containsKey("commitStatus")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'commitStatus'");
        } else if (columnTypes.get("commitStatus") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'commitStatus'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("commitStatus"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'commitStatus'");
        }

        // lastCommitAttemptDate must be a DATE column with a search index.
        if (!columnTypes.containsKey("lastCommitAttemptDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastCommitAttemptDate'");
        } else if (columnTypes.get("lastCommitAttemptDate") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'lastCommitAttemptDate'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("lastCommitAttemptDate"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'lastCommitAttemptDate'");
        }

        // The arg fields are checked only for existence and STRING type, with no index check,
        // which matches initTable giving them no search index.
        if (!columnTypes.containsKey("arg1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'arg1'");
        } else if (columnTypes.get("arg1") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'arg1'");
        }
        if (!columnTypes.containsKey("arg2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'arg2'");
        } else if (columnTypes.get("arg2") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'arg2'");
        }
        if (!columnTypes.containsKey("arg3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'arg3'");
        } else if (columnTypes.get("arg3") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'arg3'");
        }
        if (!columnTypes.containsKey("arg4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'arg4'");
        } else if (columnTypes.get("arg4") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'arg4'");
        }
        if (!columnTypes.containsKey("arg5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'arg5'");
        } else if (columnTypes.get("arg5") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'arg5'");
        }
        // timestamp is checked only for existence and DATE type, with no index check.
        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timestamp'");
        } else if (columnTypes.get("timestamp") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'timestamp'");
        }
    }

    /**
     * Returns the shared unmodifiable list itself; no copy is made.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map built by validateTable, or null if validateTable has not yet run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update set and a non-null localId in the JSON, it reuses the row whose primary key
     * matches; otherwise it creates a new object. It then writes only the keys that are present.
     * For int and date keys, JSONObject.isNull is true for both a missing key and an explicit
     * null, so either one leaves the field unchanged. For arg keys, has() tells the two apart: a
     * missing key is skipped and null stores "".
     */
    public static UserInput createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        UserInput resultUserInput = null;
        if (update) {
            Table table = realm.getTable(UserInput.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("localId")) {
                // findFirstLong searches the primary-key column and returns -1 when no row holds
                // that value, in which case the code below creates a new object.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("localId"));
                if (rowIndex != -1) {
                    resultUserInput = new UserInputRealmProxy();
                    resultUserInput.realm = realm;
                    // Wraps the existing row directly in a new proxy, so the writes below change
                    // that stored row in place.
                    resultUserInput.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, when localId is null or absent, or when no row matched.
        if (resultUserInput == null) {
            resultUserInput = realm.createObject(UserInput.class);
        }
        // localId is written again even on a reused row. The value is the same one that found the
        // row, so the key does not change.
        if (!json.isNull("localId")) {
            resultUserInput.setLocalId(json.getInt("localId"));
        }
        if (!json.isNull("pcuId")) {
            resultUserInput.setPcuId(json.getInt("pcuId"));
        }
        if (!json.isNull("id")) {
            resultUserInput.setId(json.getInt("id"));
        }
        if (!json.isNull("pcuihId")) {
            resultUserInput.setPcuihId(json.getInt("pcuihId"));
        }
        if (!json.isNull("pcId")) {
            resultUserInput.setPcId(json.getInt("pcId"));
        }
        if (!json.isNull("pId")) {
            resultUserInput.setpId(json.getInt("pId"));
        }
        if (!json.isNull("pmhId")) {
            resultUserInput.setPmhId(json.getInt("pmhId"));
        }
        if (!json.isNull("pmId")) {
            resultUserInput.setPmId(json.getInt("pmId"));
        }
        if (!json.isNull("commitStatus")) {
            resultUserInput.setCommitStatus(json.getInt("commitStatus"));
        }
        // A string value is parsed by JsonUtils.stringToDate. Any other value is read as epoch
        // milliseconds: 1000 gives a Date one second after the epoch. A value that is neither a
        // string nor convertible to a long makes getLong throw JSONException.
        if (!json.isNull("lastCommitAttemptDate")) {
            Object timestamp = json.get("lastCommitAttemptDate");
            if (timestamp instanceof String) {
                resultUserInput.setLastCommitAttemptDate(JsonUtils.stringToDate((String) timestamp));
            } else {
                resultUserInput.setLastCommitAttemptDate(new Date(json.getLong("lastCommitAttemptDate")));
            }
        }
        // {"arg1":null} stores "", while {} leaves arg1 as it was. The same rule holds for arg2
        // through arg5.
        if (json.has("arg1")) {
            if (json.isNull("arg1")) {
                resultUserInput.setArg1("");
            } else {
                resultUserInput.setArg1(json.getString("arg1"));
            }
        }
        if (json.has("arg2")) {
            if (json.isNull("arg2")) {
                resultUserInput.setArg2("");
            } else {
                resultUserInput.setArg2(json.getString("arg2"));
            }
        }
        if (json.has("arg3")) {
            if (json.isNull("arg3")) {
                resultUserInput.setArg3("");
            } else {
                resultUserInput.setArg3(json.getString("arg3"));
            }
        }
        if (json.has("arg4")) {
            if (json.isNull("arg4")) {
                resultUserInput.setArg4("");
            } else {
                resultUserInput.setArg4(json.getString("arg4"));
            }
        }
        if (json.has("arg5")) {
            if (json.isNull("arg5")) {
                resultUserInput.setArg5("");
            } else {
                resultUserInput.setArg5(json.getString("arg5"));
            }
        }
        // timestamp follows the same string-or-milliseconds rule as lastCommitAttemptDate.
        if (!json.isNull("timestamp")) {
            Object timestamp = json.get("timestamp");
            if (timestamp instanceof String) {
                resultUserInput.setTimestamp(JsonUtils.stringToDate((String) timestamp));
            } else {
                resultUserInput.setTimestamp(new Date(json.getLong("timestamp")));
            }
        }
        return resultUserInput;
    }

    /**
     * Always creates a new object, with no primary-key lookup, then reads one JSON object token by
     * token. Each branch has to consume exactly one value, or the next nextName call would land on
     * a value instead of a name. The reader must be positioned at the start of an object.
     */
    public static UserInput createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        UserInput obj = realm.createObject(UserInput.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // If an int or date field holds a JSON null, its condition fails, no later branch
            // matches the name, and the final else consumes the null with skipValue.
            if (name.equals("localId") && reader.peek() != JsonToken.NULL) {
                obj.setLocalId(reader.nextInt());
            } else if (name.equals("pcuId") && reader.peek() != JsonToken.NULL) {
                obj.setPcuId(reader.nextInt());
            } else if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId(reader.nextInt());
            } else if (name.equals("pcuihId") && reader.peek() != JsonToken.NULL) {
                obj.setPcuihId(reader.nextInt());
            } else if (name.equals("pcId") && reader.peek() != JsonToken.NULL) {
                obj.setPcId(reader.nextInt());
            } else if (name.equals("pId") && reader.peek() != JsonToken.NULL) {
                obj.setpId(reader.nextInt());
            } else if (name.equals("pmhId") && reader.peek() != JsonToken.NULL) {
                obj.setPmhId(reader.nextInt());
            } else if (name.equals("pmId") && reader.peek() != JsonToken.NULL) {
                obj.setPmId(reader.nextInt());
            } else if (name.equals("commitStatus") && reader.peek() != JsonToken.NULL) {
                obj.setCommitStatus(reader.nextInt());
            } else if (name.equals("lastCommitAttemptDate") && reader.peek() != JsonToken.NULL) {
                // A numeric date is used only when it is greater than -1. A value of 0 sets the
                // epoch, while -1 or -5 is read and discarded and leaves the field unchanged. A
                // string value is parsed by JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setLastCommitAttemptDate(new Date(timestamp));
                    }
                } else {
                    obj.setLastCommitAttemptDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("arg1")) {
                // A null arg value stores "" and then skipValue consumes the null token so the
                // reader moves on to the next name.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setArg1("");
                    reader.skipValue();
                } else {
                    obj.setArg1(reader.nextString());
                }
            } else if (name.equals("arg2")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setArg2("");
                    reader.skipValue();
                } else {
                    obj.setArg2(reader.nextString());
                }
            } else if (name.equals("arg3")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setArg3("");
                    reader.skipValue();
                } else {
                    obj.setArg3(reader.nextString());
                }
            } else if (name.equals("arg4")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setArg4("");
                    reader.skipValue();
                } else {
                    obj.setArg4(reader.nextString());
                }
            } else if (name.equals("arg5")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setArg5("");
                    reader.skipValue();
                } else {
                    obj.setArg5(reader.nextString());
                }
            } else if (name.equals("timestamp") && reader.peek() != JsonToken.NULL) {
                // Numeric timestamps follow the same greater-than-minus-one rule as
                // lastCommitAttemptDate.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setTimestamp(new Date(timestamp));
                    }
                } else {
                    obj.setTimestamp(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Consumes the value of any unknown name, and of a null on a non-arg field, so the
                // loop stays aligned on name tokens.
                reader.skipValue();
            }
        }
        // Closes the object that beginObject opened. The returned object has already been written
        // through its setters.
        reader.endObject();
        return obj;
    }

    /**
     * An object already bound to a realm with the same path is returned unchanged, with no copy
     * and no cache entry. Otherwise, when update is set and a row with the same localId exists,
     * that row is overwritten by update; in every other case copy makes a new row.
     */
    public static UserInput copyOrUpdate(Realm realm, UserInput object, boolean update,
            Map<RealmObject, RealmObjectProxy> cache) {
        // The path comparison is the only check, so an object from another Realm instance opened
        // on the same file also counts as already present.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        UserInput realmObject = null;
        boolean canUpdate = update;
        if (update) {
            Table table = realm.getTable(UserInput.class);
            // The lookup uses the source object's localId against the primary-key column. A result
            // of -1 clears canUpdate so the code falls back to copy.
            long rowIndex = table.findFirstLong(table.getPrimaryKey(), object.getLocalId());
            if (rowIndex != -1) {
                realmObject = new UserInputRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records which managed proxy the source object was matched to before its fields
                // are overwritten.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates the row with localId as its primary key and caches the mapping from the source
     * object to the new proxy, then writes every field. A null date becomes new Date(0), the
     * epoch, and a null string becomes "", so a source with null arg2 stores "".
     */
    public static UserInput copy(Realm realm, UserInput newObject, boolean update,
            Map<RealmObject, RealmObjectProxy> cache) {
        // createObject receives the key value at creation time, so the new row has its primary key
        // from the start instead of receiving it from a later setter.
        UserInput realmObject = realm.createObject(UserInput.class, Integer.valueOf(newObject.getLocalId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setLocalId(newObject.getLocalId());
        realmObject.setPcuId(newObject.getPcuId());
        realmObject.setId(newObject.getId());
        realmObject.setPcuihId(newObject.getPcuihId());
        realmObject.setPcId(newObject.getPcId());
        realmObject.setpId(newObject.getpId());
        realmObject.setPmhId(newObject.getPmhId());
        realmObject.setPmId(newObject.getPmId());
        realmObject.setCommitStatus(newObject.getCommitStatus());
        realmObject.setLastCommitAttemptDate(newObject.getLastCommitAttemptDate() != null
                ? newObject.getLastCommitAttemptDate() : new Date(0));
        realmObject.setArg1(newObject.getArg1() != null ? newObject.getArg1() : "");
        realmObject.setArg2(newObject.getArg2() != null ? newObject.getArg2() : "");
        realmObject.setArg3(newObject.getArg3() != null ? newObject.getArg3() : "");
        realmObject.setArg4(newObject.getArg4() != null ? newObject.getArg4() : "");
        realmObject.setArg5(newObject.getArg5() != null ? newObject.getArg5() : "");
        realmObject.setTimestamp(newObject.getTimestamp() != null ? newObject.getTimestamp() : new Date(0));
        return realmObject;
    }

    /**
     * Overwrites every field except localId, which is the key used to find this row. It applies
     * the same null rules as copy: epoch for null dates and "" for null strings.
     */
    static UserInput update(Realm realm, UserInput realmObject, UserInput newObject,
            Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setPcuId(newObject.getPcuId());
        realmObject.setId(newObject.getId());
        realmObject.setPcuihId(newObject.getPcuihId());
        realmObject.setPcId(newObject.getPcId());
        realmObject.setpId(newObject.getpId());
        realmObject.setPmhId(newObject.getPmhId());
        realmObject.setPmId(newObject.getPmId());
        realmObject.setCommitStatus(newObject.getCommitStatus());
        realmObject.setLastCommitAttemptDate(newObject.getLastCommitAttemptDate() != null
                ? newObject.getLastCommitAttemptDate() : new Date(0));
        realmObject.setArg1(newObject.getArg1() != null ? newObject.getArg1() : "");
        realmObject.setArg2(newObject.getArg2() != null ? newObject.getArg2() : "");
        realmObject.setArg3(newObject.getArg3() != null ? newObject.getArg3() : "");
        realmObject.setArg4(newObject.getArg4() != null ? newObject.getArg4() : "");
        realmObject.setArg5(newObject.getArg5() != null ? newObject.getArg5() : "");
        realmObject.setTimestamp(newObject.getTimestamp() != null ? newObject.getTimestamp() : new Date(0));
        return realmObject;
    }

    /**
     * Shows all 16 fields in a fixed bracketed layout. For an object that is no longer valid it
     * returns "Invalid object" before calling any getter.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        return "UserInput = [{localId:" + getLocalId() + "},{pcuId:" + getPcuId() + "},{id:" + getId()
                + "},{pcuihId:" + getPcuihId() + "},{pcId:" + getPcId() + "},{pId:" + getpId()
                + "},{pmhId:" + getPmhId() + "},{pmId:" + getPmId() + "},{commitStatus:" + getCommitStatus()
                + "},{lastCommitAttemptDate:" + getLastCommitAttemptDate() + "},{arg1:" + getArg1()
                + "},{arg2:" + getArg2() + "},{arg3:" + getArg3() + "},{arg4:" + getArg4()
                + "},{arg5:" + getArg5() + "},{timestamp:" + getTimestamp() + "}]";
    }

    /**
     * Combines realm path, table name and row index with the usual 17 and 31 multipliers. The long
     * row index is folded into an int by XORing its high and low halves: row 5 contributes 5.
     * These are the same three values that equals compares.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same realm path, table
     * name and row index, even if they are separate Java objects. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInputRealmProxy aUserInput = (UserInputRealmProxy) o;

        String realmName = realm.getPath();
        String otherRealmName = aUserInput.realm.getPath();
        // The realm paths are compared with a null-tolerant check, so two null paths count as
        // equal.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserInput.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        // Row index is the last test, applied only after the realm and the table already match.
        return row.getIndex() == aUserInput.row.getIndex();
    }

    /**
     * Returns the same table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_UserInput";
    }
}
