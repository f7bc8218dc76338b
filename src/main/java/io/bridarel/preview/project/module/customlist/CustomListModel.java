/*
 * Binds one row of a custom list inside a RecyclerView card. ViewHolder looks up the card's views
 * once and gives them their typefaces, and styleHolder then reads the row's string property map to
 * set colors, images, text visibility, link buttons, a favorite toggle, the row click and the
 * spacing. Opened counts come from MyMemory, and favorite status is read and written through
 * UserInputRead and UserInputWrite by row id. Holders are reused across rows, so styleHolder
 * resets the lists, listeners and text limits it changes before applying the new row's values. The
 * FavoriteListObject overload copies a few fields into a new CustomListObject and delegates to the
 * main method.
 */
package io.bridarel.preview.project.module.customlist;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.felipecsl.asymmetricgridview.library.Utils;

import io.bridarel.base.BaseApplication;
import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.R;
import io.bridarel.preview.project.module.customlist.row.CustomListRow;
import io.bridarel.preview.project.module.customlist.row.CustomListRowActivity;
import io.bridarel.preview.project.module.customlist.row.CustomListRowLink;
import io.bridarel.preview.project.module.favoritelist.FavoriteListObject;
import io.bridarel.util.MyImageParser;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyMiscUtil;
import io.bridarel.util.MyTheme;
import io.bridarel.util.link.MyLinkHelper;
import io.bridarel.util.userinput.UserInputRead;
import io.bridarel.util.userinput.UserInputWrite;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers only; the class keeps no state of its own, and all per-row state lives in the
 * holder's views and in the stores it calls.
 */
public class CustomListModel {

    /**
     * Caches the row's view lookups so that styleHolder can restyle a reused row without searching
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The container is the click target for the "expand" action, while card_view carries the
         * background color.
         */
        public RelativeLayout rl_row_custom_list_container;
        public TextView tv_title_text;
        public TextView tv_subtitle_text;
        public TextView tv_supporting_text;
        public ImageView iv_top_image;
        public ImageView iv_icon_image;
        public LinearLayout ll_links;
        public LinearLayout ll_titles;
        public LinearLayout ll_text;
        public CardView card_view;

