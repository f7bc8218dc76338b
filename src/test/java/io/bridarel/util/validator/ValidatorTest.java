/*
 * Tests of ValidatorHelper.validate against a local BridarelServer that is started on the sample
 * data before each test and stopped after it. The validate helper turns each callback into a
 * string, in arrival order, and waits until the given number of events has come. onValidatorStart
 * gives "start", onSuccess gives the validity, message and raw body, and onFailure gives the
 * message. message keeps only the validity and message of the second event.
 */
package io.bridarel.util.validator;

import static io.bridarel.util.validator.ValidatorHelper.*;
import static org.junit.Assert.assertEquals;

import io.bridarel.preview.Fixtures;
import io.bridarel.server.BridarelServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    private BridarelServer server;

    @Before
    public void setUp() throws Exception {
        Fixtures.loadSample();
        server = Fixtures.startServer(Fixtures.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the callback got, in order; waits until the given number of calls arrived. */
    private static List<String> validate(int id, String value, int calls) throws Exception {
        List<String> events = new ArrayList<>();
        ValidatorHelper.validate(id, value, new ValidatorCallback() {
            public void onValidatorStart() {
                events.add("start");
            }

            public void onSuccess(String raw, ValidatorResponse response) {
                events.add(response.isValid() + " " + response.getMessage() + " " + raw);
            }

            public void onFailure(String message) {
                events.add("failure " + message);
            }
        });
        // waitUntil throws an AssertionError if the count isn't reached in time, which fails the
        // test unless the caller catches it.
        Fixtures.waitUntil(() -> events.size() >= calls);
        return events;
    }

    @Test
    public void emailIsValidatedByTheServer() throws Exception {
        assertEquals(Arrays.asList("start", "true OK {\"valid\":true,\"message\":\"OK\"}"),
                validate(ID_EMAIL_VALIDATOR, "ada@example.org", 2));
        // An address whose domain has no top-level part is expected to be rejected, with the
        // server's message and raw JSON passed through.
        assertEquals(Arrays.asList("start", "false Email must look like name@domain.tld "
                        + "{\"valid\":false,\"message\":\"Email must look like name@domain.tld\"}"),
                validate(ID_EMAIL_VALIDATOR, "ada@example", 2));
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        BridarelServer gone = Fixtures.startServer(Fixtures.SAMPLE_DATA);
        // The stopped server leaves an address where nothing answers, so after start the callback
        // must report a failure.
        gone.stop();
        assertEquals(Arrays.asList("start", "failure Request to server failed"),
                validate(ID_EMAIL_VALIDATOR, "ada@example.org", 2));
    }

    @Test
    public void unknownValidatorOnlyStarts() throws Exception {
        List<String> events = validate(99, "ada@example.org", 1);
        try {
            // Once start has arrived, the test waits for any further event. The time-out is
            // swallowed, and start must be the only event.
            Fixtures.waitUntil(() -> events.size() > 1);
        } catch (AssertionError timedOut) {
            // nothing more came in five seconds
        }
        assertEquals(Arrays.asList("start"), events);
    }

    @Test
    public void eachValidatorSendsItsValueUnderItsOwnKey() throws Exception {
        // "ab" is too short for a username (3 to 20) and for a password (8 or more), so each ID is
        // expected to reach its own check.
        assertEquals("false Username must be 3 to 20 characters long", message(ID_USERNAME_VALIDATOR, "ab"));
        assertEquals("false Password must be at least 8 characters long", message(ID_PASSWORD_VALIDATOR, "ab"));
        assertEquals("true OK", message(ID_FULLNAME_VALIDATOR, "Ada Lovelace"));
    }

    private static String message(int id, String value) throws Exception {
        // The regex cuts from the first space followed by a brace to the end, which drops the raw
        // JSON: "true OK {...}" becomes "true OK".
        return validate(id, value, 2).get(1).replaceAll(" \\{.*", "");
    }
}
