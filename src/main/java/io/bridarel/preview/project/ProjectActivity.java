/*
 * Runs a project's modules inside one screen that has a toolbar, a navigation drawer and a single
 * fragment container. onCreate first checks that MyMemory holds a loaded project. It then builds
 * the views, the reveal enter transition and the drawer header, and launches either the first
 * module or the one named by the intent. Every module launch goes through launchModule, which may
 * swap in a LockFragment for a time-locked module. The fragment is then replaced at once or
 * through a pending fade-out/fade-in runnable, whose timing depends on currentModuleTransitionMode
 * and whether the drawer is open. currentFragment is shared state that the back button and the
 * options menu read to offer list search, filtering or web navigation. Fragments call back into
 * this class to swap the toolbar, show the loading snackbar and touch mask, or cover the module
 * with a block dialog.
 */
package io.bridarel.preview.project;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.materialviewpager.Utils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import io.bridarel.base.BaseActivity;
import io.bridarel.base.BaseApplication;
import io.bridarel.core.ModuleHeader;
import io.bridarel.core.ProjectCore;
import io.bridarel.core.UserObject;
import io.bridarel.core.profile.ProfileDetail;
import io.bridarel.core.profile.ProfileObject;
import io.bridarel.core.profile.ProfileSystem;
import io.bridarel.preview.InitialActivity;
import io.bridarel.preview.R;
import io.bridarel.preview.main.navdrawer.NavigationDrawerCallbacks;
import io.bridarel.preview.main.navdrawer.NavigationDrawerFragment;
import io.bridarel.preview.main.navdrawer.NavigationItemModel;
import io.bridarel.preview.model.UserModel;
import io.bridarel.preview.project.module.LockFragment;
import io.bridarel.preview.project.module.ModuleFragment;
import io.bridarel.preview.project.module.ModuleFragmentListener;
import io.bridarel.preview.project.module.ModuleModel;
import io.bridarel.preview.project.module.customlist.CustomListFragment;
import io.bridarel.preview.project.module.webview.WebViewFragment;
import io.bridarel.util.MyConfig;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyMiscUtil;
import io.bridarel.util.MySwitches;
import io.bridarel.util.MyTheme;
import io.bridarel.util.external.MaterialInterpolator;
import io.bridarel.util.external.RevealTransition;
import io.bridarel.util.link.MyLinkHelper;
import io.bridarel.util.mqtt.MyMqttActionHelper;
import io.bridarel.util.userinput.UserInputWrite;
import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the drawer callback so that a drawer pick becomes a module launch, and the module
 * fragment listener so that fragments can report a URI back.
 */
public class ProjectActivity extends BaseActivity implements NavigationDrawerCallbacks, ModuleFragmentListener {

    /**
     * Looked up in initNavDrawer through the framework fragment manager, while module fragments go
     * through the support manager. Most toolbar, menu and back handling reads it, so it must be
     * set before those run.
     */
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar mToolbar;
    private ProjectCore projectCore;
    /**
     * Updated only when a fragment is actually placed in the container: at once in startFragment,
     * but only after the fade-out in the animated path. Until then it still refers to the previous
     * module.
     */
    private Fragment currentFragment = null;

    /**
     * Only compared with currentModuleTransitionMode, so all that matters is that the three values
     * differ.
     */
    private int MODE_MODULE_TRANSITION_WITH_ANIMATION_AFTER_DRAWER_CLOSE = 0;
    private int MODE_MODULE_TRANSITION_WITH_ANIMATION_ON_DRAWER_CLOSE = 1;
    private int MODE_MODULE_TRANSITION_NO_ANIMATION = 2;

    /**
     * No code in this class reassigns it, so by default the fade transition is posted at once,
     * even while the drawer is open.
     */
    private int currentModuleTransitionMode = MODE_MODULE_TRANSITION_WITH_ANIMATION_ON_DRAWER_CLOSE;

    /**
     * mHandler is created in init() on the main thread. mPendingRunnable holds the transition most
     * recently built by scheduleFragment, and each new schedule overwrites it.
     */
    Handler mHandler;
    Runnable mPendingRunnable;

    // Circular Reveal Animation
    public static final String EXTRA_EPICENTER = "EXTRA_EPICENTER";
    // Twitter
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    // Loading Snackbar
    RelativeLayout rl_loading_snackbar = null;
    /**
     * Also looked up lazily in startLoading and _stopLoading when still null.
     */
    TextView tv_loading = null;
    CircularProgressBar cpb_snackbar = null;

    // Screen Blocker
    RelativeLayout rl_mask;

