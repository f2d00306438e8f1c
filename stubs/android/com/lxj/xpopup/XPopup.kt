// Small stand-in for the XPopup library: the builder and its code-built confirm, input and list
// popups.
package com.lxj.xpopup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.XPopupCallback

object XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        /**
         * Ignores its argument in this stub, while in XPopup it sets whether the status bar is
         * shaded along with the popup.
         */
        fun hasStatusBarShadow(has: Boolean) = this
        fun hasShadowBg(has: Boolean) = apply { info.hasShadowBg = has }
        fun atView(view: View) = apply { info.atView = view }
        fun popupWidth(width: Int) = apply { info.popupWidth = width }
        /**
         * Drops the animator in this stub, and popups here never animate. XPopup plays the given
         * animator when the popup shows and hides.
         */
        fun customAnimator(animator: PopupAnimator) = this
        /**
         * Ignored in this stub, where every popup is added to the activity's content view. In
         * XPopup this choice is what switches from its dialog to that view.
         */
        fun isViewMode(viewMode: Boolean) = this
        fun setPopupCallback(callback: XPopupCallback) = apply { info.callback = callback }
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }

        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.popupInfo = info.copy() }

        fun asConfirm(
            title: String?, content: String?, cancelText: String?, confirmText: String?,
            confirmListener: OnConfirmListener, cancelListener: OnCancelListener, isHideCancel: Boolean,
        ) = asCustom(CodePopup(context, title, content) {
            buttons(it, cancelText, confirmText, isHideCancel, { cancelListener.onCancel() }) {
                confirmListener.onConfirm()
            }
        })

        fun asInputConfirm(
            title: String?, content: String?, inputContent: String?, hint: String?,
            listener: OnInputConfirmListener,
        ) = asCustom(CodePopup(context, title, content) {
            val input = EditText(context).apply {
                setText(inputContent)
                this.hint = hint
            }
            it.addView(input)
            buttons(it, null, null, false, {}) { listener.onConfirm(input.text.toString()) }
        })

        fun asCenterList(title: String?, data: Array<out String?>, listener: OnSelectListener) =
            asCustom(CodePopup(context, title, null) { box ->
                data.forEachIndexed { position, item ->
                    box.addView(text(item) {
                        listener.onSelect(position, item)
                        dismiss()
                    })
                }
            })
    }

    private class CodePopup(
        context: Context,
        val title: String?,
        val content: String?,
        val fill: CodePopup.(LinearLayout) -> Unit,
    ) : CenterPopupView(context) {

        override fun getMaxWidth() = resources.displayMetrics.widthPixels * 4 / 5

        override fun onCreate() {
            val box = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
            }
            if (!title.isNullOrEmpty()) box.addView(text(title, 18f))
            if (!content.isNullOrEmpty()) box.addView(text(content))
            fill(box)
            val scroll = ScrollView(context).apply { addView(box, MATCH_PARENT, WRAP_CONTENT) }
            contentContainer.addView(scroll, MATCH_PARENT, WRAP_CONTENT)
        }

        fun text(s: String?, size: Float = 15f, onClick: (() -> Unit)? = null) = TextView(context).apply {
            text = s
            textSize = size
            val pad = (resources.displayMetrics.density * 12).toInt()
            setPadding(pad, pad, pad, pad)
            onClick?.let { click -> setOnClickListener { click() } }
        }

        fun buttons(
            box: LinearLayout, cancelText: String?, confirmText: String?, hideCancel: Boolean,
            onCancel: () -> Unit, onConfirm: () -> Unit,
        ) {
            val row = LinearLayout(context).apply { gravity = Gravity.END }
            if (!hideCancel) row.addView(text(cancelText.takeUnless { it.isNullOrEmpty() } ?: "取消") {
                onCancel()
                dismiss()
            })
            row.addView(text(confirmText.takeUnless { it.isNullOrEmpty() } ?: "确定") {
                onConfirm()
                dismiss()
            })
            box.addView(row, MATCH_PARENT, WRAP_CONTENT)
        }
    }
}
