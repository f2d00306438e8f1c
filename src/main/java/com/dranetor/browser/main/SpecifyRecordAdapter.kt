/*
 * Binds saved specify-search records to rows showing keyword, URL and time, with delete, revisit
 * and keyword-edit actions. Delete and edit write through SpecifyRecordService alongside the
 * adapter list, while revisit hands the record to EventBus subscribers and closes the screen.
 */
package com.dranetor.browser.main

import android.app.Activity
import com.dranetor.browser.R
import com.dranetor.browser.databinding.ItemSpecifyRecordBinding
import com.dranetor.browser.dialog.DialogHelper
import com.dranetor.browser.greenDao.service.SpecifyRecordService
import com.dranetor.browser.table.SpecifyRecord
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.views.CanEditTextVIew
import com.kyle.baserecyclerview.BaseAdapter
import org.greenrobot.eventbus.EventBus

class SpecifyRecordAdapter :
    BaseAdapter<SpecifyRecord, ItemSpecifyRecordBinding>(R.layout.item_specify_record) {

    override fun convert(binding: ItemSpecifyRecordBinding, position: Int, item: SpecifyRecord) {
        binding.apply {
            tvKeyword.setCanEditText("搜索词语：${item.keyword}")
            tvUrl.text = "搜索网址：${item.web}"
            tvTime.text = "访问时间：${item.createTime}"

            tvDelete.setOnClickListener {
                // The row leaves the list only after the storage delete reports success, so list
                // and storage stay in step; on failure the row stays and a toast is shown.
                if (SpecifyRecordService.deleteRecord(item.id)) {
                    removeAt(data.indexOf(item))
                } else {
                    ToastUtil.showCenterToast(context, "删除失败")
                }
            }
            tvReVisit.setOnClickListener {
                // The record itself is posted as the event, and the hosting activity is closed
                // right after posting.
                EventBus.getDefault().post(item)
                (context as Activity).finish()
            }
            tvKeyword.setOnEditClickListener(object : CanEditTextVIew.OnEditClickListener {
                override fun onEditClick() {
                    DialogHelper.showEditDialog(
                        context,
                        "请输入搜索词语",
                        item.keyword
                    ) { keyword ->
                        item.keyword = keyword
                        // The in-memory item is changed and its row redrawn before the new keyword
                        // is written back to storage.
                        notifyItemChanged(data.indexOf(item))
                        SpecifyRecordService.insertOrEditRecord(item)
                    }
                }
            })
        }
    }
}
