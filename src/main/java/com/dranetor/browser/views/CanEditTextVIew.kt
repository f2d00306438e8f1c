/*
 * setOnEditClickListener turns any tap on the text into onEditClick.
 */
package com.dranetor.browser.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that asks to be edited when tapped.
 */
class CanEditTextVIew(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    interface OnEditClickListener {
        fun onEditClick()
    }

    fun setCanEditText(text: String) {
        this.text = text
    }

    fun setOnEditClickListener(listener: OnEditClickListener) {
        // Uses the view's single click listener, so it replaces any listener set earlier, and a
        // later setOnClickListener replaces it.
        setOnClickListener { listener.onEditClick() }
    }
}
