/*
 * Builds the navigation drawer from the current project's module headers and ties it to the host's
 * DrawerLayout and Toolbar. onAttach requires the host to implement NavigationDrawerCallbacks, and
 * onCreateView fills the list from MyMemory. setup must run before any item tap, openDrawer or
 * closeDrawer, because those use the layout that setup stores. setHeader draws the header from
 * container config, and selectNavItemWithModuleHeader checks the item of a module that was opened
 * some other way.
 */
package io.bridarel.preview.main.navdrawer;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.R;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.util.MyImageParser;

import java.util.List;

/**
 * The drawer: a header and the current project's modules.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * The host activity cast to the callback interface; a host that lacks it throws
     * ClassCastException in onAttach.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerList;
    /**
     * Rebuilt on each view creation in module-header order, so a list position is also an index
     * into the project's headers.
     */
    private List<NavigationItem> navigationItems;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Reads the current project from MyMemory, which must be set before this view is created.
        navigationItems = NavigationItemModel.getNavMenu();
        mDrawerList = (ListView) view.findViewById(R.id.lv_drawer_items);
        // ArrayAdapter shows each item's toString, the module name; the activated layout can show
        // the checked row.
        mDrawerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, navigationItems));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Checks the row first, then reports the position, then closes the drawer;
                // closeDrawer throws if setup has not run yet.
                mDrawerList.setItemChecked(position, true);
                mCallbacks.onNavigationDrawerItemSelected(position);
                closeDrawer();
            }
        });
        return view;
    }

    /**
     * fragmentId is the id of the drawer's container in the activity, and open and close act on
     * that view. Calling setup again removes the old toggle's listener first, so two toggles never
     * react to the same drawer.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        if (mDrawerLayout != null && mActionBarDrawerToggle != null) {
            mDrawerLayout.removeDrawerListener(mActionBarDrawerToggle);
        }
        mDrawerLayout = drawerLayout;
        // Besides animating the toolbar icon, the toggle tells ProjectActivity when the drawer
        // closes; this cast requires the host to be a ProjectActivity.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ((ProjectActivity) getActivity()).onDrawerClosed();
            }
        };
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // Makes the toolbar icon match the drawer's present open or closed state.
        mActionBarDrawerToggle.syncState();
    }

    /**
     * Values come from the project container's config: "true"/"false" flags, colour strings,
     * image urls, and brandImage "profile_initials" for the initials of the primary text.
     */
    public void setHeader(String headerVisible, String headerBackgroundImg, String headerBackgroundColor, String brandImage, String brandImageRounded, String brandImageVisible, String primaryText, String secondaryText, String primaryTextColor, String secondaryTextColor, String drawerProfileMode) {
        View view = getView();
        View header = view.findViewById(R.id.rl_drawer_header);
        ImageView iv_header_background = (ImageView) view.findViewById(R.id.iv_drawer_header_background);
        ImageView iv_brand_image = (ImageView) view.findViewById(R.id.iv_drawer_brand_image);
        TextView tv_brand_initials = (TextView) view.findViewById(R.id.tv_drawer_brand_initials);
        TextView tv_primary_text = (TextView) view.findViewById(R.id.tv_drawer_primary_text);
        TextView tv_secondary_text = (TextView) view.findViewById(R.id.tv_drawer_secondary_text);

        // Only the exact string "true" shows the header. A null flag throws, and Color.parseColor
        // throws IllegalArgumentException on a colour string it cannot read.
        header.setVisibility(headerVisible.equals("true") ? View.VISIBLE : View.GONE);
        header.setBackgroundColor(Color.parseColor(headerBackgroundColor));
        MyImageParser.urlToImageView(headerBackgroundImg, iv_header_background);

        // With "profile_initials" a text view shows initials taken from primaryText, for example
        // "Ada King" gives "AK". Any other value is loaded as an image url into the image view.
        boolean initials = brandImage.equals("profile_initials");
        View brandView = initials ? tv_brand_initials : iv_brand_image;
        if (initials) {
            tv_brand_initials.setText(_getInitials(primaryText));
        } else {
            MyImageParser.urlToImageView(brandImage, iv_brand_image);
        }
        // Both brand views are hidden first, so at most the chosen one becomes visible, and only
        // when brandImageVisible is "true".
        iv_brand_image.setVisibility(View.GONE);
        tv_brand_initials.setVisibility(View.GONE);
        brandView.setVisibility(brandImageVisible.equals("true") ? View.VISIBLE : View.GONE);
        // A rounded brand image is clipped to a circle.
        GradientDrawable brandBackground = new GradientDrawable();
        // The grey shape serves both as the backdrop and as the outline that setClipToOutline
        // uses. OVAL together with clipping gives the circle, while RECTANGLE is used with
        // clipping off.
        brandBackground.setColor(Color.LTGRAY);
        brandBackground.setShape(brandImageRounded.equals("true") ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        brandView.setBackground(brandBackground);
        brandView.setClipToOutline(brandImageRounded.equals("true"));
        // drawerProfileMode only changes the accessibility description here: "profile" gives
        // "Profile", and any other value gives "Brand".
        brandView.setContentDescription(drawerProfileMode.equals("profile") ? "Profile" : "Brand");

        tv_primary_text.setText(primaryText);
        tv_primary_text.setTextColor(Color.parseColor(primaryTextColor));
        tv_secondary_text.setText(secondaryText);
        tv_secondary_text.setTextColor(Color.parseColor(secondaryTextColor));
    }

    /**
     * Trims the text, splits it on runs of whitespace, and upper-cases the first letter of at most
     * the first two words. Example: "  mary  ann smith" splits into mary, ann, smith and gives
     * "MA"; blank text gives "".
     */
    private static String _getInitials(String text) {
        StringBuilder initials = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            // Splitting an empty string yields one empty word, which this check skips instead of
            // calling charAt(0) on it.
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    public boolean isDrawerOpen() {
        // Returns false rather than throwing when setup has not run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        // Both openDrawer and closeDrawer need setup to have stored the layout and container view.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Compares header ids rather than objects and checks every position whose id matches; when no
     * item matches, the check state stays as it was. navigationItems is null until onCreateView
     * has run.
     */
    public void selectNavItemWithModuleHeader(ModuleHeader moduleHeader) {
        for (int position = 0; position < navigationItems.size(); position++) {
            if (navigationItems.get(position).getModuleHeader().getId() == moduleHeader.getId()) {
                mDrawerList.setItemChecked(position, true);
            }
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }
}