        /**
         * Each cast assumes the inflated row layout uses these exact view types; a mismatch throws
         * ClassCastException here when the holder is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            //===================================================================
            //IMPORT THE LAYOUT OBJECT
            //===================================================================
            rl_row_custom_list_container = (RelativeLayout) itemView.findViewById(R.id.rl_row_custom_list_container);
            tv_title_text = (TextView) itemView.findViewById(R.id.tv_title_text);
            tv_subtitle_text = (TextView) itemView.findViewById(R.id.tv_subtitle_text);
            tv_supporting_text = (TextView) itemView.findViewById(R.id.tv_supporting_text);
            iv_top_image = (ImageView) itemView.findViewById(R.id.iv_top_image);
            iv_icon_image = (ImageView) itemView.findViewById(R.id.iv_icon_image);
            ll_links = (LinearLayout) itemView.findViewById(R.id.ll_links);
            ll_titles = (LinearLayout) itemView.findViewById(R.id.ll_titles);
            ll_text = (LinearLayout) itemView.findViewById(R.id.ll_text);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            //===================================================================
            //SET DEFAULT TYPEFACES
            //===================================================================
            Typeface tfMedium = MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM);
            Typeface tfRegular = MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE);
            Typeface tfLight = MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_LIGHT);
            tv_title_text.setTypeface(tfRegular);
            tv_subtitle_text.setTypeface(tfMedium);
            tv_supporting_text.setTypeface(tfLight);
        }

    }

    /**
     * Precondition: every key read below must be in the map, because a missing key returns null,
     * and then the trim, equals or string switch calls throw NullPointerException. Order matters:
     * text visibilities are set before the titles container, and links before the links visibility
     * check, which the spacing block at the end reads. The click handler checks view visibility at
     * click time, not at bind time.
     */
    public static void styleHolder(final ViewHolder holder, final Map<String, String> properties, final CustomListRow customListRow, final CustomListObject customListObject, final ModuleHeader moduleHeader, final Activity activity) {

        //===================================================================
        //CUSTOM LIST ROW BACKGROUND COLOR
        //===================================================================
        final String bgColor = properties.get("background_color");
        // Setting the base color on every bind also undoes an opened color left by an earlier row.
        // Color.parseColor throws IllegalArgumentException if the string cannot be parsed.
        holder.card_view.setCardBackgroundColor(Color.parseColor(bgColor));

        //===================================================================
        //OPENED (READ) CUSTOM LIST ROW BACKGROUND COLOR CHANGED, IF ENABLED
        //===================================================================
        int customListRowOpenedCount = MyMemory.getCustomListRowOpenedCount(customListRow.getId());
        // Once the row has been opened at least once, a non-empty "background_color_opened"
        // replaces the base color. An empty value keeps the base color, and a missing key fails on
        // isEmpty.
        if (customListRowOpenedCount >= 1) {
            final String bgColorOpened = properties.get("background_color_opened");
            if (!bgColorOpened.isEmpty()) {
                holder.card_view.setCardBackgroundColor(Color.parseColor(bgColorOpened));
            }
        }

        //===================================================================
        //CUSTOM LIST ROW TEXT COLOR
        //===================================================================
        final String textColorString = properties.get("text_color");

        // The parsed int is kept for the supporting text and for links whose color is "default",
        // so the string is parsed only once for those uses.
        final int textColor = Color.parseColor(textColorString);

        // Title and subtitle use the same color string passed through
        // MyMiscUtil.getColorStringWithAlpha with 87 and 54, while the supporting text uses the
        // color as given.
        holder.tv_title_text.setTextColor(Color.parseColor(MyMiscUtil.getColorStringWithAlpha(textColorString, 87)));
        holder.tv_subtitle_text.setTextColor(Color.parseColor(MyMiscUtil.getColorStringWithAlpha(textColorString, 54)));
        holder.tv_supporting_text.setTextColor(textColor);

        //===================================================================
        //TOP IMAGE LOAD, AS NEEDED
        //===================================================================
        final String topImageExists = properties.get("top_image_exists");
        final String topImageUrl = properties.get("top_image_url");
        // The image is requested whatever the mode, so a view hidden by the switch below still has
        // the URL loaded into it.
        MyImageParser.urlToImageView(topImageUrl, holder.iv_top_image);

        // "true" shows the view even with an empty URL, and "false" and "expanded" both hide it in
        // the row. Any other value, including the literal "top_image_url", decides by the URL; for
        // example, mode "auto" with URL "" gives GONE.
        switch (topImageExists) {
            case "false":
                holder.iv_top_image.setVisibility(View.GONE);
                break;
            case "true":
                holder.iv_top_image.setVisibility(View.VISIBLE);
                break;
            case "expanded":
                holder.iv_top_image.setVisibility(View.GONE);
                break;
            case "top_image_url":
            default:
                if (topImageUrl.isEmpty()) {
                    holder.iv_top_image.setVisibility(View.GONE);
                } else {
                    holder.iv_top_image.setVisibility(View.VISIBLE);
                }
                break;
        }

        //===================================================================
        //ICON IMAGE LOAD, AS NEEDED
        //===================================================================
        final String iconImageExists = properties.get("icon_image_exists");
        final String iconImageUrl = properties.get("icon_image_url");
        MyImageParser.urlToImageView(iconImageUrl, holder.iv_icon_image);

        // "preview" and "true" show the icon, and "expanded" and "false" hide it. Any other value
        // shows the icon only when its URL is non-empty.
        switch (iconImageExists) {
            case "preview":
            case "true":
                holder.iv_icon_image.setVisibility(View.VISIBLE);
                break;
            case "expanded":
            case "false":
                holder.iv_icon_image.setVisibility(View.GONE);
                break;
            case "icon_image_url":
            default:
                if (iconImageUrl.isEmpty()) {
                    holder.iv_icon_image.setVisibility(View.GONE);
                } else {
                    holder.iv_icon_image.setVisibility(View.VISIBLE);
                }
                break;
        }

        //===================================================================
        //TITLE TEXT HANDLING
        //===================================================================
        final String titleTextExists = properties.get("title_text_exists").trim();
        // Both the mode and the text are trimmed before the HTML rendering and the emptiness test,
        // so a title of only spaces counts as empty and is hidden in the default mode.
        final String titleText = properties.get("title_text").trim();
        holder.tv_title_text.setText(Html.fromHtml(titleText));

        // There is no "expanded" case here, so that value falls to default and is decided by
        // whether the title is empty.
        switch (titleTextExists) {
            case "false":
                holder.tv_title_text.setVisibility(View.GONE);
                break;
            case "true":
                holder.tv_title_text.setVisibility(View.VISIBLE);
                break;
            case "title_text":
            default:
                if (titleText.isEmpty()) {
                    holder.tv_title_text.setVisibility(View.GONE);
                } else {
                    holder.tv_title_text.setVisibility(View.VISIBLE);
                }
                break;
        }

        //===================================================================
        //SUBTITLE TEXT HANDLING
        //===================================================================
        final String subtitleTextExists = properties.get("subtitle_text_exists").trim();
        // Same rule as the title: the trimmed subtitle decides visibility when the mode is neither
        // "true" nor "false".
        final String subtitleText = properties.get("subtitle_text").trim();
        holder.tv_subtitle_text.setText(Html.fromHtml(subtitleText));

        switch (subtitleTextExists) {
            case "false":
                holder.tv_subtitle_text.setVisibility(View.GONE);
                break;
            case "true":
                holder.tv_subtitle_text.setVisibility(View.VISIBLE);
                break;
            case "subtitle_text":
            default:
                if (subtitleText.isEmpty()) {
                    holder.tv_subtitle_text.setVisibility(View.GONE);
                } else {
                    holder.tv_subtitle_text.setVisibility(View.VISIBLE);
                }
                break;
        }

        //===================================================================
        //TITLE AND SUBTITLE SHOW/HIDE TO KEEP LAYOUT TOGETHER
        //===================================================================
        if (holder.tv_subtitle_text.getVisibility() == View.GONE && holder.tv_title_text.getVisibility() == View.GONE) {
            holder.ll_titles.setVisibility(View.GONE);
        } else {
            holder.ll_titles.setVisibility(View.VISIBLE);
        }

        //===================================================================
        //SUPPORTING TEXT HANDLING
        //===================================================================
        final String supportingTextExists = properties.get("supporting_text_exists").trim();
        final String supportingText = properties.get("supporting_text").trim();
        holder.tv_supporting_text.setText(Html.fromHtml(supportingText));
        // Ellipsis and line limit are cleared first because "expanded_with_preview" sets them, and
        // a holder reused for a "true" row would otherwise stay cut to two lines.
        holder.tv_supporting_text.setEllipsize(null);
        holder.tv_supporting_text.setMaxLines(Integer.MAX_VALUE);

        switch (supportingTextExists) {
            case "false":
                holder.tv_supporting_text.setVisibility(View.GONE);
                break;
            case "true":
                holder.tv_supporting_text.setVisibility(View.VISIBLE);
                break;
            case "expanded":
                holder.tv_supporting_text.setVisibility(View.GONE);
                break;
            // Shows at most two lines, ending with an ellipsis when the text is longer.
            case "expanded_with_preview":
                holder.tv_supporting_text.setEllipsize(TextUtils.TruncateAt.END);
                holder.tv_supporting_text.setMaxLines(2);
                holder.tv_supporting_text.setVisibility(View.VISIBLE);
                break;
            case "supporting_text":
            default:
                if (supportingText.isEmpty()) {
                    holder.tv_supporting_text.setVisibility(View.GONE);
                } else {
                    holder.tv_supporting_text.setVisibility(View.VISIBLE);
                }
                break;
        }

        //===================================================================
        //LINKS HANDLING
        //===================================================================
        final ArrayList<CustomListRowLink> rowLinks = new ArrayList<>();

        if (properties.get("link_exists_1").equals("true")) {
            final CustomListRowLink rowLink = new CustomListRowLink(1, properties);
            rowLinks.add(rowLink);
        }

        if (properties.get("link_exists_2").equals("true")) {
            final CustomListRowLink rowLink = new CustomListRowLink(2, properties);
            rowLinks.add(rowLink);
        }

        if (properties.get("link_exists_3").equals("true")) {
            final CustomListRowLink rowLink = new CustomListRowLink(3, properties);
            rowLinks.add(rowLink);
        }

        // Clearing first matters for reused holders; without it links from earlier rows would pile
        // up, and the child count checked below would be wrong.
        holder.ll_links.removeAllViews();

        for (final CustomListRowLink rowLink : rowLinks) {
            // Inflated with no parent, so the root's XML layout attributes are not applied;
            // addView below gives it the LinearLayout's default layout params.
            View rowLinkView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.misc_custom_list_row_link, null, false);
            TextView tv_link_text = (TextView) rowLinkView.findViewById(R.id.tv_link_text);
            ImageView iv_link_img = (ImageView) rowLinkView.findViewById(R.id.iv_link_img);

            tv_link_text.setTypeface(MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM));
            tv_link_text.setAllCaps(true);

