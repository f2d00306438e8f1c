package com.dranetor.browser

import android.content.Intent
import com.dranetor.browser.ui.privaty.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    private fun launch() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<PrivacyActivity>, it).setup().get()
    }

    @Test
    fun launcherShowsConsent() {
        val activity = launch()
        waitFor { true }
        // The README's start command runs this test and reads what the screen shows.
        println("screen: " + screen(activity))
        view(activity, "同意")
        view(activity, "不同意")
    }

    @Test
    fun acceptOpensAdvertisementAndRefuseFinishes() {
        val activity = launch()
        view(activity, "同意").performClick()
        assertEquals(AdvertisementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        val refused = launch()
        view(refused, "不同意").performClick()
        assertTrue(refused.isFinishing)
    }
}
