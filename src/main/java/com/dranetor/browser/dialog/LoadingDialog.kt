/*
 * Provides a centered loading popup that callers show through showLoading and close through the
 * BasePopupView it returns.
 */
package com.dranetor.browser.dialog

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dranetor.browser.R
import com.lxj.xpopup.animator.EmptyAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

class LoadingDialog(context: Context):CenterPopupView(context) {

    companion object{
        fun showLoading(context: Context):BasePopupView?{
            // The cast requires an Activity context, and a destroyed Activity gets null with no
            // popup shown.
            if((context as Activity).isDestroyed) return null
            val dialog = LoadingDialog(context)
            var popupView: BasePopupView?  = null
            try {
                // Shown with no animation, no shadow background and in view mode. Any exception is
                // logged, and null is returned.
                popupView = DialogHelper.create(context).customAnimator(EmptyAnimator(dialog, 0)).hasShadowBg(false).isViewMode(true).asCustom(dialog).show()
            }catch (e: Exception){
                Log.e("xxx","xxxxx")
                e.printStackTrace()
            }
            return popupView
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
    }
}
