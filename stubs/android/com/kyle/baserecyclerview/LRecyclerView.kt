// Small stand-in for com.kyle.baserecyclerview: RecyclerViews with a vertical LinearLayoutManager.
package com.kyle.baserecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class LRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
    }
}

class LMyRecyclerView(context: Context, attrs: AttributeSet?) : LRecyclerView(context, attrs)
