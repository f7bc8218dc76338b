/*
 * One web view item's link and navigation setting, both kept as strings.
 */
package io.bridarel.preview.project.module.webview;

public class WebViewItem {

    private String link;
    private String enableNavigation;

    public String getLink() {
        return link;
    }

    public String getEnableNavigation() {
        return enableNavigation;
    }
}
