/*
 * Shows short toasts: showToast at the system's default place, and showCenterToast centred on
 * screen with no offset.
 */
package com.dranetor.browser.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    fun showToast(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showCenterToast(context: Context, text: String?) {
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