            // Link color rule: "parent" uses the list object's background color, "default" uses
            // the row's supporting text color, and any other value is parsed as a color string.
            if (rowLink.getTextColor().equals("parent")) {
                tv_link_text.setTextColor(Color.parseColor(customListObject.getBgColor()));
            } else if (rowLink.getTextColor().equals("default")) {
                tv_link_text.setTextColor(textColor);
            } else {
                tv_link_text.setTextColor(Color.parseColor(rowLink.getTextColor()));
            }

            tv_link_text.setText(Html.fromHtml(rowLink.getText()));

            // The link icon is shown and loaded only when its URL is non-empty; otherwise it takes
            // no space.
            if (!rowLink.getImageUrl().isEmpty()) {
                iv_link_img.setVisibility(View.VISIBLE);
                MyImageParser.urlToImageView(rowLink.getImageUrl(), iv_link_img);
            } else {
                iv_link_img.setVisibility(View.GONE);
            }

            // rowLink is a final per-loop variable, so each listener opens the URL of its own
            // link.
            rowLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLinkHelper.goToLink(rowLink.getUrl());
                }
            });

            holder.ll_links.addView(rowLinkView);
        }

        //===================================================================
        //FAVORITE BUTTON APPEARING LIKE LINK
        //===================================================================
        final String favoriteButtonExists = properties.get("favorite_button_exists");
        final String favoriteButtonText = properties.get("favorite_button_text");
        final String favoriteButtonTextColorInactive = properties.get("favorite_button_text_color_inactive");
        final String favoriteButtonTextColorActive = properties.get("favorite_button_text_color_active");
        final String favoriteButtonImageUrlActive = properties.get("favorite_button_image_url_active");
        final String favoriteButtonImageUrlInactive = properties.get("favorite_button_image_url_inactive");

        View favoriteLinkView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.misc_custom_list_row_link, null, false);
        final TextView tv_link_text = (TextView) favoriteLinkView.findViewById(R.id.tv_link_text);
        final ImageView iv_link_img = (ImageView) favoriteLinkView.findViewById(R.id.iv_link_img);

        tv_link_text.setTypeface(MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM));
        tv_link_text.setAllCaps(true);
        tv_link_text.setText(favoriteButtonText);

        // Same three-way color rule as the links, applied here for the inactive state.
        if (favoriteButtonTextColorInactive.equals("parent")) {
            tv_link_text.setTextColor(Color.parseColor(customListObject.getBgColor()));
        } else if (favoriteButtonTextColorInactive.equals("default")) {
            tv_link_text.setTextColor(textColor);
        } else {
            tv_link_text.setTextColor(Color.parseColor(favoriteButtonTextColorInactive));
        }

        // Visibility of the button image depends only on the inactive image URL; the active state
        // below loads into the same view without changing its visibility.
        if (!favoriteButtonImageUrlInactive.isEmpty()) {
            iv_link_img.setVisibility(View.VISIBLE);
            MyImageParser.urlToImageView(favoriteButtonImageUrlInactive, iv_link_img);
        } else {
            iv_link_img.setVisibility(View.GONE);
        }

        //Set active color when needed
        int currentFavStatus = UserInputRead.customListRowFavoriteStatus(customListRow.getId());

        if (currentFavStatus == 1) {
            tv_link_text.setTextColor(Color.parseColor(favoriteButtonTextColorActive));
            MyImageParser.urlToImageView(favoriteButtonImageUrlActive, iv_link_img);
        }

        // The stored status is read again on each click instead of being captured at bind time, so
        // repeated clicks alternate: 0 becomes 1, and any other value becomes 0. The new status is
        // saved under the list's pm id and the row id before the views are restyled.
        favoriteLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldFavStatus = UserInputRead.customListRowFavoriteStatus(customListRow.getId());
                int newFavStatus = 0;

                if (oldFavStatus == 0) {
                    newFavStatus = 1;
                } else {
                    newFavStatus = 0;
                }

                //Save favorite status
                UserInputWrite.customListFavorite(customListObject.getPmId(), customListRow.getId(), newFavStatus);

                if (oldFavStatus == 0) {
                    tv_link_text.setTextColor(Color.parseColor(favoriteButtonTextColorActive));
                    MyImageParser.urlToImageView(favoriteButtonImageUrlActive, iv_link_img);
                } else {

                    // Turning a favorite off restores the inactive look with the same three-way
                    // color rule used at bind time.
                    if (favoriteButtonTextColorInactive.equals("parent")) {
                        tv_link_text.setTextColor(Color.parseColor(customListObject.getBgColor()));
                    } else if (favoriteButtonTextColorInactive.equals("default")) {
                        tv_link_text.setTextColor(textColor);
                    } else {
                        tv_link_text.setTextColor(Color.parseColor(favoriteButtonTextColorInactive));
                    }

                    MyImageParser.urlToImageView(favoriteButtonImageUrlInactive, iv_link_img);
                }
            }
        });


        // Added after the regular links, so the favorite button is always the last item in the
        // row.
        if (favoriteButtonExists.equals("true")) {
            holder.ll_links.addView(favoriteLinkView);
        }

        //===================================================================
        //LINKS VISIBILITY, AS NEEDED
        //===================================================================
        if (holder.ll_links.getChildCount() > 0) {
            holder.ll_links.setVisibility(View.VISIBLE);
        } else {
            holder.ll_links.setVisibility(View.GONE);
        }

        //===================================================================
        //ON CLICK CUSTOM LIST HANDLING
        //===================================================================
        final String onClick = properties.get("onclick");

        // Clears the rows of the list object passed in on every bind; this changes the caller's
        // object, and the expand handler below serializes this same object.
        customListObject.setRows(null);

        // Removing the old listener keeps a reused holder from keeping an "expand" handler from an
        // earlier row when this row's onclick is not "expand".
        holder.rl_row_custom_list_container.setOnClickListener(null);
        if (onClick.equals("expand")) {
            holder.rl_row_custom_list_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(BaseApplication.getAppContext(), CustomListRowActivity.class);
                    // Needed because some paths below start the activity from the application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();

                        // With a module header, the header JSON and the row id as a string are
                        // sent; without one, the row and list objects are sent as JSON. If
                        // serialization throws, the error is only logged and the activity still
                        // starts with whatever extras were added before the failure.
                        if (moduleHeader != null) {
                            String moduleHeaderString = writer.writeValueAsString(moduleHeader);
                            intent.putExtra("moduleHeaderString", moduleHeaderString);
                            intent.putExtra("pmclrhId", Integer.toString(customListRow.getId()));
                        } else {
                            String customListRowString = writer.writeValueAsString(customListRow);
                            String customListObjectString = writer.writeValueAsString(customListObject);
                            intent.putExtra("customListRowString", customListRowString);
                            intent.putExtra("customListObjectString", customListObjectString);
                        }

                    } catch (Exception exception) {
                        Log.e("JSON Parsing Error 1", exception.toString());
                    }

                    // From Lollipop on, a shared-element transition starts from the first visible
                    // view among the top image, the title and the supporting text, in that order.
                    // The epicenter is that view's center in window coordinates; for example,
                    // location (40, 300) with a measured size of 200 by 100 gives (140, 350). The
                    // transition name strings must match names in the opened activity's layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        if (holder.iv_top_image.getVisibility() == View.VISIBLE) {
                            int[] location = new int[2];
                            holder.iv_top_image.getLocationInWindow(location);
                            Point epiCenter = new Point(location[0] + holder.iv_top_image.getMeasuredWidth() / 2, location[1] + holder.iv_top_image.getMeasuredHeight() / 2);
                            intent.putExtra("EXTRA_EPICENTER", epiCenter);

                            Pair top_image = Pair.create((View) holder.iv_top_image, "iv_top_image");
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, top_image);
                            activity.startActivity(intent, options.toBundle());
                        } else if (holder.tv_title_text.getVisibility() == View.VISIBLE) {
                            int[] location = new int[2];
                            holder.tv_title_text.getLocationInWindow(location);
                            Point epiCenter = new Point(location[0] + holder.tv_title_text.getMeasuredWidth() / 2, location[1] + holder.tv_title_text.getMeasuredHeight() / 2);
                            intent.putExtra("EXTRA_EPICENTER", epiCenter);

                            Pair title_text = Pair.create((View) holder.tv_title_text, "tv_title_text");
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, title_text);
                            activity.startActivity(intent, options.toBundle());
                        } else if (holder.tv_supporting_text.getVisibility() == View.VISIBLE) {
                            int[] location = new int[2];
                            holder.tv_supporting_text.getLocationInWindow(location);
                            Point epiCenter = new Point(location[0] + holder.tv_supporting_text.getMeasuredWidth() / 2, location[1] + holder.tv_supporting_text.getMeasuredHeight() / 2);
                            intent.putExtra("EXTRA_EPICENTER", epiCenter);

                            Pair supporting_text = Pair.create((View) holder.tv_supporting_text, "tv_supporting_text");
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, supporting_text);
                            activity.startActivity(intent, options.toBundle());
                        } else {
                            int[] location = new int[2];
                            holder.rl_row_custom_list_container.getLocationInWindow(location);
                            Point epiCenter = new Point(location[0] + holder.rl_row_custom_list_container.getMeasuredWidth() / 2, location[1] + holder.rl_row_custom_list_container.getMeasuredHeight() / 2);
                            intent.putExtra("EXTRA_EPICENTER", epiCenter);

                            BaseApplication.getAppContext().startActivity(intent);
                        }

                    } else {
                        // Before Lollipop there are no scene transitions, so no epicenter extra is
                        // added.
                        BaseApplication.getAppContext().startActivity(intent);
                    }
                }
            });

        } else if (onClick.equals("false")) {
            //Do nothing
        }

        //===================================================================
        //COMPACT TWEAKS, AS NEEDED: EVERTHING ELSE NORMAL
        //===================================================================
        final String compact = properties.get("compact");

        if (compact.equals("true")) {
            // Only the top and bottom padding change; the left and right padding stay as they
            // were.
            holder.ll_text.setPadding(holder.ll_text.getPaddingLeft(), Utils.dpToPx(BaseApplication.getAppContext(), 12), holder.ll_text.getPaddingRight(), Utils.dpToPx(BaseApplication.getAppContext(), 12));

            // The cast assumes the titles container sits directly in a RelativeLayout; any other
            // parent throws ClassCastException.
            RelativeLayout.LayoutParams llTitlesLayoutParams = (RelativeLayout.LayoutParams) holder.ll_titles.getLayoutParams();
            llTitlesLayoutParams.setMargins(llTitlesLayoutParams.leftMargin, llTitlesLayoutParams.topMargin, llTitlesLayoutParams.rightMargin, Utils.dpToPx(BaseApplication.getAppContext(), 8));
            holder.ll_titles.setLayoutParams(llTitlesLayoutParams);

            RelativeLayout.LayoutParams ivIconImageLayoutParams = (RelativeLayout.LayoutParams) holder.iv_icon_image.getLayoutParams();
            // The icon's right margin is taken from the text block's left padding, so the gap
            // beside the icon matches the text inset.
            ivIconImageLayoutParams.setMargins(ivIconImageLayoutParams.leftMargin, ivIconImageLayoutParams.topMargin, holder.ll_text.getPaddingLeft(), ivIconImageLayoutParams.bottomMargin);
            holder.iv_icon_image.setLayoutParams(ivIconImageLayoutParams);

            // setTextSize with a plain number is in scaled pixels.
            holder.tv_title_text.setTextSize(20);
        } else {
            //===================================================================
            //SET BIGGER DEFAULTS THAN COMPACT FORMAT DEFAULTS,
            //IN ORDER TO ACCOMMODATE ICON AND LINKS
            //===================================================================
            holder.ll_text.setPadding(holder.ll_text.getPaddingLeft(), Utils.dpToPx(BaseApplication.getAppContext(), 24), holder.ll_text.getPaddingRight(), Utils.dpToPx(BaseApplication.getAppContext(), 24));

            RelativeLayout.LayoutParams llTitlesLayoutParams = (RelativeLayout.LayoutParams) holder.ll_titles.getLayoutParams();
            llTitlesLayoutParams.setMargins(llTitlesLayoutParams.leftMargin, llTitlesLayoutParams.topMargin, llTitlesLayoutParams.rightMargin, Utils.dpToPx(BaseApplication.getAppContext(), 16));
            holder.ll_titles.setLayoutParams(llTitlesLayoutParams);

            RelativeLayout.LayoutParams ivIconImageLayoutParams = (RelativeLayout.LayoutParams) holder.iv_icon_image.getLayoutParams();
            ivIconImageLayoutParams.setMargins(ivIconImageLayoutParams.leftMargin, ivIconImageLayoutParams.topMargin, holder.ll_text.getPaddingLeft(), ivIconImageLayoutParams.bottomMargin);
            holder.iv_icon_image.setLayoutParams(ivIconImageLayoutParams);

            holder.tv_title_text.setTextSize(24);

            //Accomodate links if they are in use
            if (holder.ll_links.getVisibility() == View.VISIBLE) {
                // Depends on the links visibility set earlier: with links shown, the bottom
                // padding is dropped to 0 so the links row sits right under the text.
                holder.ll_text.setPadding(holder.ll_text.getPaddingLeft(), holder.ll_text.getPaddingTop(), holder.ll_text.getPaddingRight(), 0);
            }
        }
    }

    /**
     * Builds a new CustomListObject with only the pm id, the background color and the icon
     * background color, then delegates. Its other fields keep their defaults, so the expand
     * handler serializes only these values. Because the copy is new, clearing its rows leaves the
     * FavoriteListObject unchanged.
     */
    public static void styleHolder(final ViewHolder holder, final Map<String, String> properties, final CustomListRow customListRow, final FavoriteListObject favoriteListObject, final ModuleHeader moduleHeader, final Activity activity) {

        //Convert by custom object recasting
        CustomListObject customListObject = new CustomListObject();
        customListObject.setPmId(favoriteListObject.getPmId());
        customListObject.setBgColor(favoriteListObject.getBgColor());
        customListObject.setIconBgColor(favoriteListObject.getIconBgColor());

        styleHolder(holder, properties, customListRow, customListObject, moduleHeader, activity);
    }


}
