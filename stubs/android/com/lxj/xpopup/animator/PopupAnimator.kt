// Small stand-in for the XPopup library: animators are kept but never played.
package com.lxj.xpopup.animator

import android.view.View

open class PopupAnimator(val target: View? = null, val duration: Int = 0)

class EmptyAnimator(target: View, duration: Int) : PopupAnimator(target, duration)
