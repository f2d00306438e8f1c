/*
 * Asks the user in a centered popup whether the app may use location. Accepting calls
 * listener.onAccept and then closes the popup; refusing only closes it.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.widget.TextView
import com.dranetor.browser.R
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.core.CenterPopupView

class LocationPermissionDialog(context: Context,var listener: OnAcceptPermissionListener) : CenterPopupView(context) {

    interface OnAcceptPermissionListener{
        fun onAccept()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_location_permission
    }


    override fun onCreate() {
        super.onCreate()
        // The title inserts the app name, read from resources through the hosting activity.
        findViewById<TextView>(R.id.tvTitle).setText("是否允许${activity.getString(R.string.app_name)}获取位置信息")
        findViewById<TextView>(R.id.tvContent).setText("用于提供与地理位置相关的搜索服务，并支持第三方站点提供的基于地理位置的服务")
        findViewById<RoundTextView>(R.id.tvRefuse).setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tvAccept).setOnClickListener {
            // The listener runs before dismiss, so it is called while the popup is still showing.
            listener.onAccept()
            dismiss()
        }
    }
}
