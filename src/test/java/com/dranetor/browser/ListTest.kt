/*
 * Covers the secondary screens and popups: the web page's bookmark and function menus, the search
 * record list, the home menu, about, speed collect, device and date choice, the empty line list,
 * loading on a destroyed activity, and CloseButton drawing. started() takes each activity the app
 * launches from the application's started-intent queue, and open() builds it for real, so a test
 * can follow the app from screen to screen. ShadowToast is reset before each tap and read
 * afterwards. settle() advances the looper clock by a second so RecyclerViews lay out and item
 * animations end before screen texts are read.
 */
package com.dranetor.browser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.browser.advertisement.CloseButton
import com.dranetor.browser.dialog.LoadingDialog
import com.dranetor.browser.greenDao.DaoHelper
import com.dranetor.browser.greenDao.service.BookMarkService
import com.dranetor.browser.greenDao.service.SpecifyRecordService
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.entity.UserAgentEntity
import com.dranetor.browser.main.DateType
import com.dranetor.browser.main.SpecifyRecordListActivity
import com.dranetor.browser.main.VisitType
import com.dranetor.browser.table.BookMark
import com.dranetor.browser.table.SpecifyRecord
import com.dranetor.browser.ui.AboutActivity
import com.dranetor.browser.ui.bookmark.BookMarkRecordListActivity
import com.dranetor.browser.utils.PreferenceHelper
import com.dranetor.browser.web.WebActivity
import com.google.gson.Gson
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

class ListTest : AppTest() {
    /**
     * The toast text shared by several menu items that only toast.
     */
    private val dev = "此功能正在开发中"

