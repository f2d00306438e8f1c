/*
 * Binds each search result row: it fills three labels, opens the built search URL in WebActivity
 * on tap, and loads the same URL in an embedded MyWebView whose page start and finish show and
 * hide the row's progress bar. The delete icon removes the row from the list. The URL is engine
 * URL, then keyword, then parameter, or nothing when the parameter is null; for example URL
 * "s?q=", keyword "cat" and a null parameter give "s?q=cat".
 */
package com.dranetor.browser.main

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.dranetor.browser.R
import com.dranetor.browser.databinding.ItemMultipleSearchBinding
import com.dranetor.browser.http.entity.SearchEntity
import com.dranetor.browser.web.MyWebView
import com.dranetor.browser.web.WebActivity
import com.kyle.baserecyclerview.BaseAdapter

class MultipleSearchAdapter :
    BaseAdapter<SearchEntity, ItemMultipleSearchBinding>(R.layout.item_multiple_search) {

    /**
     * Passed unchanged to WebActivity.start on each row tap; it stays null unless the owner sets
     * it.
     */
    var visitType: VisitType? = null

    override fun convert(binding: ItemMultipleSearchBinding, position: Int, item: SearchEntity) {
        binding.apply {
            tvName.text = item.search_engin_name
            tvKeyword.text = "关键词：${item.keyword}"
            tvUrl.text = "网址：${item.search_engin_url}"
            root.setOnClickListener {
                WebActivity.start(
                    context,
                    "${item.search_engin_url}${item.keyword}${item.search_engin_parameter ?: ""}",
                    visitType
                )
            }
            // A recycled row still holds the WebView from its last bind, and the nullable cast
            // gives null on a first bind; removing and destroying the old view keeps the row from
            // showing the previous item's page.
            val web = llWeb.getChildAt(0) as MyWebView?
            if (web != null) {
                llWeb.removeView(web)
                web.destroy()
            }
            MyWebView(context, null).let { web ->
                web.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                web.settings.setGeolocationEnabled(false)
                // Index 0 is where the next bind looks for it.
                llWeb.addView(web, 0)
                web.addWebViewClient(object : WebViewClient() {

                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(view, url, favicon)
                        progressBar.visibility = View.VISIBLE
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        progressBar.visibility = View.GONE
                    }
                })
                web.loadUrl("${item.search_engin_url}${item.keyword}${item.search_engin_parameter ?: ""}")
            }
            binding.imgDelete.setOnClickListener {
                // The index is looked up at tap time because the bound position can shift once
                // earlier rows are removed.
                this@MultipleSearchAdapter.removeAt(data.indexOf(item))
            }
        }
    }
}
