/*
 * Plain getters and setters for a custom list module's pmId, colours and rows. Jackson reads and
 * writes it through them, both when mapping the project container and when CustomListFragment
 * makes its copy with convertValue.
 */
package io.bridarel.preview.project.module.customlist;

import io.bridarel.preview.project.module.customlist.row.CustomListRow;

import java.util.List;

/**
 * One custom list module's data, as found in a project's "customLists".
 */
public class CustomListObject {

    /**
     * The value that ProjectCore.getCustomList compares with a header's pmId; when two lists share
     * one, the earlier list wins.
     */
    private int pmId;
    private String bgColor;
    private String iconBgColor;
    /**
     * CustomListFragment copies these rows into its own list, and after that the fragment's copy
     * of this list is given to styleHolder.
     */
    private List<CustomListRow> rows;

    public int getPmId() {
        return pmId;
    }

    public void setPmId(int pmId) {
        this.pmId = pmId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getIconBgColor() {
        return iconBgColor;
    }

    public void setIconBgColor(String iconBgColor) {
        this.iconBgColor = iconBgColor;
    }

    public List<CustomListRow> getRows() {
        return rows;
    }

    public void setRows(List<CustomListRow> rows) {
        this.rows = rows;
    }
}
