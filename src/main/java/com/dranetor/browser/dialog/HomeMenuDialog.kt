/*
 * Shows a bottom-sheet menu for the home screen, and tapping the root layout closes it. The share
 * entry first fetches default values through ApiService. Only when both the response and its share
 * field are non-null does it open a system share chooser with that URL and title. The bookmark
 * entry opens BookMarkRecordListActivity and then dismisses. The other entries show a toast.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dranetor.browser.R
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.entity.MainDefaultValueEntity
import com.dranetor.browser.ui.bookmark.BookMarkRecordListActivity
import com.dranetor.browser.utils.ToastUtil
import com.lxj.xpopup.core.BottomPopupView

class HomeMenuDialog(context: Context): BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_home_menu
    }

    override fun getShadowBgColor(): Int {
        return Color.parseColor("#1A000000")
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<LinearLayoutCompat>(R.id.llRoot).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvDownload).setOnClickListener {
            ToastUtil.showToast(context,"此功能正在开发中")
        }

        findViewById<TextView>(R.id.tvFont).setOnClickListener {
            ToastUtil.showToast(context,"此功能正在开发中")
        }

        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            // If getInstance returns null, the safe call skips the request and the tap does
            // nothing. The menu is not dismissed here, so it stays open while the request runs and
            // after the chooser appears.
            ApiService.getInstance(context)?.getMainDefaultValue(object : ApiService.OnFinishListener<MainDefaultValueEntity>(){
                override fun onResp(t: MainDefaultValueEntity?) {
                    t?.let {
                        it.share?.let {
                            var intent = Intent(Intent.ACTION_SEND)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_TEXT, it.url)
                            intent.putExtra(Intent.EXTRA_TITLE, it.title)
                            context.startActivity(Intent.createChooser(intent, it.title))
                        }
                    }
                }
            })
        }

        findViewById<TextView>(R.id.tvBookMark).setOnClickListener {
            // This is started with the popup's context and without FLAG_ACTIVITY_NEW_TASK, unlike
            // the share intent above.
            val intent = Intent(context,BookMarkRecordListActivity::class.java)
            context.startActivity(intent)
            dismiss()
        }
    }

}
