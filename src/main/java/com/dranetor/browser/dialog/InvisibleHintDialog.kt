/*
 * Shows a centered message popup whose text comes from content, with a single button that closes
 * it.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.widget.TextView
import com.dranetor.browser.R
import com.dranetor.browser.utils.ScreenUtil
import com.lxj.xpopup.core.CenterPopupView

class InvisibleHintDialog(context: Context,var content: String?): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_invisible_hint
    }

    /**
     * Caps the width at two thirds of the screen. For example, a 1080-pixel-wide screen gives 1080
     * × 0.67 = 723.6, truncated to 723.
     */
    override fun getMaxWidth(): Int {
        return  (ScreenUtil.getScreenWidth(context)*0.67f).toInt()
    }

    override fun onCreate() {
        super.onCreate()

        // When content is null, the text from the layout stays in place.
        content?.let {
            findViewById<TextView>(R.id.tvContent).setText(content)
        }

        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dismiss()
        }

    }

}
