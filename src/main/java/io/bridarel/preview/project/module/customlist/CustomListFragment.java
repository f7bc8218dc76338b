/*
 * Shows one custom list module. On view creation it copies the project's list for the header's
 * pmId and builds the category check boxes. It then filters the rows into shownRows, which a
 * RecyclerView adapter binds. ProjectActivity's menu toggles the search and filter sheets.
 * Applying either one replaces currentSearchCriteria, filters the rows again, closes the sheet and
 * asks the activity to rebuild its menu. moduleHeader must be set before onCreateView.
 */
package io.bridarel.preview.project.module.customlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.preview.R;
import io.bridarel.preview.project.module.ModuleFragment;
import io.bridarel.preview.project.module.customlist.row.CustomListRow;
import io.bridarel.util.MyMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a custom list module's rows, with optional search and category filtering bottom sheets
 * opened from ProjectActivity's menu.
 */
public class CustomListFragment extends ModuleFragment {

    /**
     * Values for showBottomSheet's which argument; any other value changes nothing.
     */
    public static final int BOTTOM_SHEET_SEARCH = 1;
    public static final int BOTTOM_SHEET_FILTERING = 2;

    /**
     * showBottomSheet sets these flags together with the views, and the two menu click handlers
     * read them to decide whether to open or close a sheet.
     */
    public boolean searchBottomSheetVisible = false;
    public boolean filteringBottomSheetVisible = false;
    // Null until the user applies a search or a filter
    public SearchCriteria currentSearchCriteria = null;

    /**
     * What the shown rows are narrowed by: a search string (null for none) and the chosen
     * categories (empty for none).
     */
    public static class SearchCriteria {

        private final String searchString;
        private final List<String> filters;

        public SearchCriteria(String searchString, List<String> filters) {
            this.searchString = searchString;
            // A null filter list becomes an empty one, so _rowMatches can call isEmpty without a
            // null check.
            this.filters = filters == null ? new ArrayList<String>() : filters;
        }

        public String getSearchString() {
            return searchString;
        }

        public List<String> getFilters() {
            return filters;
        }
    }

    // A copy of the project's list: styleHolder clears the rows of the object it is given
    private CustomListObject customListObject;
    /**
     * Every row of the copied list, in server order; filtering never removes rows from it.
     */
    private final List<CustomListRow> allRows = new ArrayList<>();
    /**
     * The filtered subset that the adapter reads by position; _applySearchCriteria rebuilds it and
     * then notifies the adapter.
     */
    private final List<CustomListRow> shownRows = new ArrayList<>();
    private CustomListAdapter adapter;

