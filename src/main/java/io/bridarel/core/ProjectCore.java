/*
 * One project: its module headers and the data of each module type, kept in separate lists. A
 * header is matched to its data by pmId through the two lookups below.
 */
package io.bridarel.core;

import io.bridarel.preview.project.module.customlist.CustomListObject;
import io.bridarel.preview.project.module.webview.WebViewModule;

import java.util.List;

public class ProjectCore {

    private int id;
    private String name;
    private List<ModuleHeader> moduleHeaders;
    private List<CustomListObject> customLists;
    private List<WebViewModule> webViewModules;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ModuleHeader> getModuleHeaders() {
        return moduleHeaders;
    }

    public List<CustomListObject> getCustomLists() {
        return customLists;
    }

    public List<WebViewModule> getWebViewModules() {
        return webViewModules;
    }

    /**
     * A linear search that returns the first list whose pmId equals the argument, so a duplicate
     * pmId resolves to the earlier entry. It returns null when none matches, and the loop throws
     * if customLists itself is null.
     */
    public CustomListObject getCustomList(int pmId) {
        for (CustomListObject customListObject : customLists) {
            if (customListObject.getPmId() == pmId) {
                return customListObject;
            }
        }
        return null;
    }

    /**
     * Uses the same rule as getCustomList: the first match by pmId, or null; a null webViewModules
     * list throws.
     */
    public WebViewModule getWebViewModule(int pmId) {
        for (WebViewModule webViewModule : webViewModules) {
            if (webViewModule.getPmId() == pmId) {
                return webViewModule;
            }
        }
        return null;
    }
}
