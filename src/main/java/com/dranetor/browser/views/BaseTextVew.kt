/*
 * A plain AppCompatTextView that can be constructed only from a context and layout attributes.
 */
package com.dranetor.browser.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class BaseTextVew(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
