/*
 * A web view module's pmId and its item list; WebViewFragment shows the first item.
 */
package io.bridarel.preview.project.module.webview;

import java.util.List;

public class WebViewModule {

    private int pmId;
    private List<WebViewItem> items;

    public int getPmId() {
        return pmId;
    }

    public List<WebViewItem> getItems() {
        return items;
    }
}
