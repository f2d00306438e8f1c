/*
 * Shows a positioned popup made only of the dialog_location_permission_tips layout, with no
 * behaviour of its own.
 */
package com.dranetor.browser.dialog

import android.content.Context
import com.dranetor.browser.R
import com.lxj.xpopup.core.PositionPopupView

class LocationPermissionTipsDialog(context: Context) : PositionPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_location_permission_tips
    }
}
