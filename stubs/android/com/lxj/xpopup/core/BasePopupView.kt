// Small stand-in for the XPopup library: a popup is a full-screen overlay view added to the
// activity's content, with the dialog's own views in an inner container. No animations.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.enums.PopupStatus
import com.lxj.xpopup.interfaces.XPopupCallback

/** Settings handed over by XPopup.Builder.asCustom. */
data class PopupInfo(
    var hasShadowBg: Boolean = true,
    var atView: View? = null,
    var popupWidth: Int = 0,
    var dismissOnTouchOutside: Boolean = true,
    var callback: XPopupCallback? = null,
)

open class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()
    var popupStatus = PopupStatus.Dismiss
        private set
    private var created = false

    /** Holds the inflated layout; clickable so taps on it are not taken as outside taps. */
    protected val contentContainer: FrameLayout = object : FrameLayout(context) {
        override fun onMeasure(widthSpec: Int, heightSpec: Int) {
            val max = this@BasePopupView.getMaxWidth()
            val spec = if (max > 0 && MeasureSpec.getSize(widthSpec) > max) {
                MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(widthSpec))
            } else widthSpec
            super.onMeasure(spec, heightSpec)
        }
    }.apply { isClickable = true }

    private val backKey = View.OnKeyListener { _, keyCode, event ->
        if (keyCode != KeyEvent.KEYCODE_BACK) return@OnKeyListener false
        if (event.action == KeyEvent.ACTION_UP && popupInfo.callback?.onBackPressed(this) != true) dismiss()
        true
    }

    val activity: Activity
        get() {
            var c = context
            while (c !is Activity) c = (c as ContextWrapper).baseContext
            return c as Activity
        }

    init {
        addView(contentContainer)
        isFocusableInTouchMode = true
        setOnKeyListener(backKey)
        setOnClickListener {
            popupInfo.callback?.onClickOutside(this)
            if (popupInfo.dismissOnTouchOutside) dismiss()
        }
    }

    // Back reaches the popup even when a child (e.g. an EditText) holds focus.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        backKey.onKey(this, event.keyCode, event) || super.dispatchKeyEvent(event)

    open fun onCreate() {}

    open fun getImplLayoutId(): Int = 0

    open fun beforeDismiss() {}

    open fun getMaxWidth(): Int = 0

    open fun getPopupWidth(): Int = popupInfo.popupWidth

    open fun getShadowBgColor(): Int = 0x7F000000

    protected open fun contentParams(root: ViewGroup, gravity: Int = Gravity.CENTER): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(if (getPopupWidth() > 0) getPopupWidth() else WRAP_CONTENT, WRAP_CONTENT, gravity)

    /**
     * Adds the popup to the activity's content view and shows it at once, with no animation.
     * XPopup by default shows it in its own dialog and animates it in.
     */
    fun show(): BasePopupView {
        if (parent != null) return this
        val root = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        popupStatus = PopupStatus.Showing
        if (!created) {
            created = true
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), contentContainer, true)
            onCreate()
            popupInfo.callback?.onCreated(this)
        }
        setBackgroundColor(if (popupInfo.hasShadowBg) getShadowBgColor() else Color.TRANSPARENT)
        contentContainer.layoutParams = contentParams(root)
        popupInfo.callback?.beforeShow(this)
        root.addView(this, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        requestFocus()
        popupStatus = PopupStatus.Show
        popupInfo.callback?.onShow(this)
        return this
    }

    /**
     * Removes the popup and calls onDismiss straight away. In XPopup, dismissal first runs the
     * exit animation, so onDismiss comes later.
     */
    fun dismiss() {
        if (popupStatus == PopupStatus.Dismiss || popupStatus == PopupStatus.Dismissing) return
        popupStatus = PopupStatus.Dismissing
        beforeDismiss()
        popupInfo.callback?.beforeDismiss(this)
        (parent as? ViewGroup)?.removeView(this)
        popupStatus = PopupStatus.Dismiss
        popupInfo.callback?.onDismiss(this)
    }
}

open class CenterPopupView(context: Context) : BasePopupView(context)

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun contentParams(root: ViewGroup, gravity: Int) =
        FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM)
}

/** Placed just under popupInfo.atView, or just above it when the view is low on the screen. */
open class AttachPopupView(context: Context) : BasePopupView(context) {
    override fun contentParams(root: ViewGroup, gravity: Int) =
        super.contentParams(root, Gravity.TOP or Gravity.START).apply {
            popupInfo.atView?.let { view ->
                val at = IntArray(2)
                val origin = IntArray(2)
                view.getLocationOnScreen(at)
                root.getLocationOnScreen(origin)
                leftMargin = at[0] - origin[0]
                val top = at[1] - origin[1]
                // In the lower half of the screen it opens upwards, ending at the view's top.
                if (top + view.height / 2 > root.height / 2) {
                    this.gravity = Gravity.BOTTOM or Gravity.START
                    bottomMargin = maxOf(0, root.height - top)
                } else topMargin = top + view.height
            }
        }
}

open class PositionPopupView(context: Context) : BasePopupView(context) {
    override fun contentParams(root: ViewGroup, gravity: Int) =
        super.contentParams(root, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
}
