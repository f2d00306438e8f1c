/*
 * Drives the start-up path of the app: the package's launch intent opens the consent screen,
 * agreeing moves on to AdvertisementActivity, and the splash ad either counts down or goes
 * straight to MainActivity. The tests control what the app receives through the server object from
 * AppTest. Its data map sets the push response and its failing set marks paths that should fail.
 * The data properties give the default push body, and waitFor, idle, screen and view come from
 * AppTest. The agreement test also checks that Url.api points at that server.
 */
package com.dranetor.browser

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dranetor.browser.http.Url
import com.dranetor.browser.main.MainActivity
import com.dranetor.browser.ui.privaty.PrivacyActivity
import com.dranetor.browser.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class StartTest : AppTest() {

    /**
     * Starts whatever activity the manifest marks as the launcher, instead of naming it directly.
     * The cast only gives the result its type.
     */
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
        // Agreeing must start AdvertisementActivity and close the consent screen.
        assertEquals(AdvertisementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        // A fresh launch is needed because the first activity is already finishing.
        val refused = launch()
        view(refused, "不同意").performClick()
        assertTrue(refused.isFinishing)
    }

    @Test
    fun agreementLinkOpensRulePage() {
        val activity = launch()
        val content = activity.findViewById<TextView>(R.id.tvContent)
        val text = content.text as Spanned
        // The span is looked up over the six characters of 《用户协议》, brackets included, and exactly
        // one ClickableSpan must cover them.
        val at = text.indexOf("《用户协议》")
        text.getSpans(at, at + 6, ClickableSpan::class.java).single().onClick(content)
        val progress = activity.findViewById<View>(R.id.progress)
        // The progress view is visible right after the tap, so the page opens asynchronously. The
        // test waits for the view to hide before it looks for the started activity.
        assertEquals(View.VISIBLE, progress.visibility)
        waitFor { progress.visibility == View.GONE }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // The agreement address must be built from the test server's base URL. That exact string
        // must reach WebActivity as the url extra, and the page must then show 用户协议.
        assertEquals(server.baseUrl() + "/rule.html", Url.api.AGGREMENT)
        assertEquals(Url.api.AGGREMENT, intent.getStringExtra("url"))
        view(Robolectric.buildActivity(WebActivity::class.java, intent).setup().get(), "用户协议")
    }

    /**
     * Sets the push body before the activity is built, so the request that the activity sends gets
     * this body.
     */
    private fun ad(push: String = data.getProperty("push")): ActivityController<AdvertisementActivity> {
        server.data["push"] = push
        return Robolectric.buildActivity(AdvertisementActivity::class.java).setup()
    }

    /**
     * Returns null when nothing has been started. Robolectric's nextStartedActivity also removes
     * the intent it returns, so each started activity is seen only once.
     */
    private fun started(activity: AdvertisementActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun splashAdCountsDownAndOpensItsUrl() {
        // Replacing ad_countdown 3 with 2 makes the label start at 2 跳过. This only works if the
        // push data contains exactly "ad_countdown":3.
        val activity = ad(data.getProperty("push").replace("\"ad_countdown\":3", "\"ad_countdown\":2")).get()
        val time = activity.findViewById<TextView>(R.id.tvTime)
        val img = activity.findViewById<ImageView>(R.id.img)
        waitFor { time.text.isNotEmpty() }
        assertEquals("2 跳过", time.text.toString())
        assertTrue(img.drawable != null)
        // Tapping the image sends the ad's link out as an ACTION_VIEW intent, and the countdown
        // must keep running afterwards.
        img.performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://www.example.com/"), web.action to web.data)
        waitFor { time.text.toString() == "1 跳过" }
        // At 1 the countdown is not over yet, so nothing else may have started. MainActivity must
        // follow only when the countdown runs out.
        assertNull(started(activity))
        waitFor { started(activity) == MainActivity::class.java.name }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingTheAdStopsItsCountdown() {
        // A one-second countdown is torn down through pause, stop and destroy right after it
        // shows. After that, about 1.5 seconds of idling (75 × 20 ms) must pass without
        // MainActivity being started.
        val controller = ad(data.getProperty("push").replace("\"ad_countdown\":3", "\"ad_countdown\":1"))
        val activity = controller.get()
        waitFor { activity.findViewById<TextView>(R.id.tvTime).text.isNotEmpty() }
        controller.pause().stop().destroy()
        repeat(75) { idle(); Thread.sleep(20) }
        assertNull(started(activity))
    }

    @Test
    fun noAdGoesStraightToMain() {
        // Replacing the far-future date 2099-12-31 23:59:59 with 2025-01-02 00:00:00 puts the ad's
        // date in the past. No countdown text appears and MainActivity opens directly.
        val passed = ad(data.getProperty("push").replace("2099-12-31 23:59:59", "2025-01-02 00:00:00")).get()
        waitFor { started(passed) == MainActivity::class.java.name }
        assertTrue(passed.findViewById<TextView>(R.id.tvTime).text.isEmpty())

        // With /push marked as failing, the activity must still fall back to MainActivity and
        // finish.
        server.failing.add("/push")
        val failed = ad().get()
        waitFor { started(failed) == MainActivity::class.java.name }
        assertTrue(failed.isFinishing)
    }
}
