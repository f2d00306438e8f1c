/*
 * Bottom sheet with three actions on the page shown in the given MyWebView: bookmark it, open the
 * bookmark list screen, or cancel. Each action dismisses the sheet once its work is done.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.dranetor.browser.R
import com.dranetor.browser.greenDao.service.BookMarkService
import com.dranetor.browser.table.BookMark
import com.dranetor.browser.ui.bookmark.BookMarkRecordListActivity
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.web.MyWebView
import com.lxj.xpopup.core.BottomPopupView

class BookMarkDialog(var webView: MyWebView, context: Context) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvAddBookMark).setOnClickListener {
            // Title and url are read from webView at click time, so the bookmark matches the page
            // shown when tapped.
            val bookMark = BookMark()
            bookMark.title = webView.title
            bookMark.url = webView.url
            // The boolean returned by insertOrEditBookMark decides which of the two toasts
            // appears.
            if (BookMarkService.insertOrEditBookMark(bookMark)) {
                ToastUtil.showToast(context, "加入成功")
            } else {
                ToastUtil.showToast(context, "加入失败")
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tvLookBookMark).setOnClickListener {
            val intent = Intent(context, BookMarkRecordListActivity::class.java)
            context.startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_sheet
    }

}
