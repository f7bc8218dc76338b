package io.bridarel.preview.project.module.customlist.row;

import java.util.Map;

/**
 * One row of a custom list: its id and its string properties (see CustomListModel.styleHolder).
 */
public class CustomListRow {

    private int id;
    private Map<String, String> properties;

    public int getId() {
        return id;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
