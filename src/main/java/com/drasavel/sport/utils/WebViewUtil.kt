/*
 * Applies one shared setup to a WebView's settings before site pages are loaded.
 */
package com.drasavel.sport.utils

import android.webkit.WebSettings

object WebViewUtil {

    /**
     * The settings the site's pages need: JavaScript, DOM storage, and pages laid out at the
     * width of the screen.
     */
    fun initWebSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // The wide viewport honours the page's viewport tag, and overview mode zooms out until the
        // page fits the screen width.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }
}