    // Block Container
    RelativeLayout rl_block_container;
    /**
     * Like rl_block_container, these are resolved on first use in blockCurrentModule instead of in
     * init.
     */
    RelativeLayout rl_block_dialog_container;
    TextView tv_block_title;
    TextView tv_block_description;

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the process was restarted and MyMemory lost the project, control goes back to
        // InitialActivity. The return keeps the rest of onCreate from using a null projectCore.
        super.onCreate(savedInstanceState);

        if (MyMemory.getProjectContainerCore() == null || MyMemory.getCurrentProjectCore() == null) {
            Intent startSplashActivity = new Intent(this, InitialActivity.class);
            startActivity(startSplashActivity);
            finish();
            return;
        }
        projectCore = MyMemory.getCurrentProjectCore();

        // The layout must be set before init and initNavDrawer look up views. initNavDrawer also
        // needs the mToolbar that init assigns.
        setContentView(R.layout.activity_project);
        init();
        initTransitions();
        initNavDrawer();
        // In the development environment only, subscribes to a fixed test MQTT topic.
        if (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT) {
            MyMqttActionHelper.subscribe((BaseApplication) getApplication(), "test/topic");
        }

        initTwitter();

        // Falls back to the first header, so the project must have at least one module header, or
        // get(0) throws.
        ModuleHeader currentModuleHeader = projectCore.getModuleHeaders().get(0);
        int firstModuleHeaderId = getIntent().getIntExtra("firstModuleHeaderId", -1);
        // The loop keeps the last header with a matching id. For example, extra 7 with header ids
        // [3, 7] picks the second header, and an id that matches none leaves the first one.
        if (firstModuleHeaderId != -1) {
            for (ModuleHeader moduleHeader : projectCore.getModuleHeaders()) {
                if (moduleHeader.getId() == firstModuleHeaderId) {
                    currentModuleHeader = moduleHeader;
                }
            }
        }

        // The module is launched before the push link is handled, so a pn_link navigates on top of
        // the first module.
        launchModule(currentModuleHeader);

