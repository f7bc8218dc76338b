/*
 * Tests the custom list module that the sample project opens first. It covers how CustomListModel
 * binds row properties into card views, what row links, the favourite button and the expand click
 * do, and how the search and filtering sheets narrow the rows. A test may edit a row's properties
 * map in MyMemory after setUp and before start, because the rows are bound from those maps when
 * the activity is built. The h2000dp qualifier gives a very tall screen, so all four sample rows
 * are laid out and findViewHolderForAdapterPosition returns a holder for each one.
 */
package io.bridarel.preview.project.module.customlist;

import static io.bridarel.preview.Fixtures.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.preview.Fixtures;
import io.bridarel.preview.R;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.preview.project.module.customlist.row.CustomListRow;
import io.bridarel.preview.project.module.customlist.row.CustomListRowActivity;
import io.bridarel.preview.project.module.favoritelist.FavoriteListObject;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyRealmHelper;
import io.bridarel.util.userinput.UserInput;
import io.bridarel.util.userinput.UserInputRead;
import io.realm.RealmResults;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CustomListTest {

    /**
     * Kept so that a test can pause, stop, restart and resume the same list activity around a row
     * activity.
     */
    private ActivityController<ProjectActivity> controller;
    private ProjectActivity activity;

    @Before
    public void setUp() throws Exception {
        Fixtures.loadSample();
    }

    /**
     * Must come after any property edits, because the rows are bound during setup and settling.
     */
    private void start() {
        controller = Fixtures.startProject();
        activity = controller.get();
    }

    /**
     * Casts whatever fills R.id.container, so callers rely on the list module being open, as it is
     * right after start.
     */
    private CustomListFragment fragment() {
        return (CustomListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return fragment().getView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.rv_custom_list);
    }

    /**
     * Takes the next intent started anywhere in the app, or null once none is left; each call
     * consumes one intent.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CustomListModel.ViewHolder row(int position) {
        // Returns null if the row at that position is not laid out.
        return (CustomListModel.ViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    private static TextView linkText(CustomListModel.ViewHolder holder, int index) {
        // Each child of ll_links is one link view holding a tv_link_text. The links come first and
        // the favourite button after them.
        return (TextView) holder.ll_links.getChildAt(index).findViewById(R.id.tv_link_text);
    }

    private static Map<String, String> properties(int index) {
        // The properties map of a row in the project's first custom list; changes to it are seen
        // by the next start.
        return MyMemory.getCurrentProjectCore().getCustomLists().get(0).getRows().get(index).getProperties();
    }

    private static float sp(float value) {
        // Converts sp to pixels with the app's display metrics, the same unit that getTextSize
        // reports.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private MenuItem menuItem(String title) {
        // ProjectActivity builds its menu without Activity.onCreateOptionsMenu, so the toolbar holds it
        settle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        // Looks the item up by its title and fails the test if no item matches.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private int iconRes(String title) {
        // The resource id the item's icon was created from, which tells the yellow icon of an
        // active search or filter from the white one.
        return shadowOf(menuItem(title).getIcon()).getCreatedFromResId();
    }

    @Test
    public void projectShowsSampleListWithRowsBound() {
        // Row 2 gets a subtitle of one space, and row 3 gets an empty title and subtitle. The
        // checks below show that a blank subtitle hides its own view, and that an empty title and
        // subtitle together hide the whole titles block.
        properties(2).put("subtitle_text", " ");
        properties(3).put("title_text", "");
        properties(3).put("subtitle_text", "");
        start();

        assertEquals(4, list().getAdapter().getItemCount());
        CustomListModel.ViewHolder first = row(0);
        assertEquals("Welcome to the preview", first.tv_title_text.getText().toString());
        assertEquals("News of the week", first.tv_subtitle_text.getText().toString());
        assertEquals("The first news item, with a link to the second module.", first.tv_supporting_text.getText().toString());
        assertEquals(View.GONE, first.iv_top_image.getVisibility());
        // #DE212121 and #8A212121 are #212121 at 87 and 54 percent alpha, the same alphas
        // MyMiscUtil.getColorStringWithAlpha gives for 87 and 54.
        assertEquals(Color.parseColor("#DE212121"), first.tv_title_text.getCurrentTextColor());
        assertEquals(Color.parseColor("#8A212121"), first.tv_subtitle_text.getCurrentTextColor());
        // The first row's title is 24sp; the compact row below gets 20sp.
        assertEquals(sp(24), first.tv_title_text.getTextSize(), 0.01f);
        // Link then favourite button; "parent" takes the list's colour
        assertEquals(View.VISIBLE, first.ll_links.getVisibility());
        assertEquals(2, first.ll_links.getChildCount());
        assertEquals("Open module", linkText(first, 0).getText().toString());
        assertEquals(Color.parseColor("#3F51B5"), linkText(first, 0).getCurrentTextColor());
        assertEquals("Favorite", linkText(first, 1).getText().toString());

        assertEquals(Color.parseColor("#FAFAFA"), row(1).card_view.getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#3F51B5"), linkText(row(1), 0).getCurrentTextColor());

        CustomListModel.ViewHolder compact = row(2);
        assertEquals(sp(20), compact.tv_title_text.getTextSize(), 0.01f);
        // The compact row has no links and a blank subtitle, so both are gone while the titles
        // block stays visible.
        assertEquals(View.GONE, compact.ll_links.getVisibility());
        assertEquals(View.GONE, compact.tv_subtitle_text.getVisibility());
        assertEquals(View.VISIBLE, compact.ll_titles.getVisibility());

        CustomListModel.ViewHolder untitled = row(3);
        assertEquals(View.GONE, untitled.ll_titles.getVisibility());
        // Even without titles, the links are still shown: three here, the first in the default
        // #212121 and the second in its own #E91E63.
        assertEquals(3, untitled.ll_links.getChildCount());
        assertEquals(Color.parseColor("#212121"), linkText(untitled, 0).getCurrentTextColor());
        assertEquals(Color.parseColor("#E91E63"), linkText(untitled, 1).getCurrentTextColor());
    }

    @Test
    public void linkClicksGoThroughLinkHelper() {
        start();
        // Row 1's first link is a web link and produces an ACTION_VIEW intent for its URL.
        row(1).ll_links.getChildAt(0).performClick();
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.org/"), web.getData());

        // A row's module link has no activity to reuse: it starts ProjectActivity on that module.
        row(0).ll_links.getChildAt(0).performClick();
        Intent module = started();
        assertEquals(ProjectActivity.class.getName(), module.getComponent().getClassName());
        // The target module's header id arrives as the firstModuleHeaderId extra.
        assertEquals(2, module.getIntExtra("firstModuleHeaderId", -1));
    }

    @Test
    public void favoriteButtonTogglesStoredStatus() {
        start();
        View favorite = row(0).ll_links.getChildAt(1);
        TextView text = (TextView) favorite.findViewById(R.id.tv_link_text);
        // An unset favourite is drawn in #212121 and a set one in #FFC107.
        assertEquals(Color.parseColor("#212121"), text.getCurrentTextColor());

        favorite.performClick();
        // One click stores one UserInput with pcuihId 1, holding pmId 101, the row id 1001 in arg1
        // and the new status "1" in arg2. UserInputRead then reads the status back as 1.
        assertEquals(1, UserInputRead.customListRowFavoriteStatus(1001));
        assertEquals(Color.parseColor("#FFC107"), text.getCurrentTextColor());
        RealmResults<UserInput> inputs = MyRealmHelper.getRealmInstance().where(UserInput.class).equalTo("pcuihId", 1).findAll();
        assertEquals(1, inputs.size());
        assertEquals(101, inputs.first().getPmId());
        assertEquals("1001", inputs.first().getArg1());
        assertEquals("1", inputs.first().getArg2());

        // A fresh bind shows the stored status
        list().getAdapter().notifyDataSetChanged();
        settle();
        assertEquals(Color.parseColor("#FFC107"), linkText(row(0), 1).getCurrentTextColor());

        // The row is looked up again after the rebind, and a second click sets the status back to
        // 0 and the colour back to #212121, so the button toggles.
        row(0).ll_links.getChildAt(1).performClick();
        assertEquals(0, UserInputRead.customListRowFavoriteStatus(1001));
        assertEquals(Color.parseColor("#212121"), linkText(row(0), 1).getCurrentTextColor());
    }

    @Test
    public void expandOpensRowActivityAndListShowsOpenedColor() {
        start();
        // Row 3 starts white and turns #EEEEEE once its row activity has been opened and the list
        // is shown again.
        assertEquals(Color.WHITE, row(3).card_view.getCardBackgroundColor().getDefaultColor());
        row(3).rl_row_custom_list_container.performClick();
        Intent intent = started();
        assertEquals(CustomListRowActivity.class.getName(), intent.getComponent().getClassName());
        // The row is passed by its id as a String extra, "1004" for row 3.
        assertEquals("1004", intent.getStringExtra("pmclrhId"));

        // The list activity is paused and stopped while the row activity runs and is restarted
        // afterwards. The opened colour is only expected after the resume and settle.
        controller.pause().stop();
        Activity rowActivity = Robolectric.buildActivity(CustomListRowActivity.class, intent).setup().get();
        assertEquals("Autumn workshop", text(rowActivity, R.id.tv_title_text));
        assertEquals("A hands-on workshop, with both kinds of links.", text(rowActivity, R.id.tv_supporting_text));

        controller.restart().resume();
        settle();
        assertEquals(Color.parseColor("#EEEEEE"), row(3).card_view.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void favoriteListRowBindsAndExpandsWithRowAndListExtras() throws Exception {
        start();
        // styleHolder also accepts a FavoriteListObject where the other tests pass a
        // CustomListObject; its bgColor #00796B colours the row's link.
        FavoriteListObject favoriteList = new ObjectMapper().readValue(
                "{\"pmId\":101,\"bgColor\":\"#00796B\",\"iconBgColor\":\"#FFFFFF\"}", FavoriteListObject.class);
        CustomListRow customListRow = MyMemory.getCurrentProjectCore().getCustomLists().get(0).getRows().get(0);
        CustomListModel.ViewHolder holder = new CustomListModel.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.row_custom_list, null, false));
        CustomListModel.styleHolder(holder, customListRow.getProperties(), customListRow, favoriteList, null, activity);
        assertEquals(Color.parseColor("#00796B"), linkText(holder, 0).getCurrentTextColor());

        holder.rl_row_custom_list_container.performClick();
        Intent intent = started();
        // From a favourite list, the expand intent carries no moduleHeaderString extra, yet the
        // row activity still shows the row's title and text.
        assertNull(intent.getStringExtra("moduleHeaderString"));
        Activity rowActivity = Robolectric.buildActivity(CustomListRowActivity.class, intent).setup().get();
        assertEquals("Welcome to the preview", text(rowActivity, R.id.tv_title_text));
        assertEquals("The first news item, with a link to the second module.", text(rowActivity, R.id.tv_supporting_text));
    }

    @Test
    public void recycledHolderTakesTheNewRowsClickAndTextLength() {
        // Gives row 0 an expanded_with_preview setting before binding.
        properties(0).put("supporting_text_exists", "expanded_with_preview");
        start();
        CustomListModel.ViewHolder holder = new CustomListModel.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.row_custom_list, null, false));
        // Bind the expand row with a preview, then the plain "onclick false" row on the same holder
        CustomListObject customList = MyMemory.getCurrentProjectCore().getCustomLists().get(0);
        for (CustomListRow customListRow : new CustomListRow[] {customList.getRows().get(0), customList.getRows().get(2)}) {
            CustomListModel.styleHolder(holder, customListRow.getProperties(), customListRow, customList, null, activity);
        }
        // A line limit of Integer.MAX_VALUE and no ellipsis show that the preview limit from row
        // 0's bind was reset for row 2.
        assertEquals(Integer.MAX_VALUE, holder.tv_supporting_text.getMaxLines());
        assertNull(holder.tv_supporting_text.getEllipsize());
        holder.rl_row_custom_list_container.performClick();
        // Row 2 does not react to clicks, so nothing is started, even though row 0's bind had set
        // a click on the same container.
        assertNull(started());
    }

    @Test
    public void searchAndFilteringSheetsNarrowRows() {
        start();
        // Menu items are passed to the activity, as a tap on them would be.
        activity.onOptionsItemSelected(menuItem("Filtering"));
        View filteringSheet = view(R.id.ll_filtering_sheet);
        assertEquals(View.VISIBLE, filteringSheet.getVisibility());
        ViewGroup options = (ViewGroup) view(R.id.ll_filtering_options);
        // The sample offers two filter options. Checking News and applying leaves two of the four
        // rows, turns the Filtering icon yellow and leaves Search white.
        assertEquals(2, options.getChildCount());
        CheckBox news = (CheckBox) options.getChildAt(0);
        assertEquals("News", news.getText().toString());
        news.setChecked(true);
        view(R.id.btn_filtering_apply).performClick();
        settle();
        assertEquals(View.GONE, filteringSheet.getVisibility());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(R.drawable.ic_filter_list_yellow_24dp, iconRes("Filtering"));
        assertEquals(R.drawable.ic_search_white_24dp, iconRes("Search"));

        activity.onOptionsItemSelected(menuItem("Search"));
        View searchSheet = view(R.id.ll_search_sheet);
        assertEquals(View.VISIBLE, searchSheet.getVisibility());
        ((EditText) view(R.id.et_search)).setText(" COMPACT ");
        view(R.id.btn_search_apply).performClick();
        settle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Short note", row(0).tv_title_text.getText().toString());
        assertEquals(R.drawable.ic_search_yellow_24dp, iconRes("Search"));

        // Back closes an open sheet and asks nothing
        activity.onOptionsItemSelected(menuItem("Search"));
        assertEquals(View.VISIBLE, searchSheet.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, searchSheet.getVisibility());
        activity.onOptionsItemSelected(menuItem("Filtering"));
        assertEquals(View.VISIBLE, filteringSheet.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, filteringSheet.getVisibility());
        // Back presses spent closing sheets raise no exit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
