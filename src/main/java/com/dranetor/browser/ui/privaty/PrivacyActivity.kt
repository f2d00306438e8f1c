/*
 * Hosts the consent popup at launch. It registers with AppManager, stops early when
 * HomeUtil.resolveRoot reports true, and otherwise shows PrivacyDialog through an XPopup builder.
 * Accepting starts AdvertisementActivity and finishes this activity; back or refusal finishes it
 * without moving on.
 */
package com.dranetor.browser.ui.privaty

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranetor.browser.AdvertisementActivity
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.utils.AppManager
import com.dranetor.browser.utils.HomeUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback

class PrivacyActivity : FragmentActivity() {
    var builder: XPopup.Builder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the early return, so the activity is tracked even when no dialog is
        // shown.
        AppManager.getInstance().addActivity(this)
        if (HomeUtil.resolveRoot(this)) {
            return
        }
        builder = XPopup.Builder(this)
            .setPopupCallback(object : XPopupCallback {
                override fun onShow(popupView: BasePopupView?) {
                }

                override fun onDismiss(popupView: BasePopupView?) {
                }

                // Returning true consumes the back press after closing both the popup and the
                // activity.
                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    popupView?.dismiss()
                    this@PrivacyActivity.finish()
                    return true
                }

                override fun onKeyBoardStateChanged(popupView: BasePopupView?, height: Int) {
                }

                override fun onClickOutside(popupView: BasePopupView?) {

                }

                override fun onCreated(popupView: BasePopupView?) {
                }

                override fun onDrag(
                    popupView: BasePopupView?, value: Int, percent: Float, upOrLeft: Boolean,
                ) {
                }

                override fun beforeShow(popupView: BasePopupView?) {

                }

                override fun beforeDismiss(popupView: BasePopupView?) {
                }

            })
            .dismissOnTouchOutside(false)
        // The lambda becomes the dialog's OnConfirmListener and runs after the accept button
        // dismisses the popup.
        builder?.asCustom(PrivacyDialog(this@PrivacyActivity) {
            startActivity(Intent(this, AdvertisementActivity::class.java))
            finish()
        })?.show()
    }

    override fun onDestroy() {
        // Drops this activity's entry from ApiService.disposableMap before the base teardown.
        ApiService.disposableMap.remove(this)
        super.onDestroy()
    }
}
