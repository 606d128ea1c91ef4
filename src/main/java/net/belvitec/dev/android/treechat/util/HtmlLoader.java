package net.belvitec.dev.android.treechat.util;

import android.webkit.WebView;

public class HtmlLoader {

    /**
     * Shows an HTML text the API returned.
     */
    public static void loadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
