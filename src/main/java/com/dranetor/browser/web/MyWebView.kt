/*
 * Turns on JavaScript and DOM storage when constructed. Page start and finish reach the added
 * clients in the order they were added.
 */
package com.dranetor.browser.web

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView whose page events reach every client added with addWebViewClient.
 */
class MyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private val clients = ArrayList<WebViewClient>()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Only these two events are forwarded. Setting webViewClient again elsewhere would replace
        // this forwarder, which is why callers use addWebViewClient.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                clients.forEach { it.onPageStarted(view, url, favicon) }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                clients.forEach { it.onPageFinished(view, url) }
            }
        }
    }

    fun addWebViewClient(client: WebViewClient) {
        clients.add(client)
    }
}
