/*
 * Holds one module's header, read by Jackson as part of the project container in InitialActivity.
 * The pmId links the header to its module's data: ProjectCore.getCustomList and getWebViewModule
 * search their lists by this value. The type picks the fragment, and the config values turn
 * features on.
 */
package io.bridarel.core;

import java.util.Map;

public class ModuleHeader {

    /**
     * ModuleModel compares only TYPE_WEB_VIEW; any other type, this one included, gets a
     * CustomListFragment.
     */
    public static final String TYPE_CUSTOM_LIST = "custom_list";
    public static final String TYPE_WEB_VIEW = "web_view";

    private int id;
    private int pmId;
    private String name;
    private String type;
    private String bgColor;
    private String textColor;
    private Map<String, String> configValues;

    public int getId() {
        return id;
    }

    public int getPmId() {
        return pmId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public Map<String, String> getConfigValues() {
        return configValues;
    }
}
