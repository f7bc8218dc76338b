/*
 * Robolectric tests of how user inputs are stored in Realm, committed to a local BridarelServer
 * and read back, plus UserInputRealmProxy's schema checks and JSON loading and the rows kept for
 * MQTT subscriptions. Before each test the sample data is loaded, a server is started on it and a
 * Realm instance is opened for the queries; after each test that server is stopped. store and
 * storeAt create inputs through UserInputHelper, and row fetches one by localId. sentLocalIds
 * lists what the server received, in arrival order.
 */
package io.bridarel.util.userinput;

import static org.junit.Assert.*;

import android.util.JsonReader;

import io.bridarel.base.BaseApplication;
import io.bridarel.preview.Fixtures;
import io.bridarel.server.BridarelServer;
import io.bridarel.util.MyRealmHelper;
import io.bridarel.util.mqtt.MyMqttActionHelper;
import io.bridarel.util.mqtt.MyMqttSubscription;
import io.realm.Realm;
import io.realm.UserInputRealmProxy;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInputTest {

    /**
     * Because MINUTE is a long, products such as 400 * 24 * 60 * MINUTE (34,560,000,000 ms for 400
     * days) are computed in long and don't overflow int.
     */
    private static final long MINUTE = 60000L;
    private Realm realm;
    private BridarelServer server;

    @Before
    public void setUp() throws Exception {
        Fixtures.loadSample();
        server = Fixtures.startServer(Fixtures.SAMPLE_DATA);
        realm = MyRealmHelper.getRealmInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void store(int pcuihId, String arg1, String arg2) {
        UserInputHelper.storeUserInput(UserInputHelper.createUserInput(pcuihId, 0, 12, arg1, arg2));
    }

    private static void storeAt(int pcuihId, String arg1, long millisAgo) {
        // The timestamp is millisAgo before now, so storeAt(7, "8", 3 * MINUTE) gives an input
        // three minutes old. The other arguments are the same on every call.
        UserInputHelper.storeUserInput(UserInputHelper.rawCreateUserInput(
                0, pcuihId, 1, 7, 1, 0, 12, arg1, "", "", "", "", new Date(System.currentTimeMillis() - millisAgo)));
    }

    private UserInput row(int localId) {
        return realm.where(UserInput.class).equalTo("localId", localId).findAll().first();
    }

    private List<Object> sentLocalIds() {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> input : server.getCommittedUserInputs()) {
            ids.add(input.get("localId"));
        }
        return ids;
    }

    @Test
    public void storedInputsGetLocalIdsOneAndTwo() {
        store(2, "1", null);
        store(2, "0", null);
        // Sorted by ascending localId, the rows must carry ids 1 and 2 in the order they were
        // stored. The arg2 passed as null must read back as an empty string.
        List<UserInput> rows = realm.where(UserInput.class).findAllSorted("localId", true);
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(0).getLocalId());
        assertEquals(2, rows.get(1).getLocalId());
        assertEquals(7, rows.get(1).getPcId());
        assertEquals("", rows.get(1).getArg2());
    }

    @Test
    public void commitMarksAnsweredInputsAndSkipsRecentAttempts() throws Exception {
        // A server that is started and then stopped leaves an address where nothing listens, so
        // the first commit fails. Setting bridarel.server.url afterwards sends later commits to
        // the live server.
        BridarelServer gone = Fixtures.startServer(Fixtures.SAMPLE_DATA);
        gone.stop();
        store(2, "1", "");
        store(2, "1", "");
        UserInputHelper.commitUserInputs(); // fails: 1 and 2 stay 2
        System.setProperty("bridarel.server.url", server.getBaseUrl());
        store(2, "1", "");
        UserInputHelper.commitUserInputs(); // sends only the new input 3
        // The test polls because the commit result arrives later. Status 1 marks an input the
        // server took; inputs 1 and 2 stay at 2 because their last attempt was only just made.
        Fixtures.waitUntil(() -> row(3).getCommitStatus() == 1);
        assertEquals(Arrays.asList(3), sentLocalIds());
        assertEquals(2, row(1).getCommitStatus());
        assertEquals(2, row(2).getCommitStatus());

        realm.beginTransaction();
        // Row 1's last attempt is backdated by 11 minutes, which makes it due again while row 2,
        // tried moments ago, is still skipped. The test therefore expects the retry wait to be
        // shorter than 11 minutes. Realm needs the surrounding transaction for this write.
        row(1).setLastCommitAttemptDate(new Date(System.currentTimeMillis() - 11 * MINUTE));
        realm.commitTransaction();
        UserInputHelper.commitUserInputs(); // only the stale attempt goes again
        Fixtures.waitUntil(() -> row(1).getCommitStatus() == 1);
        // The server keeps inputs in arrival order, so the retried input 1 comes after input 3.
        assertEquals(Arrays.asList(3, 1), sentLocalIds());
        assertEquals(2, row(2).getCommitStatus());
    }

    @Test
    public void favoriteStatusFollowsNewestInput() throws Exception {
        // Row 5 is marked and then unmarked, and row 6 is marked. The newest input decides each
        // row, so 5 reads 0 and 6 reads 1, and 7, which has no input, reads 0.
        UserInputWrite.customListFavorite(12, 5, 1);
        UserInputWrite.customListFavorite(12, 5, 0);
        UserInputWrite.customListFavorite(12, 6, 1);
        Fixtures.waitUntil(() -> server.getCommittedUserInputs().size() == 3);
        assertEquals(0, UserInputRead.customListRowFavoriteStatus(5));
        assertEquals(1, UserInputRead.customListRowFavoriteStatus(6));
        assertEquals(0, UserInputRead.customListRowFavoriteStatus(7));
    }

    @Test
    public void surveyAndNoteContainerReads() {
        storeAt(5, "3", 400 * 24 * 60 * MINUTE);
        storeAt(7, "8", 3 * MINUTE);
        storeAt(7, "9", 30 * 24 * 60 * MINUTE);
        storeAt(5, "4", 0);
        // Answer "3" counts as finished even at 400 days old. "8" exists only under pcuihId 7, so
        // it must not count as a finished survey.
        assertTrue(UserInputRead.hasSurveyBeenFinished(3));
        assertFalse(UserInputRead.hasSurveyBeenFinished(8));
        // Note container 8 was stored 3 minutes ago, inside a 5-minute window but outside a
        // 2-minute one. "4" sits under pcuihId 5 and so doesn't count. "9" is 30 days old (43,200
        // minutes), which is within 50,000 minutes.
        assertTrue(UserInputRead.hasNoteContainerBeenSubmittedInLastXMinutes(5, 8));
        assertFalse(UserInputRead.hasNoteContainerBeenSubmittedInLastXMinutes(2, 8));
        assertFalse(UserInputRead.hasNoteContainerBeenSubmittedInLastXMinutes(60, 4));
        assertTrue(UserInputRead.hasNoteContainerBeenSubmittedInLastXMinutes(50000, 9));
    }

    /** The UserInput table as initTable builds it, with one column's type swapped and no key. */
    private static ImplicitTransaction table(String swapped, ColumnType type) {
        ImplicitTransaction transaction = new ImplicitTransaction("schema");
        Table table = transaction.getTable(UserInputRealmProxy.getTableName());
        for (String name : UserInputRealmProxy.getFieldNames()) {
            // Column types follow the field name: names starting with arg are strings, names
            // ending in Date and timestamp are dates, and the rest are integers.
            ColumnType own = name.startsWith("arg") ? ColumnType.STRING
                    : name.endsWith("Date") || name.equals("timestamp") ? ColumnType.DATE : ColumnType.INTEGER;
            // Only the column named by swapped takes the given type; a name that matches no field,
            // as in table("", null), leaves every column at its own type.
            long index = table.addColumn(name.equals(swapped) ? type : own, name);
            if (index < 10) {
                table.addSearchIndex(index);
            }
        }
        return transaction;
    }

    @Test
    public void validateTableRefusesWrongSchema() {
        List<ImplicitTransaction> wrong = new ArrayList<>();
        wrong.add(new ImplicitTransaction("empty"));
        // Every column has its usual type, but no primary key is set.
        wrong.add(table("", null)); // no primary key
        // Each pair gives the primary key and then the column made INTEGER: a key on pcuId with
        // nothing swapped, localId with arg3 as an integer, and localId with timestamp as an
        // integer.
        for (String[] keyAndSwap : new String[][] {{"pcuId", ""}, {"localId", "arg3"}, {"localId", "timestamp"}}) {
            ImplicitTransaction transaction = table(keyAndSwap[1], ColumnType.INTEGER);
            transaction.getTable("class_UserInput").setPrimaryKey(keyAndSwap[0]);
            wrong.add(transaction);
        }
        ImplicitTransaction extra = new ImplicitTransaction("extra");
        // The table comes from initTable itself, with one extra column, arg6.
        UserInputRealmProxy.initTable(extra).addColumn(ColumnType.STRING, "arg6");
        wrong.add(extra);
        for (ImplicitTransaction transaction : wrong) {
            try {
                UserInputRealmProxy.validateTable(transaction);
                // fail throws an AssertionError, which the catch below doesn't take, so any schema
                // that passes stops the test and gives its position in the list.
                fail("accepted " + wrong.indexOf(transaction));
            } catch (RealmMigrationNeededException expected) {
            }
        }
        ImplicitTransaction right = table("", null);
        right.getTable("class_UserInput").setPrimaryKey("localId");
        // With all columns at their built types and localId as the key, validateTable must not
        // throw.
        UserInputRealmProxy.validateTable(right);
    }

    @Test
    public void proxiesCreateRowsFromJson() throws Exception {
        store(2, "1", "1");
        // With update true and localId 1 already stored, the row is updated and no new row is
        // added. pcuihId becomes 9, the null arg1 is stored as an empty string, arg2 (absent from
        // the JSON) keeps "1", and the ISO timestamp gives 1425213000000 ms.
        UserInput updated = UserInputRealmProxy.createOrUpdateUsingJsonObject(realm,
                new JSONObject("{\"localId\":1,\"pcuihId\":9,\"arg1\":null,\"timestamp\":\"2015-03-01T12:30:00Z\"}"), true);
        assertEquals(1, realm.where(UserInput.class).findAll().size());
        assertEquals(1, row(1).getLocalId());
        assertEquals(9, row(1).getPcuihId());
        assertEquals("", row(1).getArg1());
        assertEquals("1", row(1).getArg2());
        assertEquals(1425213000000L, updated.getTimestamp().getTime());

        // The stream must add a second row. It skips the unknown key x along with its array, reads
        // the null pcuId as 0 and the null arg2 as an empty string, and takes the numeric
        // timestamp as milliseconds.
        UserInput streamed = UserInputRealmProxy.createUsingJsonStream(realm, new JsonReader(new StringReader(
                "{\"localId\":4,\"pcuId\":null,\"x\":[1],\"arg2\":null,\"arg3\":\"c\",\"timestamp\":1000}")));
        assertEquals(2, realm.where(UserInput.class).findAll().size());
        assertEquals(4, streamed.getLocalId());
        assertEquals(0, streamed.getPcuId());
        assertEquals("", streamed.getArg2());
        assertEquals("c", streamed.getArg3());
        assertEquals(1000L, streamed.getTimestamp().getTime());
    }

    @Test
    public void subscribingTwiceKeepsOneRow() {
        BaseApplication app = (BaseApplication) BaseApplication.getAppContext();
        // Subscribing to news twice must leave one row for it, so with sport added there are two
        // rows in all.
        MyMqttActionHelper.subscribe(app, "news");
        MyMqttActionHelper.subscribe(app, "news");
        MyMqttActionHelper.subscribe(app, "sport");
        assertEquals(2, realm.where(MyMqttSubscription.class).findAll().size());
        assertEquals(1, realm.where(MyMqttSubscription.class).equalTo("topic", "news").findAll().size());
    }
}
