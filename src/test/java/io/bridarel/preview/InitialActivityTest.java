/*
 * Checks the start-up path. InitialActivity fetches its data from a BridarelServer started on a
 * free port, whose URL is handed over through the bridarel.server.url system property. On success
 * it fills MyMemory and opens ProjectActivity; when the server cannot be reached it stays open and
 * shows a toast. Each activity test clears MyMemory first, so a value left by another test cannot
 * satisfy its assertions. The last test checks the MyMiscUtil colour and number helpers directly.
 */
package io.bridarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.server.BridarelServer;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyMiscUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    /**
     * Held in a field so tearDown can stop it even when an assertion fails; a test that stops the
     * server itself sets it back to null.
     */
    private BridarelServer server;

    @After
    public void tearDown() {
        // Null when no server was started, or when the test already stopped it, as
        // serverDownStaysAndToasts does.
        if (server != null) {
            server.stop();
        }
        // Removes the URL that Fixtures.startServer set, so a later test cannot pick up the
        // address of a stopped server.
        System.clearProperty("bridarel.server.url");
    }

    private static void clearMemory() {
        MyMemory.setProjectContainerCore(null);
        MyMemory.setCurrentProjectCore(null);
        MyMemory.setAuthenticatedUser(null);
    }

    @Test
    public void loadsTheContainerAndOpensTheFirstProject() throws Exception {
        clearMemory();
        server = Fixtures.startServer(Fixtures.SAMPLE_DATA);
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // InitialActivity finishes itself once it has handed over. waitUntil keeps idling the main
        // looper meanwhile and fails with "timed out" after five seconds.
        Fixtures.waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
        // The expected ids and the project name come from the sample data file served above.
        assertEquals(7, MyMemory.getProjectContainerCore().getId());
        assertEquals(11, MyMemory.getCurrentProjectId());
        assertEquals("Spring Conference", MyMemory.getCurrentProjectCore().getName());
        assertEquals(42, MyMemory.getAuthenticatedUser().getUserObject().getId());
    }

    @Test
    public void serverDownStaysAndToasts() throws Exception {
        clearMemory();
        server = Fixtures.startServer(Fixtures.SAMPLE_DATA);
        // Starting and then stopping the server leaves the system property pointing at an address
        // where nothing answers.
        server.stop();
        server = null;
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // When the load fails, a toast is the only visible sign, so the test waits on the toast
        // text rather than on the activity finishing.
        Fixtures.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Could not load the project", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed load leaves MyMemory as empty as clearMemory left it.
        assertNull(MyMemory.getProjectContainerCore());
    }

    @Test
    public void projectActivityWithoutDataGoesBackToInitialActivity() {
        clearMemory();
        // With MyMemory cleared, ProjectActivity is expected to start InitialActivity and finish
        // itself within setup, so no waiting is needed.
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourAndNumberRules() {
        // 87 percent of 255 is 221.85, which comes out as DE (222): the alpha is rounded to the
        // nearest value and placed in front of the RGB digits.
        assertEquals("#DEFFFFFF", MyMiscUtil.getColorStringWithAlpha("#FFFFFF", 87));
        // 54 percent of 255 is 137.7, which rounds to 138, written as 8A.
        assertEquals("#8A000000", MyMiscUtil.getColorStringWithAlpha("#000000", 54));
        // An eight-digit input already carries an alpha: its FF is replaced rather than kept, and
        // the hex digits come back in upper case.
        assertEquals("#8A3F51B5", MyMiscUtil.getColorStringWithAlpha("#FF3f51b5", 54));
        // getColorWithAlpha applies the same rule but returns the packed int instead of a string.
        assertEquals(Color.argb(0xDE, 0, 0, 0), MyMiscUtil.getColorWithAlpha("#000000", 87));

        assertTrue(MyMiscUtil.isNumeric("12"));
        assertTrue(MyMiscUtil.isNumeric("-3"));
        assertFalse(MyMiscUtil.isNumeric("1a"));
        // An empty string is not numeric, while "-3" shows that a leading minus sign is accepted.
        assertFalse(MyMiscUtil.isNumeric(""));
    }
}
