/*
 * Builds an anchored popup menu for the page shown in webView. The share entry closes the popup
 * and sends the page URL and title through a system share chooser. The bookmark entry closes this
 * popup and opens BookMarkDialog for the same webView. The remaining entries show a toast. All
 * handlers are attached in onCreate, after the layout is inflated.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.dranetor.browser.R
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.web.MyWebView
import com.lxj.xpopup.core.AttachPopupView

class FunctionDialog(var webView: MyWebView,context: Context): AttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_function
    }

    override fun getShadowBgColor(): Int {
        return Color.parseColor("#1A000000")
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tvScreenshot).setOnClickListener {
            ToastUtil.showToast(context,"此功能正在开发中")
        }

        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            // The popup is closed first, and webView's url and title are read afterwards.
            dismiss()
            var intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, webView.url)
            intent.putExtra(Intent.EXTRA_TITLE, webView.title)
            context.startActivity(Intent.createChooser(intent, webView.title))
        }

        findViewById<TextView>(R.id.tvTransferSave).setOnClickListener {
            ToastUtil.showToast(context,"此功能正在开发中")
        }

        findViewById<TextView>(R.id.tvBookMark).setOnClickListener {
            // Dismissing this popup before showing BookMarkDialog keeps only one of the two on
            // screen.
            dismiss()
            DialogHelper.create(context).asCustom(BookMarkDialog(webView,context)).show()
        }
    }
}
