/*
 * Decides each navigation by the link's scheme alone: the page loads in the web view, or the link
 * goes to the system as an ACTION_VIEW intent.
 */
package com.drasavel.sport.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps http and https links in the web view and hands any other link (tel:, mailto:, market:...)
 * to the app that handles it.
 */
class InterceptLinkWebClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        // Returning false lets the WebView load http and https links itself.
        if (scheme == "http" || scheme == "https") return false
        try {
            // Started from the web view's context; when no app takes the link the error is only
            // printed.
            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        // True in both cases, so the WebView never tries to load a non-web link, even one that no
        // app could open.
        return true
    }
}
