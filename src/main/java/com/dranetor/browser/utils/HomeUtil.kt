/*
 * Helpers that send the app's task to the background and finish a launcher-started activity that
 * is not the task root.
 */
package com.dranetor.browser.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

object HomeUtil {
    //返回桌面效果
    fun goHome(context: Context) {
        // The cast throws if context is not an Activity.
        val activity = context as Activity
        activity.moveTaskToBack(true)
    }

    fun resolveRoot(activity: Activity): Boolean {
        if (!activity.isTaskRoot) { // 当前activity不是任务栈的根，且由启动器再次打开时，结束这个重复的实例
            val intent = activity.intent
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                activity.finish()
                return true
            }
        }
        return false
    }


}
