/*
 * Shows every stored record in a list and offers a delete-all action in the title bar.
 */
package com.dranetor.browser.main

import com.dranetor.browser.R
import com.dranetor.browser.base.TitleBarActivity
import com.dranetor.browser.greenDao.service.SpecifyRecordService
import com.dranetor.browser.utils.ToastUtil
import com.kyle.baserecyclerview.LRecyclerView

class SpecifyRecordListActivity : TitleBarActivity() {

    var specifyRecordAdapter = SpecifyRecordAdapter()

    override val layout: Int
        get() = R.layout.activity_specify_record_list

    override fun initView() {
        setTitle("指定网址搜索记录")
        setRightTxt("全部删除") {
            if (SpecifyRecordService.deleteAll()) {
                // After a successful delete-all, the list is reloaded from storage rather than
                // cleared directly.
                initData()
            } else {
                ToastUtil.showCenterToast(this, "删除失败")
            }
        }
        findViewById<LRecyclerView>(R.id.listSpecify).adapter = specifyRecordAdapter
    }

    fun initData() {
        specifyRecordAdapter.setNewInstance(SpecifyRecordService.allRecord)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume keeps the list matching storage whenever the screen comes back
        // to the front.
        initData()
    }
}
