/*
 * Drives MainActivity and WebActivity under Robolectric against the ServerStub. It checks the home
 * screen's default fields, the immediate, multiple and specify visits, the menus, and the web
 * page's title and location prompt. Every visit goes through visit(): it taps the button, waits
 * for the line list, picks the first line, then waits for a given condition, which by default is a
 * started activity. Before home() runs, server.markPaid decides whether the login step lets the
 * visit through or shows the pay prompt. Results are read back from started intents,
 * PreferenceHelper, the greenDAO database and view texts found through AppTest.view.
 */
package com.dranetor.browser

import android.app.Activity
import android.content.Intent
import android.database.DatabaseUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.browser.greenDao.DaoHelper
import com.dranetor.browser.greenDao.service.SpecifyRecordService
import com.dranetor.browser.http.Url
import com.dranetor.browser.main.VisitType
import com.dranetor.browser.table.SpecifyRecord
import com.dranetor.browser.utils.PreferenceHelper
import com.dranetor.browser.web.WebActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    /**
     * Peeks without consuming, so later calls in the same test still see the same intent.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    /** Taps [id], picks 线路一 from the line list and waits for what follows the login. */
    private fun visit(activity: Activity, id: Int, done: () -> Boolean = { started(activity) != null }) {
        activity.findViewById<TextView>(id).performClick()
        // The line list appears only after the proxy list arrives, so the tap first waits for its
        // entry text.
        waitFor { screen(activity).contains("线路一") }
        view(activity, "线路一").performClick()
        // The condition decides the outcome: by default a started activity, or whatever the caller
        // passes, such as the expiry message.
        waitFor(done)
    }

    @Test
    fun defaultsFillTheFields() {
        // home() already waited for etImmediate to fill, so all four defaults have arrived from
        // the server.
        val activity = home()
        assertEquals("https://www.example.com/", activity.findViewById<EditText>(R.id.etImmediate).text.toString())
        assertEquals("今日新闻", activity.findViewById<EditText>(R.id.etMultiple).text.toString())
        assertEquals("天气预报", activity.findViewById<EditText>(R.id.etSpecifyKeyword).text.toString())
        assertEquals("https://www.bing.com/search?q=", activity.findViewById<EditText>(R.id.etSpecifyWeb).text.toString())
    }

    @Test
    fun immediateVisitOpensTheAddressWhenPaid() {
        // Marks the empty name as paid, so the login made during the visit does not come back
        // expired.
        server.markPaid("")
        val activity = home()
        visit(activity, R.id.tvImmediateVisit)
        val intent = started(activity)!!
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals("https://www.example.com/", intent.getStringExtra("url"))
        assertEquals(VisitType.IMMEDIATE, intent.getSerializableExtra("visitType"))
        // The chosen line is stored as JSON under IMMEDIATE_PROXY.
        assertTrue(PreferenceHelper.readString("IMMEDIATE_PROXY")!!.contains("线路一"))
        // One immediate visit adds exactly one IMMEDIATE_RECORD row.
        assertEquals(1L, DatabaseUtils.queryNumEntries(DaoHelper.db, "IMMEDIATE_RECORD"))
    }

    @Test
    fun expiredMembershipStopsTheVisitAndOffersPay() {
        val activity = home()
        // Without markPaid the login comes back expired, so the visit waits for the expiry text
        // rather than a started activity.
        visit(activity, R.id.tvImmediateVisit) { screen(activity).contains("会员到期请充值") }
        assertEquals(null, started(activity))
        view(activity, "立即充值").performClick()
        // The pay button opens WebActivity on Url.api.PAY.
        assertEquals(Url.api.PAY, started(activity)!!.getStringExtra("url"))
    }

    @Test
    fun multipleSearchListsTheEnginesAndRowsOpenOrGo() {
        server.markPaid("")
        val activity = home()
        // Picking the video type first makes the search return two engines.
        view(activity, "视频").performClick()
        val list = activity.findViewById<RecyclerView>(R.id.listMultiple)
        visit(activity, R.id.tvMultipleSearch) { list.adapter!!.itemCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        // A row's tap opens its engine URL with the etMultiple keyword appended, tagged as a
        // MULTIPLE visit.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = started(activity)!!
        assertEquals("https://search.bilibili.com/all?keyword=今日新闻", intent.getStringExtra("url"))
        assertEquals(VisitType.MULTIPLE, intent.getSerializableExtra("visitType"))
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Each row hosts its page as the first child of llWeb.
        val pages = rows.map { it.findViewById<ViewGroup>(R.id.llWeb).getChildAt(0) as WebView }
        // A second search destroys the WebViews of the previous rows.
        visit(activity, R.id.tvMultipleSearch) { pages.all { shadowOf(it).wasDestroyCalled() } }
        // Both rows go, even when the second is tapped before the list lays out again.
        val deletes = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.imgDelete) }
        deletes.forEach { it.performClick() }
        // The count must reach zero straight after the clicks, with no looper run in between.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun specifySearchOpensSiteAndKeywordAndKeepsARecordUnlessInvisible() {
        server.markPaid("")
        val activity = home()
        visit(activity, R.id.tvSpecifySearch)
        assertEquals("https://www.bing.com/search?q=天气预报", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        // The first specify search stores its keyword as the only SpecifyRecord.
        assertEquals("天气预报", SpecifyRecordService.allRecord.single().keyword)

        // With the invisible switch on, the second search is not recorded, so the count stays at
        // 1.
        activity.findViewById<SwitchCompat>(R.id.switchSpecifyInvisibleSearch).isChecked = true
        visit(activity, R.id.tvSpecifySearch)
        assertEquals(1, SpecifyRecordService.allRecord.size)
    }

    @Test
    fun reVisitedRecordFillsTheFieldsAndSearchesAgain() {
        val activity = home()
        val record = SpecifyRecord()
        record.keyword = "地图"
        record.web = "https://www.baidu.com/s?wd="
        // Posting a SpecifyRecord on EventBus reaches the home screen, which fills both fields at
        // once and starts a specify search; the line list appearing shows that search.
        EventBus.getDefault().post(record)
        assertEquals("地图", activity.findViewById<EditText>(R.id.etSpecifyKeyword).text.toString())
        assertEquals("https://www.baidu.com/s?wd=", activity.findViewById<EditText>(R.id.etSpecifyWeb).text.toString())
        waitFor { screen(activity).contains("线路一") }
    }

    @Test
    fun hintMenuAboutSpeedRecordsAndBack() {
        val activity = home()
        // The hint is dismissed with its confirm button before the menu is used.
        activity.findViewById<View>(R.id.imgHint3).performClick()
        view(activity, "知道了").performClick()

        view(activity, "菜单").performClick()
        view(activity, "下载")
        // Tapping llRoot closes the open menu.
        activity.findViewById<View>(R.id.llRoot).performClick()

        view(activity, "关于").performClick()
        assertEquals(com.dranetor.browser.ui.AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        view(activity, "加速收藏").performClick()
        // The speed collect popup shows its title.
        view(activity, "排行榜加速")

        activity.findViewById<View>(R.id.llSpecifyRecord).performClick()
        assertEquals(com.dranetor.browser.main.SpecifyRecordListActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)

        // Back moves the task to the back instead of finishing the activity.
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    /**
     * Builds WebActivity with a fixed url and an optional title extra; null means the activity has
     * no given title.
     */
    private fun page(title: String?) = Robolectric.buildActivity(WebActivity::class.java,
        Intent(app, WebActivity::class.java).putExtra("url", "https://www.example.com/").putExtra("title", title)).setup().get()

    @Test
    fun webPageLoadsTheUrlAndShowsTheGivenOrThePagesTitle() {
        val titled = page("购买")
        val web = titled.findViewById<WebView>(R.id.web)
        assertEquals("https://www.example.com/", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Example")
        // A given title stays even after the page reports its own.
        assertEquals("购买", titled.findViewById<TextView>(R.id.tvTitle).text.toString())

        val untitled = page(null)
        val web2 = untitled.findViewById<WebView>(R.id.web)
        shadowOf(web2).webChromeClient.onReceivedTitle(web2, "Example")
        // Without a given title, the page's own title is shown.
        assertEquals("Example", untitled.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun locationPromptAsksAndroidOnAcceptAndAnswersNoOnRefuse() {
        val activity = page(null)
        val web = activity.findViewById<WebView>(R.id.web)
        val answers = ArrayList<Boolean>()
        // Records the allow flag of each answer, in order.
        val callback = GeolocationPermissions.Callback { _, allow, _ -> answers.add(allow) }

        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://www.example.com", callback)
        // Refusing answers false at once, without a permission request.
        view(activity, "拒绝").performClick()
        assertEquals(listOf(false), answers)

        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://www.example.com", callback)
        view(activity, "允许").performClick()
        // Accepting first asks Android for fine location and shows a waiting message.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertTrue(screen(activity).any { it.startsWith("正在获取位置权限") })
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // 0 is PackageManager.PERMISSION_GRANTED, so the callback then answers true and the
        // waiting message goes away.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertEquals(listOf(false, true), answers)
        assertTrue(screen(activity).none { it.startsWith("正在获取位置权限") })
    }
}
