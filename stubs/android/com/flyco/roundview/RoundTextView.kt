// Small stand-in for FlycoRoundView's RoundTextView: a plain TextView, no rounded background.
package com.flyco.roundview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RoundTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
