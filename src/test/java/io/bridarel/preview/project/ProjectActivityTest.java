/*
 * Exercises ProjectActivity on the sample project: the drawer list and header, module launches
 * with their time lock and usage records, back handling, the loading bar, the block overlay,
 * toolbar swaps, the options menu, and the behaviour switched on by the bridarel.environment
 * property. setUp loads the sample into MyMemory before each test, and start builds and settles a
 * fresh activity. A test can therefore change MyMemory, a config map or the user first, and then
 * call start to see the effect. Usage records and subscriptions are read back from Realm through
 * MyRealmHelper. tearDown clears the environment property so that development behaviour does not
 * reach later tests.
 */
package io.bridarel.preview.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.core.ModuleHeader;
import io.bridarel.core.UserObject;
import io.bridarel.preview.Fixtures;
import io.bridarel.preview.R;
import io.bridarel.preview.model.UserModel;
import io.bridarel.preview.project.module.LockFragment;
import io.bridarel.preview.project.module.customlist.CustomListFragment;
import io.bridarel.preview.project.module.webview.WebViewFragment;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyRealmHelper;
import io.bridarel.util.external.RevealTransition;
import io.bridarel.util.mqtt.MyMqttSubscription;
import io.bridarel.util.userinput.UserInput;
import io.bridarel.util.userinput.UserInputWrite;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins from the sample's container, its first project and its user; tests
        // change these only after this call.
        Fixtures.loadSample();
    }

    @After
    public void tearDown() {
        System.clearProperty("bridarel.environment");
    }

    /**
     * Builds, sets up and settles a new activity on every call, so calling it again after a change
     * shows the changed state.
     */
    private static ProjectActivity start() {
        return Fixtures.startProject().get();
    }

    private static String text(ProjectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(ProjectActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    /**
     * The fragment that fills R.id.container is the open module, or null if none is there.
     */
    private static Object module(ProjectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads from the current project's module headers in sample order: as the tests below assert,
     * index 1 is the web module titled Website and index 2 is the time-locked Closing Party.
     */
    private static ModuleHeader header(int index) {
        return MyMemory.getCurrentProjectCore().getModuleHeaders().get(index);
    }

    /**
     * Works only where the background is a plain ColorDrawable; any other background makes the
     * cast throw.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void drawerListsTheModulesAndOpensTheTappedOne() {
        ProjectActivity activity = start();
        ListView items = (ListView) activity.findViewById(R.id.lv_drawer_items);
        // The sample project has three modules, and each gets one drawer row.
        assertEquals(3, items.getCount());
        assertEquals("Closing Party", items.getItemAtPosition(2).toString());
        assertTrue(module(activity) instanceof CustomListFragment);
        assertEquals("Programme", title(activity));
        assertTrue(activity.getWindow().getEnterTransition() instanceof RevealTransition);

        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        // performItemClick with a null view fires the list's item-click listener for position 1,
        // the same path a tap takes. The drawer is opened without animation just before, so it is
        // already open when the click arrives.
        items.performItemClick(null, 1, 1);
        // The new fragment and title are only checked after the looper has run for two seconds.
        Fixtures.settle();
        assertTrue(module(activity) instanceof WebViewFragment);
        assertEquals("Website", title(activity));
    }

    @Test
    public void headerFollowsTheUsersProfile() throws Exception {
        // The container's config map is taken before start and changed inside the loop below. Each
        // start reads it again, so one map drives several activities.
        Map<String, String> config = MyMemory.getProjectContainerCore().getConfigValues();
        ProjectActivity activity = start();
        View initials = activity.findViewById(R.id.tv_drawer_brand_initials);
        // With the sample user's profile, the header uses the logged-in values; the guest values
        // further down show the fallback.
        assertEquals(Color.parseColor("#1A237E"), color(activity.findViewById(R.id.rl_drawer_header)));
        assertEquals("Ada Lovelace", text(activity, R.id.tv_drawer_primary_text));
        assertEquals("ada@example.org", text(activity, R.id.tv_drawer_secondary_text));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tv_drawer_primary_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFD600"), ((TextView) activity.findViewById(R.id.tv_drawer_secondary_text)).getCurrentTextColor());
        // The initials come from the profile name, "Ada Lovelace" giving AL. They are shown in a
        // view clipped to its outline while the brand image view is hidden.
        assertEquals("AL", text(activity, R.id.tv_drawer_brand_initials));
        assertEquals(View.VISIBLE, initials.getVisibility());
        assertTrue(initials.getClipToOutline());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_drawer_brand_image).getVisibility());

        // "profile_image" and a detail id both show the image of that profile detail.
        String image = new File("src/main/res/drawable/ic_arrow_back_white_24dp.png").toURI().toString();
        // The image is a PNG from the app's own resources, given as a file URI, so loading it
        // needs no network. Details 1 and 5 both hold it, and detail 3 holds the name.
        MyMemory.setAuthenticatedUser(user("{\"id\":42,\"profileObject\":{\"details\":[{\"id\":1,\"value\":\"" + image + "\"},"
                + "{\"id\":5,\"value\":\"" + image + "\"},{\"id\":2,\"value\":\"\"},{\"id\":3,\"value\":\"Ada Lovelace\"}]}}"));
        // Both config values, the fixed key and a detail id, must end with the image shown and the
        // initials hidden.
        for (String brand : new String[] {"profile_image", "5"}) {
            config.put("nav_drawer_brand_image_logged_in", brand);
            ProjectActivity withImage = start();
            ImageView brandImage = (ImageView) withImage.findViewById(R.id.iv_drawer_brand_image);
            // The drawable may be set after setup returns, so the test idles the looper until it
            // appears before checking visibility.
            Fixtures.waitUntil(() -> brandImage.getDrawable() != null);
            assertEquals(View.VISIBLE, brandImage.getVisibility());
            assertEquals(View.GONE, withImage.findViewById(R.id.tv_drawer_brand_initials).getVisibility());
        }

        // Without a profile the base values hold and the brand image is square.
        MyMemory.setAuthenticatedUser(user("{\"id\":42}"));
        ProjectActivity guest = start();
        assertEquals(Color.parseColor("#3F51B5"), color(guest.findViewById(R.id.rl_drawer_header)));
        assertEquals("Bridarel Preview", text(guest, R.id.tv_drawer_primary_text));
        assertEquals("Welcome", text(guest, R.id.tv_drawer_secondary_text));
        // #DEFFFFFF is white at 87 percent alpha, the same value
        // MyMiscUtil.getColorStringWithAlpha gives for #FFFFFF and 87.
        assertEquals(Color.parseColor("#DEFFFFFF"), ((TextView) guest.findViewById(R.id.tv_drawer_secondary_text)).getCurrentTextColor());
        assertFalse(guest.findViewById(R.id.iv_drawer_brand_image).getClipToOutline());
        assertEquals(View.GONE, guest.findViewById(R.id.tv_drawer_brand_initials).getVisibility());
    }

    /**
     * Builds a user from JSON with Jackson, the same way loadSample turns the sample's user into a
     * UserModel.
     */
    private static UserModel user(String json) throws Exception {
        return new UserModel(new ObjectMapper().readValue(json, UserObject.class));
    }

    /**
     * Counts the stored records with pcuihId PCUIH_ID_MODULE_OPENED, pmhId 3, pmId 103 and the
     * given arg1. As the time-lock test shows, "1" marks an open that hit the lock and "0" an open
     * that reached the module.
     */
    private static long moduleOpened(String locked) {
        return MyRealmHelper.getRealmInstance().where(UserInput.class)
                .equalTo("pcuihId", UserInputWrite.PCUIH_ID_MODULE_OPENED)
                .equalTo("pmhId", 3).equalTo("pmId", 103).equalTo("arg1", locked).findAll().size();
    }

    @Test
    public void timeLockShowsTheLockUntilTheEndDate() {
        ProjectActivity activity = start();
        // With the sample's time_lock_end_date, this module is locked: it shows LockFragment, yet
        // the toolbar still takes the module's title.
        activity.launchModule(header(2));
        Fixtures.settle();
        assertTrue(module(activity) instanceof LockFragment);
        assertEquals("Not open yet", text(activity, R.id.tv_lock_title));
        assertEquals("Closing Party", title(activity));
        assertEquals(1, moduleOpened("1"));

        Map<String, String> config = header(2).getConfigValues();
        // An end date in the past lifts the lock.
        config.put("time_lock_end_date", "2000-01-01 00:00:00");
        activity.launchModule(header(2));
        Fixtures.settle();
        assertTrue(module(activity) instanceof WebViewFragment);
        // An end date that cannot be parsed also opens the module rather than locking it.
        config.put("time_lock_end_date", "next year");
        activity.launchModule(header(2));
        Fixtures.settle();
        assertTrue(module(activity) instanceof WebViewFragment);
        // Two unlocked opens are recorded as "0" and the earlier locked open is still counted
        // once, so each launch adds exactly one record.
        assertEquals(2, moduleOpened("0"));
        assertEquals(1, moduleOpened("1"));
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() {
        ProjectActivity activity = start();
        // The first back press on the opening module raises no exit dialog.
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.launchModule(header(1));
        Fixtures.settle();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Closing the drawer is animated. Each pass advances the looper by one 16 ms frame and
        // lets the drawer compute its scroll, for at most 100 frames; if it is still open after
        // that, the assertion below fails.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the drawer closed and a module other than the first open, back now asks whether to
        // exit.
        activity.onBackPressed();
        assertEquals("Are you sure you want to exit the app?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pushLinkOpensTheModule() {
        // A pn_link of "module:2" opens the Website module, the second drawer row, and marks that
        // row as checked in the drawer list.
        Intent intent = new Intent().putExtra("pn_link", "module:2");
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        Fixtures.settle();
        assertTrue(module(activity) instanceof WebViewFragment);
        assertEquals("Website", title(activity));
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_drawer_items)).getCheckedItemPosition());
    }

    @Test
    public void loadingBarAndMask() {
        ProjectActivity activity = start();
        View bar = activity.findViewById(R.id.rl_loading_snackbar);
        View mask = activity.findViewById(R.id.rl_mask);
        activity.startLoading(0);
        assertEquals("Loading...", text(activity, R.id.tv_loading));
        assertNotNull(bar.getAnimation());
        assertEquals(Color.parseColor("#3F51B5"), color(bar));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Without an argument, stopLoading shows "Complete!". The bar is hidden and its animation
        // cleared only after the looper has run.
        activity.stopLoading();
        assertEquals("Complete!", text(activity, R.id.tv_loading));
        Fixtures.settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(bar.getAnimation());

        // The colour given here replaces the bar's default #3F51B5. The mask becomes visible and
        // clickable, so taps land on the mask instead of the screen beneath.
        activity.startLoadingAndMakeScreenUnclickable(Color.RED);
        assertEquals(Color.RED, color(bar));
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(mask.isClickable());
        // A custom text replaces "Complete!", and settling hides the mask and makes it
        // non-clickable again.
        activity.stopLoading("Saved");
        assertEquals("Saved", text(activity, R.id.tv_loading));
        Fixtures.settle();
        assertEquals(View.GONE, mask.getVisibility());
        assertFalse(mask.isClickable());
    }

    @Test
    public void blockAndUnblockTheModule() {
        ProjectActivity activity = start();
        View block = activity.findViewById(R.id.rl_block_container);
        // blockCurrentModule shows the overlay with the given title and description, and
        // unblockCurrentModule hides it again.
        activity.blockCurrentModule("Closed", "Come back later", false);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("Closed", text(activity, R.id.tv_block_title));
        assertEquals("Come back later", text(activity, R.id.tv_block_description));
        activity.unblockCurrentModule();
        assertEquals(View.GONE, block.getVisibility());
    }

    @Test
    public void whiteToolbarTurnsOffTheDrawerIndicator() {
        ProjectActivity activity = start();
        // A toolbar with a white background turns the drawer indicator off and hides the
        // activity's own toolbar view. A light grey one, though pale, turns the indicator back on.
        Toolbar white = new Toolbar(activity);
        white.setBackgroundColor(Color.WHITE);
        activity.setToolbar(white);
        assertFalse(activity.mNavigationDrawerFragment.getActionBarDrawerToggle().isDrawerIndicatorEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_actionbar).getVisibility());

        Toolbar grey = new Toolbar(activity);
        grey.setBackgroundColor(Color.LTGRAY);
        activity.setToolbar(grey);
        assertTrue(activity.mNavigationDrawerFragment.getActionBarDrawerToggle().isDrawerIndicatorEnabled());
    }

    @Test
    public void optionsMenuHoldsTheModuleItemsAndTheSettings() {
        ProjectActivity activity = start();
        // The menu is read from the toolbar view that the activity uses as its action bar.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        // For the list module, its Search and Filtering items come before the settings item.
        assertEquals("Search", menu.getItem(0).getTitle());
        assertEquals("Filtering", menu.getItem(1).getTitle());
        assertNotNull(menu.findItem(R.id.action_settings));

        activity.launchModule(header(1));
        Fixtures.settle();
        // After switching to the web module, the menu has five items, with Back first and settings
        // last, so the module's own items are placed ahead of settings.
        assertEquals(5, menu.size());
        assertEquals("Back", menu.getItem(0).getTitle());
        assertEquals(R.id.action_settings, menu.getItem(4).getItemId());
    }

    @Test
    public void developmentEnvironmentSubscribesToTheTestTopic() {
        // Outside development nothing is subscribed. Two further starts in development leave
        // exactly one "test/topic" subscription, so repeated starts do not add duplicates.
        start();
        assertEquals(0, MyRealmHelper.getRealmInstance().where(MyMqttSubscription.class).findAll().size());
        System.setProperty("bridarel.environment", "development");
        start();
        start();
        assertEquals(1, MyRealmHelper.getRealmInstance().where(MyMqttSubscription.class).findAll().size());
        assertEquals("test/topic", MyRealmHelper.getRealmInstance().where(MyMqttSubscription.class).findAll().get(0).getTopic());
    }

    @Test
    public void developmentMenuItemLogsTheOpenModule() {
        System.setProperty("bridarel.environment", "development");
        // In development, an extra "test1" item follows the module's own items: third for the list
        // module and fifth for the web module. Selecting it logs under the "Bridarel" tag, a
        // search message for the list module and the open fragment's class for the web module.
        ProjectActivity activity = start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        assertEquals("test1", menu.getItem(2).getTitle());
        activity.onOptionsItemSelected(menu.getItem(2));
        assertEquals("Search enabled", lastLog());

        activity.launchModule(header(1));
        Fixtures.settle();
        assertEquals("test1", menu.getItem(4).getTitle());
        activity.onOptionsItemSelected(menu.getItem(4));
        assertEquals(WebViewFragment.class.toString(), lastLog());
    }

    /**
     * Returns the newest message logged under "Bridarel"; with no such message, the list lookup
     * throws an index error.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Bridarel");
        return logs.get(logs.size() - 1).msg;
    }
}
