/*
 * Runs the whole app once against a data file and reports what the resulting screen shows, both as
 * text on standard output and as target/preview.png. It follows the same steps as the tests: it
 * starts the server, lets InitialActivity load and finish, and then builds ProjectActivity from
 * the intent that InitialActivity started. Native graphics mode is set so that drawing the window
 * produces real pixels for the PNG.
 */
package io.bridarel.preview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.preview.project.module.webview.WebViewFragment;
import io.bridarel.server.BridarelServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): not named like a test, so `mvn test` leaves it out. Starts the
 * server stand-in with a data file (-Dbridarel.data, the sample by default), launches
 * InitialActivity, follows it into ProjectActivity, prints what the screen shows and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPreview {

    @Test
    public void start() throws Exception {
        // The bridarel.data system property selects another file; when it is not set, the sample
        // file is used.
        String dataFile = System.getProperty("bridarel.data", Fixtures.SAMPLE_DATA.toString());
        BridarelServer server = Fixtures.startServer(Paths.get(dataFile));
        System.out.println("Server stand-in: " + server.getBaseUrl() + " serving " + dataFile);

        InitialActivity initialActivity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // Fails with "timed out" if InitialActivity has not finished within five seconds.
        Fixtures.waitUntil(() -> initialActivity.isFinishing());
        Intent next = shadowOf(initialActivity).getNextStartedActivity();
        // Building from next rather than from a bare ProjectActivity class passes on any extras
        // that InitialActivity put in the intent.
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, next).setup().get();
        // Gives posted work and the module's fade two seconds of looper time before any view is
        // read.
        Fixtures.settle();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        ListView drawerItems = (ListView) activity.findViewById(R.id.lv_drawer_items);
        for (int i = 0; i < drawerItems.getCount(); i++) {
            System.out.println("Drawer item: " + drawerItems.getItemAtPosition(i));
        }
        // The open module is whatever fragment fills R.id.container. A web module reports the URL
        // its WebView last loaded, and any other module prints its visible texts.
        Fragment module = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Module: " + module.getClass().getSimpleName());
        if (module instanceof WebViewFragment) {
            System.out.println("Page: " + shadowOf(((WebViewFragment) module).getCurrentWebViewItemWebView()).getLastLoadedUrl());
        } else {
            _printTexts(module.getView());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A direct draw does not advance the module's fade-in, so it is ended first.
        activity.findViewById(R.id.rl_container).clearAnimation();
        screen.draw(new Canvas(bitmap));
        // The absolute path is printed, so the file can be found whatever the working directory
        // was.
        File png = new File("target/preview.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each shown, non-empty TextView, indented by two
     * spaces. A TextView that is hidden or empty falls through to the else branch; since it is not
     * a ViewGroup, nothing is printed for it. Hidden groups are still descended into, but isShown
     * is false for their children, so nothing inside them prints either.
     */
    private static void _printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                _printTexts(group.getChildAt(i));
            }
        }
    }
}
