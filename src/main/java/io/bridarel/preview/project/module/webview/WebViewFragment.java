/*
 * In onCreate, fetches the web view module for the inherited module header; onCreateView then
 * builds a WebView and loads the first item's link. The two getters expose that item and the view
 * to other classes.
 */
package io.bridarel.preview.project.module.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.bridarel.preview.project.module.ModuleFragment;
import io.bridarel.util.MyMemory;

/**
 * Shows the web view module's item in a WebView that keeps navigation inside itself.
 */
public class WebViewFragment extends ModuleFragment {

    public WebViewModule webViewModule;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is null, onCreateView skips loading and returns an empty WebView.
        webViewModule = MyMemory.getCurrentProjectCore().getWebViewModule(moduleHeader.getPmId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (webViewModule != null) {
            webView.loadUrl(getCurrentWebViewItem().getLink());
        }
        return webView;
    }

    public WebViewItem getCurrentWebViewItem() {
        // Always the first item; this needs a non-null module with at least one item, or the call
        // throws.
        return webViewModule.getItems().get(0);
    }

    /**
     * Null until onCreateView has run.
     */
    public WebView getCurrentWebViewItemWebView() {
        return webView;
    }
}
