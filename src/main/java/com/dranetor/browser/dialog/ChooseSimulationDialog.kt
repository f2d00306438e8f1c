/*
 * Popup attached to an anchor view that lists user agent entries fetched through ApiService.
 * Tapping an entry saves it as JSON in preferences under the VisitType's name, passes its name to
 * the listener and closes the popup. start sends the request first and builds the dialog only
 * inside the response callback, so the list always reflects that response.
 */
package com.dranetor.browser.dialog

import android.content.Context
import android.view.View

import com.dranetor.browser.R
import com.dranetor.browser.databinding.ItemChooseSimulationBinding
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.entity.UserAgentEntity
import com.dranetor.browser.main.VisitType
import com.dranetor.browser.utils.PreferenceHelper
import com.google.gson.Gson
import com.kyle.baserecyclerview.BaseAdapter
import com.kyle.baserecyclerview.LMyRecyclerView
import com.lxj.xpopup.core.AttachPopupView

class ChooseSimulationDialog(
    context: Context,
    var visitType: VisitType,
    var data: List<UserAgentEntity>?,
    var listener : OnChooseSimulationListener
) : AttachPopupView(context) {


    val adapter: ChooseSimulationAdapter = ChooseSimulationAdapter()
    override fun onCreate() {
        super.onCreate()
        findViewById<LMyRecyclerView>(R.id.list).adapter = adapter
        // A null response leaves data null, which is handed straight to the adapter.
        adapter.setNewInstance(data?.toMutableList())
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_simulation
    }

    inner class ChooseSimulationAdapter :
        BaseAdapter<UserAgentEntity, ItemChooseSimulationBinding>(R.layout.item_choose_simulation) {

        override fun convert(binding: ItemChooseSimulationBinding?, position: Int, item: UserAgentEntity?) {
                binding?.tvUserAgent?.text = item?.user_agent_name
            binding?.root?.setOnClickListener {
                // The key is visitType.name, so each visit type keeps its own saved user agent;
                // the whole entity is serialized, not just its name.
                PreferenceHelper.write(visitType.name,Gson().toJson(item))
                listener.onChoose(item?.user_agent_name)
                dismiss()
            }
        }

    }
    interface OnChooseSimulationListener{
        fun onChoose(userAgent: String?)
    }
    companion object {
        fun start(context: Context,visitType: VisitType, view: View,listener: OnChooseSimulationListener) {
            // If getInstance returns null, the safe call skips the request and no dialog is shown.
            ApiService.getInstance(context)?.getUserAgent(object : ApiService.OnFinishListener<List<UserAgentEntity>>(true){
                override fun onResp(t: List<UserAgentEntity>?) {
                    // The dialog is only built once the response arrives, using the context and
                    // anchor captured when start was called.
                    DialogHelper.create(context).hasShadowBg(false).atView(view)
                        .popupWidth(view.measuredWidth).asCustom(ChooseSimulationDialog(context,visitType,t,listener)).show()
                }
            })
        }

    }
}
