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
        Fixtures.waitUntil(() -> events.size() >= calls);
        return events;
    }

    private static boolean valid(int id, String value) throws Exception {
        return validate(id, value, 2).get(1).startsWith("true ");
    }

    @Test
    public void emailIsValidatedByTheServer() throws Exception {
        assertEquals(Arrays.asList("start", "true OK {\"valid\":true,\"message\":\"OK\"}"),
                validate(ID_EMAIL_VALIDATOR, "ada@example.org", 2));
        assertEquals(Arrays.asList("start", "false Email must look like name@domain.tld "
                        + "{\"valid\":false,\"message\":\"Email must look like name@domain.tld\"}"),
                validate(ID_EMAIL_VALIDATOR, "ada@example", 2));
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        BridarelServer gone = Fixtures.startServer(Fixtures.SAMPLE_DATA);
        gone.stop();
        assertEquals(Arrays.asList("start", "failure Request to server failed"),
                validate(ID_EMAIL_VALIDATOR, "ada@example.org", 2));
    }

    @Test
    public void unknownValidatorOnlyStarts() throws Exception {
        List<String> events = validate(99, "ada@example.org", 1);
        try {
            Fixtures.waitUntil(() -> events.size() > 1);
        } catch (AssertionError timedOut) {
            // nothing more came in five seconds
        }
        assertEquals(Arrays.asList("start"), events);
    }

    @Test
    public void otherValidatorsApplyTheirRules() throws Exception {
        assertEquals(Arrays.asList(true, true, true, false, false, false),
                Arrays.asList(valid(ID_USERNAME_VALIDATOR, "ada_99"), valid(ID_USERNAME_VALIDATOR, "abc"),
                        valid(ID_USERNAME_VALIDATOR, "a2345678901234567890"),
                        valid(ID_USERNAME_VALIDATOR, "ab"), valid(ID_USERNAME_VALIDATOR, "a23456789012345678901"),
                        valid(ID_USERNAME_VALIDATOR, "ada-99")));
        assertEquals(Arrays.asList(true, false, false, false),
                Arrays.asList(valid(ID_PASSWORD_VALIDATOR, "abcdefg1"), valid(ID_PASSWORD_VALIDATOR, "abcdef1"),
                        valid(ID_PASSWORD_VALIDATOR, "abcdefgh"), valid(ID_PASSWORD_VALIDATOR, "12345678")));
        assertEquals(Arrays.asList(true, false, false),
                Arrays.asList(valid(ID_FULLNAME_VALIDATOR, "Ada Lovelace"), valid(ID_FULLNAME_VALIDATOR, " Ada "),
                        valid(ID_FULLNAME_VALIDATOR, "")));
    }
}
