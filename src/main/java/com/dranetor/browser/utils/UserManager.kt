/*
 * Holds the push info and small user helpers: a check for the fullscreen ad window, moving to the
 * home screen, handing a url to an outside viewer, and reading saved credentials.
 */
package com.dranetor.browser.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dranetor.browser.Constants
import com.dranetor.browser.http.entity.PushResp
import com.dranetor.browser.main.MainActivity
import java.util.Date

object UserManager {
    var pushInfo: PushResp? = null

    /**
     * True when the fullscreen ad has an image and now lies inside its start..end window.
     */
    fun canGoFullscreenAdvertisement(): Boolean {
        val ad = pushInfo?.fullscreen_ad ?: return false
        if (TextUtils.isEmpty(ad.images)) return false
        return try {
            val now = Date()
            // The window includes its start and excludes its end, so at exactly the end time this
            // returns false.
            !now.before(DateUtil.toDate(ad.start, DateUtil.DATE_FORMAT_YMDHMS)) &&
                    now.before(DateUtil.toDate(ad.end, DateUtil.DATE_FORMAT_YMDHMS))
        } catch (e: Exception) {
            // Any exception while reading the dates yields false.
            false
        }
    }

    fun skip(activity: Activity) {
        // Starts the home screen before finishing the current one.
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }

    fun goSystemWeb(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Missing credentials come back as an empty string, never null.
     */
    fun getUserName(): String = PreferenceHelper.readString(Constants.KEY_USERNAME) ?: ""

    fun getPassword(): String = PreferenceHelper.readString(Constants.KEY_PWD) ?: ""
}
