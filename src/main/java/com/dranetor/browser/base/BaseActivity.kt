/*
 * Base for the app's screens: a subclass names a layout id and may look up its views in initView,
 * because onCreate sets the content first.
 */
package com.dranetor.browser.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.browser.http.ApiService

/**
 * Sets the subclass's layout, then runs initView.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract val layout: Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        initView()
    }

    override fun onDestroy() {
        // Drops the map entry keyed by this activity before the base teardown runs.
        ApiService.disposableMap.remove(this)
        super.onDestroy()
    }
}
