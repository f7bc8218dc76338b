/*
 * Robolectric tests that open ProjectActivity on a module header from the sample data and check
 * the web view fragment it shows: the URL its WebView last loaded, the titles of the toolbar menu
 * in order, and what Back and Show In Browser do. open must run first in each test, because it
 * builds the activity and stores the toolbar menu in the menu field that menuTitles and select
 * read. select goes through the activity's onOptionsItemSelected, the same entry point a tapped
 * item uses.
 */
package io.bridarel.preview.project.module.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import io.bridarel.preview.Fixtures;
import io.bridarel.preview.R;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.util.MyMemory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private ProjectActivity activity;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        Fixtures.loadSample();
    }

    private WebViewFragment open(int moduleHeaderId) {
        Intent intent = new Intent().putExtra("firstModuleHeaderId", moduleHeaderId);
        // setup() takes the activity through create, start and resume, so the fragment container
        // and toolbar exist by the time they are looked up.
        activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        Fixtures.settle();
        // ProjectActivity builds its menu without Activity.onCreateOptionsMenu, so the toolbar holds it
        menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        // If the opened module is not a web view, the cast throws a ClassCastException and the
        // test fails.
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        // Titles are read in menu order, so the list comparisons in the tests also check where
        // each item sits.
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private void select(String title) {
        // A title the menu lacks makes indexOf return -1, and getItem is then given that index.
        activity.onOptionsItemSelected(menu.getItem(menuTitles().indexOf(title)));
    }

    @Test
    public void webViewModuleLoadsLinkWithNavigationMenu() {
        WebViewFragment fragment = open(2);
        assertEquals("https://example.org/", shadowOf(fragment.getCurrentWebViewItemWebView()).getLastLoadedUrl());
        assertEquals(List.of("Back", "Forward", "Refresh", "Show In Browser", "Settings"), menuTitles());

        // The page loaded at open is the only one so far, so Back is expected to answer with a
        // toast instead of navigating.
        select("Back");
        assertEquals("No pages to go back to", ShadowToast.getTextOfLatestToast());

        select("Show In Browser");
        // getNextStartedActivity gives the intent the activity tried to start, here expected to be
        // a view intent that carries the page URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/"), browser.getData());
    }

    @Test
    public void menuWithoutNavigationHoldsRefreshAndShowInBrowser() {
        // The config is changed before open so that the activity is built with it. The expected
        // menu then drops Back and Forward and keeps Refresh, Show In Browser and Settings.
        MyMemory.getCurrentProjectCore().getModuleHeaders().get(2).getConfigValues().put("time_lock_enabled", "false");
        WebViewFragment fragment = open(3);
        assertEquals("https://example.org/party", shadowOf(fragment.getCurrentWebViewItemWebView()).getLastLoadedUrl());
        assertEquals(List.of("Refresh", "Show In Browser", "Settings"), menuTitles());
    }
}
