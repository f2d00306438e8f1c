package com.dranetor.browser.ui.speedCollect

import com.dranetor.browser.R
import com.dranetor.browser.databinding.ItemSpeedBinding
import com.kyle.baserecyclerview.BaseAdapter

/**
 * Binds each string item to one item_speed row by putting it in tvType; position is not used.
 */
class SpeedTypeAdapter: BaseAdapter<String,ItemSpeedBinding>(R.layout.item_speed) {
    override fun convert(binding: ItemSpeedBinding, position: Int, item: String) {
        binding.tvType.text=item
    }
}
