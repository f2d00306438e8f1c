/*
 * A single shared instance, obtained from getInstance, keeps activities on a stack with the latest
 * added on top.
 */
package com.dranetor.browser.utils

import android.app.Activity
import java.util.Stack

class AppManager private constructor() {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    companion object {
        private val appManager = AppManager()

        fun getInstance(): AppManager = appManager
    }
}