    /**
     * The cast is unchecked because the class is looked up from the intent's component name.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Waits because some starts follow a network answer, then consumes the intent so the next call
     * sees the next start.
     */
    private fun started(): Intent {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Lets the looper clock run on, so lists lay out and their animations end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Resets first so an earlier toast is not mistaken for this one; returns null if the click
     * shows none.
     */
    private fun toast(v: View): String? {
        ShadowToast.reset()
        v.performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /** Taps [id], waits for the toast [text] and checks that nothing was started. */
    private fun Activity.tapShowsOnlyToast(id: Int, text: String) {
        ShadowToast.reset()
        tap(id)
        waitFor { ShadowToast.getTextOfLatestToast() == text }
        // Nothing may be queued for start, so the toast is the only result.
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    /**
     * Share goes through a chooser; this checks the chooser action and returns the wrapped intent.
     */
    private fun sent(chooser: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * Starts WebActivity through its own helper with a title, opens it, and taps imgRight so the
     * menu is showing.
     */
    private fun webMenu(url: String): WebActivity {
        WebActivity.start(app, url, "帮助")
        return open<WebActivity>(started()).also { it.tap(R.id.imgRight) }
    }

    @Test
    fun bookmarks() {
        val url = server.baseUrl() + "/help.html"
        val web = webMenu(url)
        view(web, "书签").performClick()
        // Adding a bookmark toasts success and stores the page url.
        assertEquals("加入成功", toast(view(web, "加入书签")))
        assertEquals(listOf(url), BookMarkService.getAllRecord().map { it.url })
        // A second bookmark is inserted directly, so the list shows two rows.
        BookMarkService.insertOrEditBookMark(BookMark(null, "第二", "https://b.example/"))
        web.tap(R.id.imgRight)
        view(web, "书签").performClick()
        view(web, "查看书签").performClick()
        val list = open<BookMarkRecordListActivity>(started())
        settle()
        // The first row shows its url and the second its title.
        assertTrue(screen(list).containsAll(listOf("访问网址：$url", "网址标题：第二")))

        // view() finds the first visible match, so this opens the first row's url as a BOOKMARK
        // visit.
        view(list, "访问").performClick()
        val visit = started()
        assertEquals(WebActivity::class.java.name, visit.component!!.className)
        assertEquals(url, visit.getStringExtra("url"))
        assertEquals(VisitType.BOOKMARK, visit.getSerializableExtra("visitType"))
        // Reads column 1 of every IMMEDIATE_RECORD row, which holds the visited url, so the
        // bookmark visit was also recorded.
        assertEquals(listOf(url), DaoHelper.queryAll("IMMEDIATE_RECORD", "_id") { it.getString(1) })

        // Deletes the first row; only the directly inserted bookmark is left.
        view(list, "删除").performClick()
        settle()
        assertEquals(listOf("https://b.example/"), BookMarkService.getAllRecord().map { it.url })
        assertFalse("访问网址：$url" in screen(list))
        // Delete all empties both the table and the list.
        view(list, "全部删除").performClick()
        settle()
        assertTrue(BookMarkService.getAllRecord().isEmpty())
        assertFalse("删除" in screen(list))
    }

    @Test
    fun functionMenu() {
        val url = server.baseUrl() + "/help.html"
        val web = webMenu(url)
        // Both menu items only toast.
        assertEquals(dev, toast(view(web, "截图")))
        assertEquals(dev, toast(view(web, "转存")))
        view(web, "分享").performClick()
        // Share sends the page url and the WebView's current title.
        val send = sent(started())
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(web.findViewById<WebView>(R.id.web).title, send.getStringExtra(Intent.EXTRA_TITLE))
        // The menu is closed after sharing.
        assertFalse("截图" in screen(web))
    }

    @Test
    fun specifyRecords() {
        // Three records with ascending visit times; the list shows the newest first.
        listOf("体育" to "04", "天气" to "05", "新闻" to "06").forEach { (k, d) ->
            SpecifyRecordService.insertOrEditRecord(SpecifyRecord(null, k, "https://$d.example/?q=", "2025-03-$d 10:00:00"))
        }
        val list = Robolectric.buildActivity(SpecifyRecordListActivity::class.java).setup().get()
        settle()
        assertTrue(screen(list).containsAll(listOf("搜索词语：新闻", "搜索网址：https://05.example/?q=", "访问时间：2025-03-05 10:00:00")))

        // Tapping a keyword row opens an edit dialog whose field holds the keyword.
        view(list, "搜索词语：新闻").performClick()
        (view(list, "新闻") as EditText).setText("明日新闻")
        view(list, "确定").performClick()
        settle()
        // The edit keeps the record in first place and leaves the others as they were.
        assertEquals(listOf("明日新闻", "天气", "体育"), SpecifyRecordService.allRecord.map { it.keyword })
        view(list, "搜索词语：明日新闻")

        val posted = ArrayList<SpecifyRecord>()
        val subscriber = object {
            @Subscribe
            fun on(record: SpecifyRecord) { posted += record }
        }
        EventBus.getDefault().register(subscriber)
        // The first row's revisit posts its record on EventBus and finishes the list.
        view(list, "再次访问").performClick()
        EventBus.getDefault().unregister(subscriber)
        assertEquals(listOf("明日新闻" to "https://06.example/?q="), posted.map { it.keyword to it.web })
        assertTrue(list.isFinishing)

        val again = Robolectric.buildActivity(SpecifyRecordListActivity::class.java).setup().get()
        settle()
        // The second row is tapped before the list lays out again.
        val deletes = again.findViewById<RecyclerView>(R.id.listSpecify).let { rv -> (0..1).map { rv.getChildAt(it).findViewById<View>(R.id.tvDelete) } }
        deletes.forEach { it.performClick() }
        settle()
        // The two deletes remove the two top rows, leaving only the oldest record.
        assertEquals(listOf("体育"), SpecifyRecordService.allRecord.map { it.keyword })
        assertEquals(listOf("搜索词语：体育"), screen(again).filter { it.startsWith("搜索词语") })
        // Delete all clears the table and the remaining row.
        view(again, "全部删除").performClick()
        settle()
        assertTrue(SpecifyRecordService.allRecord.isEmpty())
        assertFalse("搜索词语：体育" in screen(again))
    }

    @Test
    fun homeMenu() {
        val main = home()
        view(main, "菜单").performClick()
        assertEquals(dev, toast(view(main, "下载")))
        assertEquals(dev, toast(view(main, "字体")))
        view(main, "分享").performClick()
        val send = sent(started())
        assertEquals(server.baseUrl() + "/share.html", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("推荐一款好用的浏览器", send.getStringExtra(Intent.EXTRA_TITLE))
        main.tap(R.id.llRoot)
        assertFalse("下载" in screen(main))
        view(main, "菜单").performClick()
        view(main, "书签").performClick()
        assertEquals(BookMarkRecordListActivity::class.java.name, started().component!!.className)
        assertFalse("下载" in screen(main))
    }

    @Test
    fun about() {
        val controller = Robolectric.buildActivity(AboutActivity::class.java).setup()
        val about = controller.get()
        assertEquals("2025.03.05.2026", about.text(R.id.tvVersion))
        // The record number arrives from the server after setup, so it is waited for.
        waitFor { about.text(R.id.tvRecord) == "备案号：京ICP备00000000号-1" }
        controller.pause().stop().destroy()
        // Destroying the about screen removes its entry from ApiService.disposableMap.
        assertFalse(ApiService.disposableMap.containsKey(about))
    }

    @Test
    fun speedCollect() {
        // The stored user name ends up in the pay URL's query.
        PreferenceHelper.write(Constants.KEY_USERNAME, "speedUser")
        val main = home()
        view(main, "加速收藏").performClick()
        settle()
        assertTrue(screen(main).containsAll(listOf("排行榜加速", "一键提升网站在各搜索引擎中的排名", "此功能仅限会员使用", "网页排名", "视频排名", "应用排名")))

        // An unpaid user is sent to the pay page, titled for buying.
        main.tap(R.id.rlSkip)
        val pay = started()
        assertEquals(WebActivity::class.java.name, pay.component!!.className)
        assertEquals(server.baseUrl() + "/pay.html?username=speedUser", pay.getStringExtra("url"))
        assertEquals("购买", pay.getStringExtra("title"))

        server.markPaid("speedUser")
        PreferenceHelper.remove("login") // the check answers from the cached login first
        // Once the user is paid, the check opens the rank URL with ACTION_VIEW instead.
        main.tap(R.id.rlSkip)
        val rank = started()
        assertEquals(Intent.ACTION_VIEW, rank.action)
        assertEquals("https://www.example.com/rank", rank.dataString)

        // When login fails and no cached login is left, only the network error toast shows.
        server.failing.add("/login")
        PreferenceHelper.remove("login")
        main.tapShowsOnlyToast(R.id.rlSkip, "网络请求失败,请稍后再试")
    }

    @Test
    fun chooseDeviceAndDate() {
        val main = home()
        main.tap(R.id.llImmediateChooseAnalogDevice)
        // settle() runs inside the wait because the list needs layout once its data arrives.
        waitFor { settle(); screen(main).containsAll(listOf("安卓手机", "苹果手机", "电脑")) }
        (view(main, "苹果手机").parent as View).performClick()
        // The choice is stored as JSON under the IMMEDIATE key.
        val saved = Gson().fromJson(PreferenceHelper.readString(VisitType.IMMEDIATE.name), UserAgentEntity::class.java)
        assertEquals("苹果手机", saved.user_agent_name)
        assertTrue(saved.user_agent!!.contains("iPhone"))
        assertEquals("苹果手机", main.text(R.id.tvImmediateChooseAnalogDevice))
        assertFalse("电脑" in screen(main))
        WebActivity.start(main, "https://www.example.com/", VisitType.IMMEDIATE)
        val web = open<WebActivity>(started()).findViewById<WebView>(R.id.web)
        // An IMMEDIATE visit applies the stored user agent to the WebView.
        assertEquals(saved.user_agent, web.settings.userAgentString)

        main.tap(R.id.llMultipleChooseAnalogDeviceTime)
        settle()
        // The date popup lists every DateType label.
        assertTrue(screen(main).containsAll(DateType.values().map { it.getTypeStr() }))
        (view(main, "一周内").parent as View).performClick()
        // The chosen date type is stored as an int under key_date_type and shown in tvChooseDate.
        assertEquals(DateType.WEEK.getType(), PreferenceHelper.readInt("key_date_type"))
        assertEquals("一周内", main.text(R.id.tvChooseDate))
    }

    @Test
    fun emptyLineListToasts() {
        // An empty proxylist makes the visit toast instead of listing lines.
        server.data["proxyList"] = "{\"proxylist\":[]}"
        val main = home()
        main.tapShowsOnlyToast(R.id.tvImmediateVisit, "数据获取失败")
    }

    @Test
    fun loadingOnDestroyedActivity() {
        val list = Robolectric.buildActivity(SpecifyRecordListActivity::class.java).setup()
        list.pause().stop().destroy()
        // showLoading returns null for a destroyed activity.
        assertNull(LoadingDialog.showLoading(list.get()))
    }

    /**
     * Native graphics mode makes the drawing reach real bitmap pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun closeButtonDraws() {
        // Measured and laid out at exactly 100 × 100 before being drawn into a bitmap of the same
        // size.
        val button = CloseButton(app, Robolectric.buildAttributeSet().build())
        val exactly = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        button.measure(exactly, exactly)
        button.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        button.draw(Canvas(bitmap))
        // Passes ok the list [alpha, red, green, blue] for each point, and the failure message
        // shows the colour in hex with its position.
        fun check(ok: (List<Int>) -> Boolean, vararg at: Pair<Int, Int>) = at.forEach { (x, y) ->
            val c = bitmap.getPixel(x, y)
            assertTrue("${Integer.toHexString(c)} at $x,$y", ok(listOf(Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c))))
        }
        // White: pixel centres on the X's diagonals and in the ring (radius 48..50 at density 1).
        check({ it.all { v -> v > 220 } }, 50 to 50, 40 to 40, 60 to 60, 40 to 59, 59 to 40, 50 to 1, 1 to 50, 98 to 50, 50 to 98)
        // Opaque near-black: points inside the disc that lie off both diagonals and inside the
        // ring, such as (50,25), 25 from the centre.
        check({ it[0] > 220 && it.drop(1).all { v -> v < 35 } }, 50 to 25, 25 to 50, 75 to 50, 50 to 75, 30 to 50)
        // Transparent outside the circle: (6,6) is 44·√2 ≈ 62 from the centre at (50,50), beyond
        // the radius of 50.
        check({ it[0] < 20 }, 0 to 0, 99 to 0, 0 to 99, 99 to 99, 6 to 6)
    }
}
