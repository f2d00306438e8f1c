/*
 * Shows the about screen: a title, a fixed version string, a clickable line linking to the user
 * agreement and privacy policy, and a record text fetched from the server. initView sets the title
 * and version, then initPrivacy builds the two links and starts the fetch. Each link click shows a
 * shared loading popup and hands a listener to WebActivity.startSelf. That listener's onFinish
 * hides the popup again.
 */
package com.dranetor.browser.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranetor.browser.R
import com.dranetor.browser.base.TitleBarActivity
import com.dranetor.browser.dialog.LoadingDialog
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.entity.MainDefaultValueEntity
import com.dranetor.browser.views.BaseTextVew
import com.dranetor.browser.web.WebActivity
import com.lxj.xpopup.core.BasePopupView

class AboutActivity : TitleBarActivity() {
    override val layout: Int
        get() = R.layout.activity_about

    override fun initView() {
        setTitle("关于")

        findViewById<BaseTextVew>(R.id.tvVersion).text = "2025.03.05.2026"
        initPrivacy()
    }

    /**
     * Loading popup shared by both links. It is created lazily on the first showLoading and reused
     * afterwards, so repeated clicks re-show one popup instead of stacking new ones.
     */
    var dialog: BasePopupView? = null

    fun showLoading() {
        kotlin.run {
            if (dialog == null) dialog = LoadingDialog.showLoading(this) else dialog?.show()
        }
    }

    /**
     * Does nothing until showLoading has run once, since dialog stays null until then.
     */
    fun dismissLoading() {
        kotlin.run { dialog?.dismiss() }
    }


    private fun initPrivacy() {
        val spannableString = SpannableStringBuilder()
        // Each bracketed title is six characters (two brackets plus four), so the first span runs
        // from 0 until 6 and the second from 6 until 12. Changing this text means changing those
        // offsets.
        spannableString.append("《用户协议》《隐私政策》")

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showLoading()
                    // The loading popup shown just before stays up until this listener's onFinish
                    // runs. onResp ignores its value.
                    WebActivity.startSelf(
                        this@AboutActivity, "rule", "用户协议",
                        object : ApiService.OnFinishListener<Int>(true) {
                            override fun onResp(t: Int) {
                            }

                            override fun onFinish() {
                                super.onFinish()
                                dismissLoading()
                            }
                        }
                    )
                }

                // super applies the default link styling, and only the underline is removed
                // afterwards. The colour comes from the ForegroundColorSpan on the same range.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false// 去掉下划线
                }
            }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            ), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showLoading()
                    WebActivity.startSelf(
                        this@AboutActivity, "privacy", "隐私政策",
                        object : ApiService.OnFinishListener<Int>(true) {
                            override fun onResp(t: Int) {
                            }

                            override fun onFinish() {
                                super.onFinish()
                                dismissLoading()
                            }
                        }
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false// 去掉下划线
                }
            }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorPrimary)
            ), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tvPrivacy).text = spannableString
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        findViewById<TextView>(R.id.tvPrivacy).movementMethod = LinkMovementMethod.getInstance()

        // getInstance can return null, and then the request is skipped. A null response entity
        // sets tvRecord's text to null.
        ApiService.getInstance(this@AboutActivity)?.getMainDefaultValue(object :
            ApiService.OnFinishListener<MainDefaultValueEntity>() {
            override fun onResp(t: MainDefaultValueEntity?) {
                findViewById<BaseTextVew>(R.id.tvRecord).text = t?.app_record
            }
        })
    }

}
