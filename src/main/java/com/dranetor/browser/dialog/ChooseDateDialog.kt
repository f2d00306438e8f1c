/*
 * Popup attached to an anchor view that lists every DateType. Tapping an entry saves its type
 * under "key_date_type" in preferences, reports the choice to the listener and closes the popup.
 * start builds it through DialogHelper with no shadow and sets the popup width from the anchor.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.view.View

import com.dranetor.browser.R
import com.dranetor.browser.databinding.ItemChooseSimulationBinding
import com.dranetor.browser.main.DateType
import com.dranetor.browser.utils.PreferenceHelper
import com.kyle.baserecyclerview.BaseAdapter
import com.kyle.baserecyclerview.LMyRecyclerView
import com.lxj.xpopup.core.AttachPopupView

class ChooseDateDialog(context: Context, var listener : OnChooseDateListener) : AttachPopupView(context) {
    val adapter: ChooseDateAdapter = ChooseDateAdapter()
    override fun onCreate() {
        super.onCreate()
        findViewById<LMyRecyclerView>(R.id.list).adapter = adapter
        // Rows appear in DateType declaration order.
        adapter.setNewInstance(DateType.values().toMutableList())
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_simulation
    }
    inner class ChooseDateAdapter :
        BaseAdapter<DateType, ItemChooseSimulationBinding>(R.layout.item_choose_simulation) {

        override fun convert(binding: ItemChooseSimulationBinding?, position: Int, item: DateType) {
            binding?.tvUserAgent?.text = item.getTypeStr()
            binding?.root?.setOnClickListener {
                // The preference is written before the callback, so the listener can already read
                // the new value.
                PreferenceHelper.write("key_date_type",item.getType())
                // NONE is reported as null so callers can treat it as no selection; other entries
                // pass their display string.
                if(item == DateType.NONE){
                    listener.onChoose(null)
                }else{
                    listener.onChoose(item.getTypeStr())
                }

                dismiss()
            }
        }

    }
    interface OnChooseDateListener{
        fun onChoose(date: String?)
    }
    companion object {
        fun start(context: Context, view: View,listener : OnChooseDateListener) {
            // The popup width comes from view.measuredWidth, so the anchor should already be laid
            // out.
            DialogHelper.create(context).atView(view)
                .hasShadowBg(false)
                .popupWidth(view.measuredWidth).asCustom(ChooseDateDialog(context,listener)).show()
        }

    }
}
