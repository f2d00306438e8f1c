/*
 * Shows one page in MyWebView, set up from the Intent that start builds. It uses a fixed title or
 * the page's own, a user agent and proxy line read from preferences by visit type, a progress bar
 * tied to page start and finish, and a menu that opens FunctionDialog. A page's location prompt is
 * answered after a consent dialog and the system permission request, whose result reaches the page
 * through onLocationResult.
 */
package com.dranetor.browser.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import com.dranetor.browser.R
import com.dranetor.browser.base.TitleBarActivity
import com.dranetor.browser.dialog.DialogHelper
import com.dranetor.browser.dialog.FunctionDialog
import com.dranetor.browser.dialog.LocationPermissionDialog
import com.dranetor.browser.dialog.LocationPermissionTipsDialog
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.Url
import com.dranetor.browser.http.entity.Proxylist
import com.dranetor.browser.http.entity.UserAgentEntity
import com.dranetor.browser.main.VisitType
import com.dranetor.browser.utils.PreferenceHelper
import com.google.gson.Gson
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback

class WebActivity : TitleBarActivity() {
    override val layout: Int
        get() = R.layout.activity_web

    /**
     * The tips popup shown during the system permission request; it is dismissed when the result
     * comes back.
     */
    private var tipsDialog: BasePopupView? = null
    /**
     * The answer for the page's pending location prompt, held from consent until the permission
     * result and cleared after one use.
     */
    private var onLocationResult: ((Boolean) -> Unit)? = null

    override fun initView() {
        val web = findViewById<MyWebView>(R.id.web)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // A title from the Intent stays fixed; without one, page titles replace it as they load.
        val title = intent.getStringExtra(TITLE)
        title?.let { setTitle(it) }
        // 按访问类型使用 ChooseSimulationDialog 保存的模拟设备和 showChooseProxyDialog 保存的线路
        val type = intent.getSerializableExtra(VISIT_TYPE) as VisitType?
        type?.let { PreferenceHelper.readString(it.name) }?.let {
            // The saved value is JSON of a UserAgentEntity, and only its user_agent goes to the
            // WebView.
            web.settings.userAgentString = Gson().fromJson(it, UserAgentEntity::class.java)?.user_agent
        }
        // The line is read from the key made of the visit type's name plus VisitType._PROXY. No
        // type, or nothing saved, means no proxy.
        val proxy = type?.let { PreferenceHelper.readString(it.name + VisitType._PROXY) }
            ?.let { Gson().fromJson(it, Proxylist::class.java) }
        // Added rather than set, so it joins MyWebView's forwarding client instead of replacing
        // it.
        web.addWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        })
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                if (title == null && pageTitle != null) setTitle(pageTitle)
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // The final false asks the WebView not to keep the decision, so each prompt asks
                // again.
                showLocationPermission { allow -> callback?.invoke(origin, allow, false) }
            }
        }
        setRightIcon(R.mipmap.icon_menu_un_select) {
            DialogHelper.create(this).atView(it).asCustom(FunctionDialog(web, this)).show()
        }
        val url = intent.getStringExtra(URL) ?: ""
        // Without a saved line, or where the WebView cannot override proxies, the page loads
        // directly.
        if (proxy != null && WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            val config = ProxyConfig.Builder()
                .addProxyRule("${proxy.proxy_type}://${proxy.proxy_host}:${proxy.proxy_port?.toInt()}").build()
            // The page loads only in the callback, once the override is in place, so its first
            // request already uses the line. The executor runs that callback on the UI thread.
            ProxyController.getInstance().setProxyOverride(config, { runOnUiThread(it) }) { web.loadUrl(url) }
        } else {
            web.loadUrl(url)
        }
    }

    private fun showLocationPermission(answer: (Boolean) -> Unit) {
        // Marks that consent was given, so dismissing the dialog afterwards does not answer false.
        // The answer then comes from the permission result.
        var accepted = false
        DialogHelper.create(this).setPopupCallback(object : XPopupCallback {
            override fun onDismiss(popupView: BasePopupView?) {
                if (!accepted) answer(false)
            }
        }).asCustom(LocationPermissionDialog(this, object : LocationPermissionDialog.OnAcceptPermissionListener {
            override fun onAccept() {
                accepted = true
                onLocationResult = answer
                tipsDialog = DialogHelper.create(this@WebActivity).hasShadowBg(false)
                    .asCustom(LocationPermissionTipsDialog(this@WebActivity)).show()
                ActivityCompat.requestPermissions(this@WebActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            }
        })).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        tipsDialog?.dismiss()
        // An empty result, as when the request is cancelled, gives false.
        onLocationResult?.invoke(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        // Cleared so a later permission result cannot answer the same prompt twice.
        onLocationResult = null
    }

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"
        private const val VISIT_TYPE = "visitType"

        fun start(context: Context, url: String?, visitType: VisitType?) {
            open(context, Intent(context, WebActivity::class.java).putExtra(URL, url).putExtra(VISIT_TYPE, visitType))
        }

        /**
         * For fixed pages: with no visit type there is no saved device or line, and the title
         * stays fixed.
         */
        fun start(context: Context, url: String?, title: String?) {
            open(context, Intent(context, WebActivity::class.java).putExtra(URL, url).putExtra(TITLE, title))
        }

        private fun open(context: Context, intent: Intent) {
            // A non-activity context has no task to start into, so a new one is requested.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Loads the api list, then opens its AGGREMENT ("rule") or PRIVACY ("privacy") page; the
         * caller's listener gets every callback.
         */
        fun startSelf(context: Context, type: String, title: String, listener: ApiService.OnFinishListener<Int>) {
            // The wrapper passes on the caller's useCache and showDialog. On success the page
            // opens before the caller's onResp runs.
            ApiService.getInstance(context)?.getApi(object :
                ApiService.OnFinishListener<Int>(listener.useCache, listener.showDialog) {
                override fun onResp(t: Int) {
                    // Any type other than "rule" opens the privacy page.
                    start(context, if (type == "rule") Url.api.AGGREMENT else Url.api.PRIVACY, title)
                    listener.onResp(t)
                }

                override fun onFail(t: Throwable) {
                    listener.onFail(t)
                }

                override fun onFinish() {
                    listener.onFinish()
                }
            })
        }
    }
}
