package com.dranetor.browser

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dranetor.browser.http.Url
import com.dranetor.browser.main.MainActivity
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.ServerStub

/**
 * Base of the app's tests: the server stand-in runs on 127.0.0.1 and Url.BASE_URL points at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    private val homes = ArrayList<ActivityController<MainActivity>>()

    @Before
    fun pointAtServer() {
        server.data.clear()
        server.data.putAll(data)
        server.failing.clear()
        server.paid.clear()
        Url.BASE_URL = server.baseUrl() + "/biz/android/eth_api.php"
    }

    /** Destroys the home screens, which unregisters them from EventBus. */
    @After
    fun closeHomes() = homes.forEach { it.pause().stop().destroy() }

    /** The home screen, once its defaults are loaded. */
    fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { homes += it }.get()
        .also { home -> waitFor { home.findViewById<EditText>(R.id.etImmediate).text.isNotEmpty() } }

    /** Runs the main looper until [done] holds; ApiService works on Schedulers.io(). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Runs the main looper's due tasks and the next frames, so shown popups are laid out. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity) = texts(activity.window.decorView)

    /** The visible view showing [text], searched from the activity's window. */
    fun view(activity: Activity, text: String): View = idle().let { find(activity.window.decorView, text)
        ?: throw AssertionError("no view shows $text in ${screen(activity)}") }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    companion object {
        val server = ServerStub(0, Paths.get("stubs/server/data.properties")).also { it.start() }
        val data = server.data.clone() as java.util.Properties
    }
}