        // Process push notification
        _processPushNotification();
    }

    /**
     * Handles a "pn_link" string extra by handing it to MyLinkHelper. When the extra is absent,
     * nothing happens.
     */
    private void _processPushNotification() {
        Intent intent = getIntent();
        String link = intent.getStringExtra("pn_link");
        if (link != null) {
            MyLinkHelper.goToLink(link, this);
        }
    }

    private void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        // The literal is a String, so Java resolves this call to this class's setTitle(String),
        // which writes straight to mToolbar. That is why mToolbar is assigned first.
        setTitle("");
        // A Handler created here binds to the main looper, so the transition runnables posted
        // later run on the UI thread.
        mHandler = new Handler();

        rl_loading_snackbar = (RelativeLayout) findViewById(R.id.rl_loading_snackbar);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        cpb_snackbar = (CircularProgressBar) findViewById(R.id.cpb_snackbar);

        // Set the progress indicator color
        cpb_snackbar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(this)
                .color(Color.WHITE)
                .sweepSpeed(1.0f)
                .strokeWidth(Utils.dpToPx(2, this))
                .style(CircularProgressDrawable.Style.ROUNDED)
                .build());

        // Set font
        Typeface typeface = MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM);
        tv_loading.setTypeface(typeface);
        // This text colour holds only until startLoading, which resets it to plain white.
        tv_loading.setTextColor(Color.parseColor(MyMiscUtil.getColorStringWithAlpha("#FFFFFF", 87)));

    }

    /**
     * Uses the circular reveal built by _createRevealTransition as the window enter transition.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initTransitions() {
        getWindow().setEnterTransition(_createRevealTransition());
    }

    private void initTwitter() {
        TwitterAuthConfig authConfig;
        authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));
    }

    /**
     * The reveal grows from radius 0 to the larger screen dimension, centred on the Point passed
     * in EXTRA_EPICENTER. For example, a 1080x1920 screen gives a maximum radius of 1920, which is
     * enough to cover the screen from the epicentre.
     */
    @TargetApi(19)
    private RevealTransition _createRevealTransition() {
        Point p = getIntent().getParcelableExtra(EXTRA_EPICENTER);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int maxRadius = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        RevealTransition revealTransition = new RevealTransition(p, 0, maxRadius, 500);
        // Both the base container and the system status bar background are targets, so both are
        // revealed together.
        revealTransition.addTarget(R.id.rl_base_container);
        revealTransition.addTarget(android.R.id.statusBarBackground);
        return revealTransition;
    }


    /**
     * Works out each drawer header setting from MyConfig. For most settings it uses the
     * "logged_in" variant when a profile system exists and the user has a profile object, then
     * passes all of them to the drawer in one setHeader call.
     */
    private void initNavDrawer() {

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.fragment_drawer);
        // Binds the drawer toggle to the current toolbar. setToolbar repeats this call whenever
        // the toolbar changes.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        MyConfig config = new MyConfig();
        ProfileSystem profileSystem = MyMemory.getProjectContainerCore().getProfileSystem();
        UserObject userObject = MyMemory.getAuthenticatedUser().getUserObject();

        Boolean hasProfileSystem = profileSystem != null;
        // This is false when the user has no profile object and otherwise equals hasProfileSystem.
        // So hasProfileObject true implies hasProfileSystem, and the paired checks below come down
        // to hasProfileObject.
        Boolean hasProfileObject = MyMemory.getAuthenticatedUser().getUserObject().getProfileObject() == null ? false : hasProfileSystem;

        ProfileObject profileObject = userObject.getProfileObject();

        String headerVisible = config.get(R.string.ck_nav_drawer_header_visible);
        String headerBackgroundImg = config.get(R.string.ck_nav_drawer_header_background_img);
        // The pattern used for several settings: the logged-in value wins unless it is the literal
        // "default". For example, a logged-in background image of "default" falls back to the base
        // image.
        String headerBackgroundImgValue = (hasProfileSystem && hasProfileObject) && !(config.get(R.string.ck_nav_drawer_header_background_img_logged_in)).equals("default") ? config.get(R.string.ck_nav_drawer_header_background_img_logged_in) : headerBackgroundImg;
        String headerBackgroundColor = config.get(R.string.ck_nav_drawer_header_background_color);
        String headerBackgroundColorValue = (hasProfileSystem && hasProfileObject) && !(config.get(R.string.ck_nav_drawer_header_background_color_logged_in)).equals("default") ? config.get(R.string.ck_nav_drawer_header_background_color_logged_in) : headerBackgroundColor;

        // Brand image; replaced by the logged-in setting when a profile exists
        String brandImage = config.get(R.string.ck_nav_drawer_brand_image);
        if (hasProfileSystem && hasProfileObject) {
            brandImage = config.get(R.string.ck_nav_drawer_brand_image_logged_in);
            // "default" and "profile_image" become the user's profile image. A numeric value is a
            // profile detail id whose value is used; the numeric string is kept if no detail has
            // that id. "profile_initials" and any other text pass through as the literal string.
            switch (brandImage) {
                case "default":
                case "profile_image":
                    brandImage = UserModel.getProfileImage(userObject, profileSystem);
                    break;
                case "profile_initials":
                    ProfileDetail detail = profileObject.getDetail(3);
                    break;
                default:
                    if (MyMiscUtil.isNumeric(brandImage)) {
                        ProfileDetail profileDetail = profileObject.getDetail(Integer.parseInt(brandImage));
                        if (profileDetail != null) {
                            brandImage = profileDetail.getValue();
                        }
                    }
            }
        }

        // Brand Image Rounded
        String brandImageRounded = config.get(R.string.ck_nav_drawer_brand_image_rounded);
        // "profile" means rounded only when a profile object exists.
        if (brandImageRounded.equals("profile")) {
            brandImageRounded = hasProfileSystem && hasProfileObject ? "true" : "false";
        }

        // Brand Image Visible
        String brandImageVisible = config.get(R.string.ck_nav_drawer_brand_image_visible);
        // Unlike the rounded setting, "profile" here means visible whenever a profile system is
        // configured, even with no profile object.
        if (brandImageVisible.equals("profile")) {
            brandImageVisible = hasProfileSystem ? "true" : "false";
        }

        String primaryText = config.get(R.string.ck_nav_drawer_primary_text);
        // The gate reads the base primary text key. Inside it, a numeric logged-in value selects
        // that profile detail's value, "default" becomes the profile name, and any other text is
        // used as is.
        if (hasProfileSystem && hasProfileObject && !(config.get(R.string.ck_nav_drawer_primary_text)).equals("default")) {
            primaryText = config.get(R.string.ck_nav_drawer_primary_text_logged_in);
            primaryText = (MyMiscUtil.isNumeric(primaryText)) ? profileObject.getDetail(Integer.parseInt(primaryText)).getValue()
                        : primaryText.equals("default") ? UserModel.getProfileName(userObject, profileSystem) : primaryText;

        }

        String secondaryText = config.get(R.string.ck_nav_drawer_secondary_text);
        // A numeric logged-in value again selects a profile detail. Unlike the primary text,
        // "default" gets no special mapping.
        if (hasProfileSystem && hasProfileObject && !(config.get(R.string.ck_nav_drawer_secondary_text)).equals("default")) {
            secondaryText = config.get(R.string.ck_nav_drawer_secondary_text_logged_in);
            secondaryText = (MyMiscUtil.isNumeric(secondaryText)) ? profileObject.getDetail(Integer.parseInt(secondaryText)).getValue()
                    : secondaryText;
        }

        String primaryTextColor = config.get(R.string.ck_nav_drawer_primary_text_color);
        // Text colours follow the same logged-in-unless-"default" rule as the header background.
        String primaryTextColorValue = (hasProfileSystem && hasProfileObject) && !(config.get(R.string.ck_nav_drawer_primary_text_color_logged_in)).equals("default") ? config.get(R.string.ck_nav_drawer_primary_text_color_logged_in) : primaryTextColor;

        String secondaryTextColor = config.get(R.string.ck_nav_drawer_secondary_text_color);
        String secondaryTextColorValue = (hasProfileSystem && hasProfileObject) && !(config.get(R.string.ck_nav_drawer_secondary_text_color_logged_in)).equals("default") ? config.get(R.string.ck_nav_drawer_secondary_text_color_logged_in) : secondaryTextColor;


        // Depends only on whether a profile system exists, not on whether this user has a profile.
        String drawerProfileMode = hasProfileSystem ? "profile" : "none";

        mNavigationDrawerFragment.setHeader(headerVisible, headerBackgroundImgValue, headerBackgroundColorValue, brandImage, brandImageRounded, brandImageVisible, primaryText, secondaryText, primaryTextColorValue, secondaryTextColorValue, drawerProfileMode);

    }

    // Navigation Drawer interface
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Get module header of current item in navdrawer
        ModuleHeader moduleHeader = NavigationItemModel.getNavMenu().get(position).getModuleHeader();
        // The position is an index into NavigationItemModel's menu list, so the drawer rows must
        // follow that list's order.
        launchModule(moduleHeader);
    }

    // Fragment
    public void startFragment(Fragment fragment, String title) {
        // Used when the mode is NO_ANIMATION, and swaps the fragment at once.
        // executePendingTransactions runs the commit synchronously, so the new fragment is
        // attached before the title changes and before the caller continues.
        currentFragment = fragment;

        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        fragmentManager.executePendingTransactions();

        // update the actionbar
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Builds the pending transition and then decides when it runs. With the drawer closed, or open
     * in ON_DRAWER_CLOSE mode, it is posted at once. With the drawer open in AFTER_DRAWER_CLOSE
     * mode, the drawer is closed and onDrawerClosed posts the transition later.
     */
    public void scheduleAndStartFragment(Fragment fragment, String title) {
        scheduleFragment(fragment, title);

        if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen()) {
            if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_WITH_ANIMATION_ON_DRAWER_CLOSE) {
                mHandler.post(mPendingRunnable);
            } else if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_WITH_ANIMATION_AFTER_DRAWER_CLOSE) {
                mNavigationDrawerFragment.closeDrawer();
            }
        } else {
            mHandler.post(mPendingRunnable);
        }

        // Runs on every branch, including when the transition is still waiting for the drawer to
        // close.
        setWindowColor(Color.BLACK);
    }

    /**
     * Acts only in AFTER_DRAWER_CLOSE mode. Clearing mPendingRunnable after posting it means a
     * later close does not replay the same transition.
     */
    public void onDrawerClosed() {
        if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_WITH_ANIMATION_AFTER_DRAWER_CLOSE) {
            if (mPendingRunnable != null) {
                mHandler.post(mPendingRunnable);
                mPendingRunnable = null;
            }
        }
    }

    /**
     * Only builds the runnable and does not run it. Callers post mPendingRunnable through
     * mHandler, either directly or via onDrawerClosed.
     */
    public void scheduleFragment(final Fragment fragment, final String title) {
        final RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        mPendingRunnable = new Runnable() {
            @Override
            public void run() {

                // Both animations are loaded fresh on each run, so every transition gets its own
                // listeners.
                final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_in);
                final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);

                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The container is made visible when the fade-in starts, undoing the
                        // INVISIBLE set at the end of the fade-out.
                        rl_container.setVisibility(RelativeLayout.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the container before the replace keeps the new fragment from
                        // flashing at full opacity before its fade-in.
                        rl_container.setVisibility(RelativeLayout.INVISIBLE);

                        // update the main content by replacing fragments
                        currentFragment = fragment;
                        // The swap happens only once the old content has faded out, so
                        // currentFragment and the toolbar title change at that moment, not when
                        // the module was scheduled.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                        fragmentManager.executePendingTransactions();
                        mToolbar.setTitle(title);

                        rl_container.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Runs the fade-out first. Its end listener does the swap and then starts the
                // fade-in, so the two animations always run in sequence.
                rl_container.startAnimation(fadeOut);

            }
        };
    }

    /**
     * Central entry for showing a module, used by onCreate and drawer selection. It picks the
     * fragment and title, applies a time lock if configured, records the opening, then dispatches
     * on currentModuleTransitionMode.
     */
    public void launchModule(ModuleHeader moduleHeader) {
        // Clears any block overlay left by the previous module so it does not cover the new one.
        unblockCurrentModule();

        ModuleFragment moduleFragment = ModuleModel.getModuleFragment(moduleHeader);
        String title = moduleHeader.getName();
        boolean userIsLocked = false;

        // if it is a time locked module, then switch moduleFragment to lockFragment and title to lock title
        Map<String, String> configValues = moduleHeader.getConfigValues();
        String timeLockEnabledStringValue = configValues.get("time_lock_enabled");
        // A missing key counts as false, and the comparison ignores case. For example, "TRUE"
        // enables the lock, while "yes" or "1" do not.
        boolean timeLockEnabled = timeLockEnabledStringValue == null ? false :
                (timeLockEnabledStringValue.toLowerCase().equals("true") ? true : false);

        if (timeLockEnabled) {
            try {
                String timeLockEndDateStringValue = configValues.get("time_lock_end_date");
                // The end time must match "yyyy-MM-dd HH:mm:ss" exactly. A missing or malformed
                // value lands in the catch below, so the module opens unlocked.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = dateFormat.parse(timeLockEndDateStringValue);
                // If time_lock_end_date is after the current date, switch module to lock screen
                Date currentDate = new Date();
                // The lock applies only while the end time is strictly later than now. Once it has
                // passed, the real module fragment is shown.
                if (date.after(currentDate)) {
                    userIsLocked = true;
                    title = moduleHeader.getName();
                    moduleFragment = LockFragment.newInstance(
                            configValues.get("time_lock_screen_message_title"),
                            configValues.get("time_lock_screen_message_description"),
                            title,
                            moduleHeader.getBgColor(),
                            moduleHeader.getTextColor()
                    );
                }
            } catch (Exception e) {
                // Parse failures are only logged, and launching continues with the unlocked
                // fragment.
                MyLog.quickLog("Could not parse time_lock_end_date with exception: " + e.toString());
            }
        }
        // The open is recorded before the fragment is shown, with 1 when the lock screen replaced
        // the module and 0 otherwise.
        UserInputWrite.moduleOpened(moduleHeader.getPmId(), moduleHeader.getId(), userIsLocked ? 1 : 0);

        if (this.currentModuleTransitionMode == MODE_MODULE_TRANSITION_NO_ANIMATION) {
            startFragment(moduleFragment, title);
        } else {
            scheduleAndStartFragment(moduleFragment, title);
        }
    }

    /**
     * Forwards to the drawer so that its highlighted item can follow a module opened some other
     * way.
     */
    public void selectNavItemWithModuleHeader(ModuleHeader moduleHeader) {
        mNavigationDrawerFragment.selectNavItemWithModuleHeader(moduleHeader);
    }

    // Toolbar
    public void setToolbar(Toolbar newToolbar) {
        // Passing null restores the default toolbar_actionbar. The method returns early when there
        // is no toolbar at all, or when the default toolbar is already active.
        if ((newToolbar == null && mToolbar == null)
                || (newToolbar == null && mToolbar.getId() == R.id.toolbar_actionbar)) {
            return;
        }

        // The outgoing toolbar is hidden and the incoming one shown, so only one toolbar is
        // visible at a time.
        mToolbar.setVisibility(View.GONE);
        if (newToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        } else {
            mToolbar = newToolbar;
        }
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        // Pads the new toolbar's top by the status bar height so its content sits below the status
        // bar.
        mToolbar.setPadding(0, _getStatusBarHeight(), 0, 0);

        // The drawer toggle is rebound because the action bar toolbar has changed.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);
        // The background is cast to ColorDrawable, and a null background counts as black.
        ColorDrawable colorDrawable = (ColorDrawable) mToolbar.getBackground();
        int backgroundColor;
        if (colorDrawable != null) {
            backgroundColor = colorDrawable.getColor();
        } else {
            backgroundColor = Color.BLACK;
        }
        // Only an exact opaque white background triggers this branch. It tints the white menu icon
        // black with SRC_ATOP and installs its own click handler that opens or closes the drawer
        // on the start edge.
        if (backgroundColor == Color.WHITE) {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_menu_white_24dp);
            drawable.setColorFilter(Color.BLACK, mode);

            // The custom icon is shown in place of the toggle's own indicator. Any other
            // background colour restores that default indicator.
            mNavigationDrawerFragment.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
            mNavigationDrawerFragment.getActionBarDrawerToggle().setHomeAsUpIndicator(drawable);
            mNavigationDrawerFragment.getActionBarDrawerToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNavigationDrawerFragment.getDrawerLayout().isDrawerVisible(Gravity.START)) {
                        mNavigationDrawerFragment.getDrawerLayout().closeDrawer(Gravity.START);
                    } else {
                        mNavigationDrawerFragment.getDrawerLayout().openDrawer(Gravity.START);
                    }
                }
            });
        } else {
            mNavigationDrawerFragment.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }


    /**
     * Reads the platform "status_bar_height" dimension in pixels. It returns 0 when the resource
     * id is not found.
     */
    public int _getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Writes directly to mToolbar, so it needs init to have run first.
     */
    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    public void setToolbarBackgroundColor(int color) {
        mToolbar.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        mToolbar.setTitleTextColor(color);
    }

    /**
     * Shows the loading snackbar and slides it down. The views are resolved lazily, so this works
     * even before init has cached them.
     */
    public void startLoading(int loadingColor) {

        if (rl_loading_snackbar == null) {
            rl_loading_snackbar = (RelativeLayout) findViewById(R.id.rl_loading_snackbar);
        }
        if (tv_loading == null) {
            tv_loading = (TextView) findViewById(R.id.tv_loading);
        }
        if (cpb_snackbar == null) {
            cpb_snackbar = (CircularProgressBar) findViewById(R.id.cpb_snackbar);
        }

        int snackbarColor;
        // A loadingColor of 0 selects the configured primary colour. Because 0 is fully
        // transparent, a transparent snackbar cannot be requested.
        if (loadingColor == 0) {
            MyConfig myConfig = new MyConfig();
            snackbarColor = Color.parseColor(myConfig.get(R.string.ck_primary_color));
        } else {
            snackbarColor = loadingColor;
        }
        rl_loading_snackbar.setBackgroundColor(snackbarColor);
        tv_loading.setTextColor(Color.WHITE);
        // _stopLoading checks for this exact text to decide whether to show "Complete!".
        tv_loading.setText("Loading...");

        rl_loading_snackbar.setVisibility(RelativeLayout.VISIBLE);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_down);
        MaterialInterpolator materialInterpolator = new MaterialInterpolator();
        slideDown.setInterpolator(materialInterpolator);
        rl_loading_snackbar.startAnimation(slideDown);
    }

    /**
     * Covers the current module with an overlay dialog that shows the given title and description.
     * Views are resolved lazily, and the typefaces and colours are applied on every call.
     */
    public void blockCurrentModule(String title, String description, Boolean clickable) {

        if (rl_block_container == null) rl_block_container = (RelativeLayout) findViewById(R.id.rl_block_container);
        if (tv_block_title == null) tv_block_title = (TextView) findViewById(R.id.tv_block_title);
        if (rl_block_dialog_container == null) rl_block_dialog_container = (RelativeLayout) findViewById(R.id.rl_block_dialog_container);
        if (tv_block_description == null) tv_block_description = (TextView) findViewById(R.id.tv_block_description);

        Typeface primaryHeaderTypeface = MyTheme.getTypefaceByKey(MyTheme.KEY_PRIMARY_HEADER_TYPEFACE);
        Typeface contentTypeface = MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE);

        tv_block_title.setTypeface(primaryHeaderTypeface);
        tv_block_description.setTypeface(contentTypeface);

        tv_block_title.setTextColor(MyMiscUtil.getColorWithAlpha("#000000", 87));
        tv_block_description.setTextColor(MyMiscUtil.getColorWithAlpha("#000000", 54));
        rl_block_dialog_container.setBackgroundDrawable(MyMiscUtil.getRoundedRectangleWithColor(Color.WHITE));
        tv_block_title.setText(title);
        tv_block_description.setText(description);

        // launchModule calls unblockCurrentModule on each launch, so the overlay never carries
        // over to the next module.
        rl_block_container.setVisibility(RelativeLayout.VISIBLE);

        // The listener is attached only when clickable is true and removed otherwise, so a later
        // non-clickable block does not open the drawer.
        if (clickable) {
            rl_block_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigationDrawerFragment.openDrawer();
                }
            });
        } else {
            rl_block_container.setOnClickListener(null);
        }


    }

    /**
     * Hides the block overlay with GONE. It is called at the start of every launchModule, so it
     * also runs when nothing is blocked.
     */
    public void unblockCurrentModule() {

        if (rl_block_container == null) rl_block_container = (RelativeLayout) findViewById(R.id.rl_block_container);
        rl_block_container.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Shows the loading snackbar and also fades in the mask over the screen.
     */
    public void startLoadingAndMakeScreenUnclickable(int loadingColor) {
        startLoading(loadingColor);
        if (rl_mask == null) rl_mask = (RelativeLayout) findViewById(R.id.rl_mask);
        rl_mask.setVisibility(RelativeLayout.VISIBLE);

        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_in);
        fadeInAnimation.setDuration(300);
        // A clickable mask consumes touches so they do not reach the views beneath it.
        // _stopLoading resets this when its fade-out ends.
        rl_mask.setClickable(true);
        rl_mask.startAnimation(fadeInAnimation);
    }

    /**
     * Replaces the snackbar text with the given message before hiding it. Unless the message is
     * exactly "Loading...", the "Complete!" substitution in _stopLoading does not happen.
     */
    public void stopLoading(String message) {
        TextView tv_loading = (TextView) findViewById(R.id.tv_loading);
        tv_loading.setText(message);
        // This uses a 1000 start offset, against 400 in stopLoading(), so the custom message stays
        // on screen longer before the slide-up.
        _stopLoading(1000);
    }

    public void stopLoading() {
        _stopLoading(400);
    }

    /**
     * startOffset delays the slide-up animation. The snackbar is set to GONE only when the
     * animation ends.
     */
    public void _stopLoading(int startOffset) {
        if (rl_loading_snackbar == null) {
            rl_loading_snackbar = (RelativeLayout) findViewById(R.id.rl_loading_snackbar);
        }

        if (tv_loading == null) {
            tv_loading = (TextView) findViewById(R.id.tv_loading);
        }

        // Text still at the startLoading value is replaced by "Complete!". A message set by
        // stopLoading(String) is left as is.
        if (tv_loading.getText().toString().equals("Loading...")) {
            tv_loading.setText("Complete!");
        }

        Animation slideUpAwayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_up_away);
        slideUpAwayAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_loading_snackbar.setVisibility(RelativeLayout.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideUpAwayAnimation.setStartOffset(startOffset);
        MaterialInterpolator materialInterpolator = new MaterialInterpolator();
        slideUpAwayAnimation.setInterpolator(materialInterpolator);
        rl_loading_snackbar.startAnimation(slideUpAwayAnimation);

        if (rl_mask == null) rl_mask = (RelativeLayout) findViewById(R.id.rl_mask);
        // The mask is faded only if it is showing. When the fade ends it becomes non-clickable and
        // GONE, which lets touches through again.
        if (rl_mask.getVisibility() == RelativeLayout.VISIBLE) {
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_mask.setClickable(false);
                    rl_mask.setVisibility(RelativeLayout.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_mask.startAnimation(fadeOutAnimation);

        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. With the drawer closed, the result depends on
        // currentFragment.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            // In a custom list, back only hides the search sheet (1) and the filtering sheet (2)
            // when they are showing. It never leaves the screen, so with both sheets hidden it
            // does nothing.
            if (currentFragment instanceof CustomListFragment) {
                CustomListFragment customListFragment = (CustomListFragment) currentFragment;
                if (customListFragment.searchBottomSheetVisible) {
                    customListFragment.showBottomSheet(false, 1);
                }
                if (customListFragment.filteringBottomSheetVisible) {
                    customListFragment.showBottomSheet(false, 2);
                }
            } else {
                // For any other fragment, back asks for confirmation. "Yes" sends the user to the
                // home screen instead of finishing this activity.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to exit the app?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds action items for the current fragment only while the drawer is closed; otherwise the
     * call goes to the superclass. Items are added by title, and onOptionsItemSelected matches on
     * those same titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only show items in the action bar relevant to this screen
        // if the drawer is not showing. Otherwise, let the drawer
        // decide what to show in the action bar.

        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Tracks the position of each added item, because menu.getItem works by position.
            // Search, when enabled, is always item 0, and filtering comes after it.
            int itemNumber = 0;
            if (currentFragment instanceof CustomListFragment) {
                CustomListFragment customListFragment = (CustomListFragment) currentFragment;

                if (customListFragment.searchEnabled()) {
                    int searchMenuItemIndex = itemNumber;
                    menu.add("Search");

                    // The yellow icon marks a search string that is in use. Filtering below does
                    // the same for a non-empty filter list.
                    if (customListFragment.currentSearchCriteria != null && customListFragment.currentSearchCriteria.getSearchString() != null) {
                        menu.getItem(searchMenuItemIndex).setIcon(R.drawable.ic_search_yellow_24dp);
                    } else {
                        menu.getItem(searchMenuItemIndex).setIcon(R.drawable.ic_search_white_24dp);
                    }

                    menu.getItem(searchMenuItemIndex).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    itemNumber++;
                }

                if (customListFragment.filteringEnabled()) {
                    int filteringMenuItemIndex = itemNumber;
                    menu.add("Filtering");

                    if (customListFragment.currentSearchCriteria != null && customListFragment.currentSearchCriteria.getFilters() != null && customListFragment.currentSearchCriteria.getFilters().size() != 0) {
                        menu.getItem(filteringMenuItemIndex).setIcon(R.drawable.ic_filter_list_yellow_24dp);
                    } else {
                        menu.getItem(filteringMenuItemIndex).setIcon(R.drawable.ic_filter_list_white_24dp);
                    }

                    menu.getItem(filteringMenuItemIndex).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    itemNumber++;
                }
            } else if (currentFragment instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) currentFragment;
                if (webViewFragment.webViewModule != null) {
                    // Navigation value "1" adds four items, with Back and Forward shown in the bar
                    // if there is room. Any other value adds only Refresh and Show In Browser.
                    if (webViewFragment.getCurrentWebViewItem().getEnableNavigation().trim().equals("1")) {
                        menu.add("Back");
                        menu.add("Forward");
                        menu.add("Refresh");
                        menu.add("Show In Browser");

                        // These positions are correct only because the items above are the first
                        // added and R.menu.main is inflated afterwards.
                        menu.getItem(0).setIcon(R.drawable.ic_arrow_back_white_24dp);
                        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                        menu.getItem(1).setIcon(R.drawable.ic_arrow_forward_white_24dp);
                        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                        menu.getItem(2).setIcon(R.drawable.ic_refresh_white_24dp);
                        menu.getItem(3).setIcon(R.drawable.ic_open_in_browser_white_24dp);

                    } else {
                        menu.add("Refresh");
                        menu.add("Show In Browser");
                        menu.getItem(0).setIcon(R.drawable.ic_refresh_white_24dp);
                        menu.getItem(1).setIcon(R.drawable.ic_open_in_browser_white_24dp);
                    }
                }
            }

            // The "test1" item exists only in the development environment.
            if (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT) menu.add("test1");
            getMenuInflater().inflate(R.menu.main, menu);

            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches on the item title. The settings id is consumed here, and every other path still
     * calls the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (currentFragment instanceof CustomListFragment) {
            CustomListFragment customListFragment = (CustomListFragment) currentFragment;

            // Each action runs only if the fragment still has that feature enabled, matching the
            // checks used to build the menu.
            if (customListFragment.searchEnabled() && item.getTitle().equals("Search")) {
                customListFragment.searchMenuItemClicked();
            }

            if (customListFragment.filteringEnabled() && item.getTitle().equals("Filtering")) {
                customListFragment.filteringMenuItemClicked();
            }

        } else if (currentFragment instanceof WebViewFragment) {
            WebViewFragment webViewFragment = (WebViewFragment) currentFragment;
            if (item.getTitle().equals("Refresh")) {
                // Web actions work on the web view for the fragment's current item. Back and
                // Forward show a toast when there is no history to move through.
                webViewFragment.getCurrentWebViewItemWebView().reload();
            }
            if (item.getTitle().equals("Show In Browser")) {
                // Opens the current item's link in an external browser through ACTION_VIEW.
                Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(webViewFragment.getCurrentWebViewItem().getLink()));
                startActivity(openURL);
            }
            if (item.getTitle().equals("Forward")) {
                if (webViewFragment.getCurrentWebViewItemWebView().canGoForward()) {
                    webViewFragment.getCurrentWebViewItemWebView().goForward();
                } else {
                    MyLog.quickToast("No pages to go forward to");
                }
            }
            if (item.getTitle().equals("Back")) {
                if (webViewFragment.getCurrentWebViewItemWebView().canGoBack()) {
                    webViewFragment.getCurrentWebViewItemWebView().goBack();
                } else {
                    MyLog.quickToast("No pages to go back to");
                }
            }
        }

        // Debugging only options
        if (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT) {
            // Debug item that logs whether search is enabled for a custom list, or otherwise logs
            // the fragment class.
            if (item.getTitle().equals("test1")) {
                if (currentFragment instanceof CustomListFragment) {
                    if (((CustomListFragment) currentFragment).searchEnabled()) {
                        MyLog.quickLog("Search enabled");
                    } else {
                        MyLog.quickLog("Search not enabled");
                    }
                } else {
                    MyLog.quickLog(currentFragment.getClass());
                }
            }

        }

        return super.onOptionsItemSelected(item);
    }

    // General
    @Override
    public void onFragmentInteraction(Uri uri) {
        // Shows the reported URI in a long toast.
        Toast.makeText(getApplicationContext(), uri.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
