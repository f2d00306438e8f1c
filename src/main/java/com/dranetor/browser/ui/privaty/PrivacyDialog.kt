/*
 * Centered consent popup that explains the agreement terms and offers refuse and accept buttons.
 * The two document titles inside its text link to WebActivity.startSelf. On creation it fires
 * getApi, wires the buttons, then builds the spanned text, locating each title with indexOf.
 * Refusing closes the popup and the hosting activity; accepting closes it and calls
 * onConfirmListener. While a link is loading, the layout's progress bar is visible, and each
 * link's listener hides it in onFinish.
 */
package com.dranetor.browser.ui.privaty

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranetor.browser.R
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.web.WebActivity
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * Only built in code, so the lint warning about the missing inflation constructor is suppressed.
 */
@SuppressLint("ViewConstructor")
class PrivacyDialog(
    context: Context,
    var onConfirmListener: OnConfirmListener
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_privacy

    override fun onCreate() {
        super.onCreate()
        // Fired each time the popup is created, and the response value is ignored.
        ApiService.getInstance(
            context
        )?.getApi(object : ApiService.OnFinishListener<Int>() {
            override fun onResp(t: Int) {
            }
        })
        findViewById<RoundTextView>(R.id.tvRefuse).setOnClickListener {
            dismiss()
            (context as Activity).finish()
        }
        findViewById<RoundTextView>(R.id.tvAccept).setOnClickListener {
            dismiss()
            // Dismissing first means the confirm callback runs while the popup is already closing.
            onConfirmListener.onConfirm()
        }

        // The leading spaces indent the first line of the paragraph.
        val content =
            "        我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的产品前，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。"

        // Both markers must be present, since a missing one gives -1 as the span start. Each
        // marker is six characters (two brackets plus four), which is where the +6 ends below come
        // from.
        val userAgreementStart = content.indexOf("《用户协议》")
        val privacyPolicyStart = content.indexOf("《隐私政策》")

        val spannableString = SpannableStringBuilder()
        spannableString.append(content)
        spannableString.setSpan(object :
            ClickableSpan() {
            override fun onClick(widget: View) {
                // Shown inside the dialog itself while the page request runs, and hidden again in
                // onFinish below.
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                WebActivity.startSelf(context, "rule", "用户协议",
                    object : ApiService.OnFinishListener<Int>(false) {
                        override fun onResp(t: Int) {
                        }

                        override fun onFinish() {
                            super.onFinish()
                            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        }
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false// 去掉下划线
            }
        }, userAgreementStart, userAgreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            userAgreementStart, userAgreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                WebActivity.startSelf(context, "privacy", "隐私政策",
                    object : ApiService.OnFinishListener<Int>(false) {
                        override fun onResp(t: Int) {
                        }

                        override fun onFinish() {
                            super.onFinish()
                            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        }
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false// 去掉下划线
            }
        }, privacyPolicyStart, privacyPolicyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            privacyPolicyStart, privacyPolicyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvContent).text = spannableString
        // Needed so taps on the two ClickableSpans reach their onClick.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()

    }
}
