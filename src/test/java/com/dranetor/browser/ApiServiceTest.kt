/*
 * Runs ApiService calls against the local ServerStub started by AppTest, launched from a
 * Robolectric SpecifyRecordListActivity. Rec records the response, the error and the finish
 * callback. call() starts a request and then pumps the main looper through waitFor until onFinish
 * has run. The tests cover the loading overlay added to the activity's content view, failures
 * reaching onFail, the cached-then-refreshed path, the login and register rules, and the entities
 * of the other calls. Each test steers the server through server.data, server.failing and
 * server.markPaid.
 */
package com.dranetor.browser

import android.view.ViewGroup
import com.dranetor.browser.dialog.LoadingDialog
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.Url
import com.dranetor.browser.http.entity.LoginResp
import com.dranetor.browser.http.entity.MainDefaultValueEntity
import com.dranetor.browser.http.entity.ProxyEntity
import com.dranetor.browser.http.entity.PushResp
import com.dranetor.browser.http.entity.RegisterResp
import com.dranetor.browser.http.entity.SearchEngineReq
import com.dranetor.browser.http.entity.SearchEntity
import com.dranetor.browser.http.entity.UserAgentEntity
import com.dranetor.browser.main.DateType
import com.dranetor.browser.main.SearchType
import com.dranetor.browser.main.SpecifyRecordListActivity
import com.dranetor.browser.utils.PreferenceHelper
import io.reactivex.plugins.RxJavaPlugins
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ApiServiceTest : AppTest() {

    /**
     * Passes useCache and showDialog straight to OnFinishListener. onFinish is the signal that
     * call() waits on, so read got or failed only after finished is true.
     */
    private class Rec<T>(useCache: Boolean = false, showDialog: Boolean = true) :
        ApiService.OnFinishListener<T>(useCache, showDialog) {
        var got: T? = null
        var failed: Throwable? = null
        var finished = false
        override fun onResp(t: T) { got = t }
        override fun onFail(t: Throwable) { failed = t }
        override fun onFinish() { finished = true }
    }

    /**
     * The activity is built and set up lazily, once per test, so the loading overlay has a content
     * root to join.
     */
    private val activity by lazy { Robolectric.buildActivity(SpecifyRecordListActivity::class.java).setup().get() }
    private val api get() = ApiService.getInstance(activity)!!

    /**
     * Collects only LoadingDialog views that are direct children of the content root; an empty
     * list means the overlay was removed again.
     */
    private fun loading() = activity.findViewById<ViewGroup>(android.R.id.content)
        .let { root -> (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<LoadingDialog>() }

    /**
     * Runs start with ApiService as receiver and the listener as argument, then blocks until
     * onFinish; returns the same Rec so tests can chain on got or failed.
     */
    private fun <T> call(rec: Rec<T> = Rec(), start: ApiService.(Rec<T>) -> Unit) = rec.also {
        api.start(it)
        waitFor { it.finished }
    }

    @Test
    fun searchGoesApiListThenIpThenEndpointWithLoading() {
        // Clearing the stored ip makes the search fetch the api list first, which the later
        // ApiService.ip check confirms.
        ApiService.ip = null
        val rec = Rec<List<SearchEntity>>()
        api.getSearch(SearchEngineReq("天气", SearchType.VIDEO.reqType, DateType.DAY.getType().toString()), rec)
        // Checked before any waiting: the overlay is added as soon as the call starts.
        assertEquals(1, loading().size)
        waitFor { rec.finished }
        assertEquals(listOf("哔哩哔哩", "必应视频"), rec.got!!.map { it.search_engin_name })
        assertEquals(listOf("天气", "天气"), rec.got!!.map { it.keyword })
        // The endpoint URL is rebuilt from the api list the server returned, so it resolves
        // against the stub's base URL.
        assertEquals(server.baseUrl() + "/searchEngine", Url.api.SEARCH_ENGINE)
        assertEquals("127.0.0.1", ApiService.ip)
        assertTrue(loading().isEmpty())
    }

    @Test
    fun failuresReachOnFail() {
        // A path listed in server.failing makes the stub fail, and the message passed to onFail is
        // the status code text.
        server.failing.add("/mainDefaultValue")
        val endpoint = call(Rec<MainDefaultValueEntity>()) { getMainDefaultValue(it) }
        assertEquals("500", endpoint.failed!!.message)
        assertEquals(null, endpoint.got)
        assertTrue(loading().isEmpty())

        server.failing.add("/biz/android/eth_api.php")
        assertEquals("500", call(Rec<Int>()) { getApi(it) }.failed!!.message)

        server.failing.clear()
        // An empty api array is a failure of its own, reported with a fixed message instead of a
        // status code.
        server.data["api"] = "{\"api\":[]}"
        assertEquals("api列表为空", call(Rec<MainDefaultValueEntity>()) { getMainDefaultValue(it) }.failed!!.message)
    }

    @Test
    fun cacheAnswersThenRefreshes() {
        // The first call stores the answer in PreferenceHelper under mainDefaultValue.
        call(Rec<MainDefaultValueEntity>()) { getMainDefaultValue(it) }
        server.data["mainDefaultValue"] = "{\"app_record\":\"新备案号\"}"
        // With useCache, the listener gets the stored answer even though the server now sends a
        // new value.
        val cached = call(Rec<MainDefaultValueEntity>(useCache = true)) { getMainDefaultValue(it) }
        assertEquals("备案号：京ICP备00000000号-1", cached.got!!.app_record)
        // The background refresh then overwrites the stored JSON, so the next cached call sees the
        // new value.
        waitFor { PreferenceHelper.readString("mainDefaultValue")!!.contains("新备案号") }
        assertEquals("新备案号", call(Rec<MainDefaultValueEntity>(true)) { getMainDefaultValue(it) }.got!!.app_record)

        // Offline, the api list refresh fails in the background; the cached list still answers.
        val closed = ServerSocket(0).use { it.localPort }
        // The port belongs to a socket that has just been closed, so connections to it are
        // refused.
        Url.BASE_URL = "http://127.0.0.1:$closed/biz/android/eth_api.php"
        val errors = ArrayList<Throwable>()
        // Any error that escapes the Rx chains lands in errors, which must stay empty while the
        // offline refresh fails.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            assertEquals("新备案号", call(Rec<MainDefaultValueEntity>(true)) { getMainDefaultValue(it) }.got!!.app_record)
            // Gives the background refresh about half a second (25 × 20 ms) to fail before errors
            // is checked.
            repeat(25) { idle(); Thread.sleep(20) }
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Resets the handler so it does not carry over into later tests.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun loginNeedsPaymentAndRegisterRefusesTakenName() {
        // nanoTime makes the name unique, so the first register attempt is not refused as taken.
        val name = "user" + System.nanoTime()
        // An unpaid user still logs in, but with isExpire set.
        assertTrue(call(Rec<LoginResp>()) { login(name, "pw", it) }.got!!.isExpire)
        server.markPaid(name)
        val paid = call(Rec<LoginResp>()) { login(name, "pw", it) }.got!!
        assertTrue(!paid.isExpire && !paid.isNotOk)
        assertEquals("1", call(Rec<RegisterResp>()) { register(name, "pw", it) }.got!!.code)
        val taken = call(Rec<RegisterResp>()) { register(name, "pw", it) }.got!!
        assertEquals("0" to "用户名已存在", taken.code to taken.info)
    }

    @Test
    fun otherCallsReturnTheirEntities() {
        // getApi reports 0 here, and afterwards Url.api resolves its pages against the stub.
        assertEquals(0, call(Rec<Int>()) { getApi(it) }.got)
        assertEquals(server.baseUrl() + "/privacy.html", Url.api.PRIVACY)
        assertEquals(listOf("安卓手机", "苹果手机", "电脑"),
            call(Rec<List<UserAgentEntity>>()) { getUserAgent(it) }.got!!.map { it.user_agent_name })
        val proxies = call(Rec<ProxyEntity>()) { getProxyList(it) }.got!!.proxylist!!
        assertEquals(listOf("线路一" to "127.0.0.1", "线路二" to "127.0.0.1"), proxies.map { it.proxy_name to it.get_client_ip })
        val ad = call(Rec<PushResp>()) { getPush(it) }.got!!.fullscreen_ad
        assertEquals(listOf(server.baseUrl() + "/ad.png", "https://www.example.com/", "3"), listOf(ad.images, ad.url, "${ad.ad_countdown}"))
    }
}
