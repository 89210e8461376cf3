package com.draririo.totalliveracing.utils;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the web views that play videos.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
}
