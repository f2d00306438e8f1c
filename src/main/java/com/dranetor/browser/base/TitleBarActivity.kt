/*
 * Base activity for screens with a shared title bar. On creation it registers itself with
 * AppManager and styles the status bar through ImmersionBar. Setting a layout by resource id wires
 * the back area to onBackPressed. setRightTxt and setRightIcon share one right-hand slot: each
 * shows its own view and hides the other, so only the control from the latest call is visible.
 */
package com.dranetor.browser.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dranetor.browser.R
import com.dranetor.browser.utils.AppManager
import com.gyf.immersionbar.ImmersionBar

abstract class TitleBarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens on every onCreate of a subclass, before any subclass layout is set.
        AppManager.getInstance().addActivity(this)
        // Uses dark status bar icons over the background colour, and fitsSystemWindows keeps
        // content below the status bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.background)
            .fitsSystemWindows(true)
            .init()

    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The lookup runs after super so the inflated layout exists; every layout passed here must
        // contain rlBack.
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            onBackPressed()
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setRightTxt(text: String, onClickListener: View.OnClickListener) {
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgRight).visibility = View.GONE
        findViewById<TextView>(R.id.tvRight).text = text
        findViewById<TextView>(R.id.tvRight).setOnClickListener(onClickListener)
    }

    /**
     * The icon is applied as the view's background resource, not as its image source.
     */
    fun setRightIcon(icon: Int, onClickListener: View.OnClickListener) {
        findViewById<TextView>(R.id.tvRight).visibility = View.GONE
        findViewById<ImageView>(R.id.imgRight).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgRight).setBackgroundResource(icon)
        findViewById<ImageView>(R.id.imgRight).setOnClickListener(onClickListener)
    }
}
