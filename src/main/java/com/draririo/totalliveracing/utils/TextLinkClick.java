/*
 * Makes a WebView load every tapped link itself instead of handing it to another app; returning
 * true marks the load as handled.
 */
package com.draririo.totalliveracing.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links tapped in a web view in that same web view.
 */
public class TextLinkClick extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
