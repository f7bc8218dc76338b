/*
 * Shows one custom list row full screen. onCreate first reads the row from the launching intent
 * and finishes the activity if that read fails. It then sets up an optional circular-reveal enter
 * transition from a point passed in the intent, fills the views from the row's string properties,
 * and counts the opening in MyMemory. The row is read first because the display and the counter
 * both depend on it.
 */
package io.bridarel.preview.project.module.customlist.row;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.base.BaseActivity;
import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.R;
import io.bridarel.util.MyImageParser;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyMiscUtil;
import io.bridarel.util.MyTheme;
import io.bridarel.util.external.RevealTransition;

import java.io.IOException;
import java.util.Map;

/**
 * One custom list row shown expanded, opened by a row's "expand" click (CustomListModel).
 */
public class CustomListRowActivity extends BaseActivity {

    /**
     * Intent extra key for a Point in window coordinates; when it is absent, no enter transition
     * is set.
     */
    public static final String EXTRA_EPICENTER = "EXTRA_EPICENTER";

    /**
     * Assigned once in onCreate, before any other step reads it; it stays null only when onCreate
     * finished the activity early.
     */
    private CustomListRow customListRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_list_row);

        try {
            customListRow = _readRow();
        } catch (IOException exception) {
            MyLog.quickLog("Could not read the custom list row: " + exception);
            // There is nothing to show without a row, so the activity closes. The return keeps the
            // view setup and the counter away from a null row.
            finish();
            return;
        }
        _initTransitions();
        _showRow();
        // Runs after the row is shown and is keyed by the row id, so each successful opening adds
        // one; a failed read never counts.
        MyMemory.raiseCustomListRowOpenedCount(customListRow.getId());
    }

    // Either the module header and the row id (the row is looked up in the current project), or
    // the row itself
    private CustomListRow _readRow() throws IOException {
        Intent intent = getIntent();
        // Unknown JSON fields are ignored, so JSON with extra fields still maps onto CustomListRow
        // and ModuleHeader.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String moduleHeaderString = intent.getStringExtra("moduleHeaderString");
        // The module header extra decides the mode; without it, the whole row must arrive as JSON
        // under customListRowString.
        if (moduleHeaderString == null) {
            return mapper.readValue(intent.getStringExtra("customListRowString"), CustomListRow.class);
        }
        ModuleHeader moduleHeader = mapper.readValue(moduleHeaderString, ModuleHeader.class);
        // The id comes as a string; a non-numeric value throws NumberFormatException, which is not
        // an IOException and so is not handled by onCreate's catch.
        int rowId = Integer.parseInt(intent.getStringExtra("pmclrhId"));
        // Scans the rows of the current project's custom list for the header's pmId and returns
        // the first matching id; this needs MyMemory's current project to be set.
        for (CustomListRow row : MyMemory.getCurrentProjectCore().getCustomList(moduleHeader.getPmId()).getRows()) {
            if (row.getId() == rowId) {
                return row;
            }
        }
        // Turning a missing id into an IOException lets onCreate treat it like a failed JSON read
        // and finish.
        throw new IOException("No row " + rowId);
    }

    private void _initTransitions() {
        Point epicenter = getIntent().getParcelableExtra(EXTRA_EPICENTER);
        if (epicenter == null) {
            return;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The larger screen side becomes the end radius: on a 1080 x 1920 display the circle grows
        // from 0 to 1920 pixels.
        int maxRadius = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // 500 ms from radius 0; addTarget limits the reveal to the root layout.
        RevealTransition revealTransition = new RevealTransition(epicenter, 0, maxRadius, 500);
        revealTransition.addTarget(R.id.ll_custom_list_row_root);
        getWindow().setEnterTransition(revealTransition);
    }

    private void _showRow() {
        LinearLayout ll_custom_list_row_root = (LinearLayout) findViewById(R.id.ll_custom_list_row_root);
        ImageView iv_top_image = (ImageView) findViewById(R.id.iv_top_image);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        TextView tv_subtitle_text = (TextView) findViewById(R.id.tv_subtitle_text);
        TextView tv_supporting_text = (TextView) findViewById(R.id.tv_supporting_text);

        // Every key read below must exist in this map, because _value trims the looked-up value
        // directly.
        Map<String, String> properties = customListRow.getProperties();

        // Colours
        ll_custom_list_row_root.setBackgroundColor(Color.parseColor(_value(properties, "background_color")));
        // One colour string feeds all three texts at different strengths: the title at 87 percent
        // alpha, the subtitle at 54 percent (alpha 8A), and the supporting text as given.
        String textColor = _value(properties, "text_color");
        tv_title_text.setTextColor(MyMiscUtil.getColorWithAlpha(textColor, 87));
        tv_subtitle_text.setTextColor(MyMiscUtil.getColorWithAlpha(textColor, 54));
        tv_supporting_text.setTextColor(Color.parseColor(textColor));

        // Regular, medium and light faces for the title, subtitle and supporting text.
        tv_title_text.setTypeface(MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE));
        tv_subtitle_text.setTypeface(MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM));
        tv_supporting_text.setTypeface(MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_LIGHT));

        // Top image
        String topImageUrl = _value(properties, "top_image_url");
        // An empty trimmed URL hides the image so its space collapses; otherwise the view is made
        // visible before the background load finishes.
        if (topImageUrl.isEmpty()) {
            iv_top_image.setVisibility(View.GONE);
        } else {
            iv_top_image.setVisibility(View.VISIBLE);
            MyImageParser.urlToImageView(topImageUrl, iv_top_image);
        }

        // Texts, the supporting one whole
        _setHtml(tv_title_text, _value(properties, "title_text"));
        _setHtml(tv_subtitle_text, _value(properties, "subtitle_text"));
        _setHtml(tv_supporting_text, _value(properties, "supporting_text"));
    }

    /**
     * Renders the string as HTML and hides the view when the string is empty, so an empty title or
     * subtitle takes no space.
     */
    private static void _setHtml(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
        textView.setVisibility(html.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Trims surrounding whitespace, so a value made only of spaces counts as empty in the callers'
     * isEmpty checks.
     */
    private static String _value(Map<String, String> properties, String key) {
        return properties.get(key).trim();
    }
}