    private LinearLayout ll_search_sheet;
    private LinearLayout ll_filtering_sheet;
    private LinearLayout ll_filtering_options;
    private EditText et_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_list, container, false);

        ll_search_sheet = (LinearLayout) view.findViewById(R.id.ll_search_sheet);
        ll_filtering_sheet = (LinearLayout) view.findViewById(R.id.ll_filtering_sheet);
        ll_filtering_options = (LinearLayout) view.findViewById(R.id.ll_filtering_options);
        et_search = (EditText) view.findViewById(R.id.et_search);
        Button btn_search_clear = (Button) view.findViewById(R.id.btn_search_clear);
        Button btn_search_apply = (Button) view.findViewById(R.id.btn_search_apply);
        Button btn_filtering_apply = (Button) view.findViewById(R.id.btn_filtering_apply);

        // Must come before _buildFilteringOptions and _applySearchCriteria, because both read
        // allRows.
        _loadList();

        RecyclerView rv_custom_list = (RecyclerView) view.findViewById(R.id.rv_custom_list);
        rv_custom_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before the first filtering pass, so that pass's notify reaches
        // it. Criteria kept in the field from an earlier view are applied again, and their boxes
        // are checked again.
        adapter = new CustomListAdapter();
        rv_custom_list.setAdapter(adapter);

        _buildFilteringOptions();
        _applySearchCriteria();

        btn_search_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search keeps the filters already applied, so it adds to them and does not
                // replace them.
                _applySearch(et_search.getText().toString());
            }
        });

        btn_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank search is stored as null, so after clearing only the category filters,
                // if any, narrow the list.
                et_search.setText("");
                _applySearch("");
            }
        });

        btn_filtering_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _applyFiltering();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A row opened meanwhile now shows its opened colour
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Menu

    public boolean searchEnabled() {
        // True only when the header's config holds exactly "true" for the key; a missing key reads
        // as false.
        return _configValueIsTrue("search_enabled");
    }

    public boolean filteringEnabled() {
        return _configValueIsTrue("filtering_enabled");
    }

    /**
     * Tapping search while its sheet is open closes it. Otherwise the filter sheet is closed
     * first, so that at most one sheet shows.
     */
    public void searchMenuItemClicked() {
        if (searchBottomSheetVisible) {
            showBottomSheet(false, BOTTOM_SHEET_SEARCH);
        } else {
            showBottomSheet(false, BOTTOM_SHEET_FILTERING);
            showBottomSheet(true, BOTTOM_SHEET_SEARCH);
        }
    }

    /**
     * Works like searchMenuItemClicked with the roles swapped: the search sheet is closed before
     * the filter sheet opens.
     */
    public void filteringMenuItemClicked() {
        if (filteringBottomSheetVisible) {
            showBottomSheet(false, BOTTOM_SHEET_FILTERING);
        } else {
            showBottomSheet(false, BOTTOM_SHEET_SEARCH);
            showBottomSheet(true, BOTTOM_SHEET_FILTERING);
        }
    }

    /**
     * Shows or hides a bottom sheet: 1 is search, 2 is filtering.
     */
    public void showBottomSheet(boolean show, int which) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (which == BOTTOM_SHEET_SEARCH) {
            searchBottomSheetVisible = show;
            ll_search_sheet.setVisibility(visibility);
        } else if (which == BOTTOM_SHEET_FILTERING) {
            filteringBottomSheetVisible = show;
            ll_filtering_sheet.setVisibility(visibility);
        }
    }

    // List

    private void _loadList() {
        // Clearing first stops a repeated onCreateView from doubling the rows.
        allRows.clear();
        CustomListObject projectCustomList = MyMemory.getCurrentProjectCore().getCustomList(moduleHeader.getPmId());
        // convertValue builds a separate object from the stored list. When no list has this pmId,
        // it gets null and getRows below throws.
        customListObject = new ObjectMapper().convertValue(projectCustomList, CustomListObject.class);
        // addAll copies the row references into allRows, so clearing the copy's own row list later
        // leaves allRows unchanged.
        allRows.addAll(customListObject.getRows());
    }

    private boolean _configValueIsTrue(String key) {
        return "true".equals(moduleHeader.getConfigValues().get(key));
    }

    // Search and filtering

    private void _applySearch(String text) {
        // Trims the text before storing it; blank or whitespace-only text becomes null, meaning no
        // search. Example: "  cafe " is stored as "cafe".
        String searchString = text.trim().isEmpty() ? null : text.trim();
        currentSearchCriteria = new SearchCriteria(searchString, _currentFilters());
        _applySearchCriteria();
        showBottomSheet(false, BOTTOM_SHEET_SEARCH);
        // Asks the activity to rebuild its options menu, because the criteria have changed.
        getActivity().invalidateOptionsMenu();
    }

    private void _applyFiltering() {
        List<String> filters = new ArrayList<>();
        // Casts every child to CheckBox, which holds because only _buildFilteringOptions adds
        // children here; a box's text is its category.
        for (int i = 0; i < ll_filtering_options.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) ll_filtering_options.getChildAt(i);
            if (checkBox.isChecked()) {
                filters.add(checkBox.getText().toString());
            }
        }
        // The current search string is kept, so changing the filters does not clear the search.
        String searchString = currentSearchCriteria == null ? null : currentSearchCriteria.getSearchString();
        currentSearchCriteria = new SearchCriteria(searchString, filters);
        _applySearchCriteria();
        showBottomSheet(false, BOTTOM_SHEET_FILTERING);
        getActivity().invalidateOptionsMenu();
    }

    private List<String> _currentFilters() {
        // When criteria exist, this returns the stored list itself, which the next SearchCriteria
        // then shares, so callers must not change it.
        return currentSearchCriteria == null ? new ArrayList<String>() : currentSearchCriteria.getFilters();
    }

    // One check box per distinct category, in first-seen order, checked when it is a current filter
    private void _buildFilteringOptions() {
        // Removing the old boxes first stops a rebuild from showing duplicates.
        ll_filtering_options.removeAllViews();
        List<String> categories = new ArrayList<>();
        for (CustomListRow row : allRows) {
            String category = _property(row, "category");
            // Rows with no category or an empty one get no box, and contains keeps each category
            // once, in first-seen order.
            if (!category.isEmpty() && !categories.contains(category)) {
                categories.add(category);
            }
        }
        for (String category : categories) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(category);
            // A box starts checked when its category is among the current filters. Example: with
            // filters [Food] and categories Food and Bars, only Food is checked.
            checkBox.setChecked(_currentFilters().contains(category));
            ll_filtering_options.addView(checkBox);
        }
    }

    private void _applySearchCriteria() {
        shownRows.clear();
        for (CustomListRow row : allRows) {
            if (_rowMatches(row)) {
                shownRows.add(row);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean _rowMatches(CustomListRow row) {
        // With no criteria, every row is shown.
        if (currentSearchCriteria == null) {
            return true;
        }

        List<String> filters = currentSearchCriteria.getFilters();
        // Categories are ORed: a row passes when its category exactly equals any checked one, case
        // included. A row without a category reads as "" and fails any non-empty filter.
        if (!filters.isEmpty() && !filters.contains(_property(row, "category"))) {
            return false;
        }

        String searchString = currentSearchCriteria.getSearchString();
        if (searchString == null) {
            return true;
        }
        // The search must also pass, so the two are ANDed. The search is a case-insensitive
        // substring match over three texts, lowercased with Locale.ROOT so the device language has
        // no effect. Example: "caf" matches the title "Café Rio".
        String needle = searchString.toLowerCase(Locale.ROOT);
        return _property(row, "title_text").toLowerCase(Locale.ROOT).contains(needle)
                || _property(row, "subtitle_text").toLowerCase(Locale.ROOT).contains(needle)
                || _property(row, "supporting_text").toLowerCase(Locale.ROOT).contains(needle);
    }

    // A row without the property reads as "" (rows need not have a category).
    private static String _property(CustomListRow row, String key) {
        String value = row.getProperties().get(key);
        // getProperties is not null-checked, so a row with no properties map throws here.
        return value == null ? "" : value;
    }

    /**
     * Binds shownRows, not allRows, so adapter positions are positions in the filtered list.
     */
    private class CustomListAdapter extends RecyclerView.Adapter<CustomListModel.ViewHolder> {

        @Override
        public CustomListModel.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_custom_list, parent, false);
            return new CustomListModel.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomListModel.ViewHolder holder, int position) {
            CustomListRow row = shownRows.get(position);
            // Passes the copied customListObject, never the project's own object in MyMemory,
            // along with the row, its properties and the header.
            CustomListModel.styleHolder(holder, row.getProperties(), row, customListObject, moduleHeader, getActivity());
        }

        @Override
        public int getItemCount() {
            return shownRows.size();
        }
    }
}
