/*
 * Binds each bookmark to a row showing its URL and title. The delete action removes the bookmark
 * from storage and from the list. The visit action opens it in WebActivity and logs the URL as an
 * ImmediateRecord.
 */
package com.dranetor.browser.ui.bookmark

import com.dranetor.browser.R
import com.dranetor.browser.databinding.ItemBookmarkRecordBinding
import com.dranetor.browser.greenDao.service.BookMarkService
import com.dranetor.browser.greenDao.service.ImmediateRecordService
import com.dranetor.browser.main.VisitType
import com.dranetor.browser.table.BookMark
import com.dranetor.browser.table.ImmediateRecord
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.web.WebActivity
import com.kyle.baserecyclerview.BaseAdapter

class BookMarkRecordAdapter :
    BaseAdapter<BookMark, ItemBookmarkRecordBinding>(R.layout.item_bookmark_record) {
    override fun convert(binding: ItemBookmarkRecordBinding, position: Int, item: BookMark) {
        binding.apply {
            tvUrl.text = "访问网址：${item.url}"
            tvTitle.text = "网址标题：${item.title}"
            tvDelete.setOnClickListener {
                if (BookMarkService.deleteBookMark(item.id)) {
                    // The index is looked up at click time because the bound position can be stale
                    // after other rows were removed.
                    removeAt(data.indexOf(item))
                } else {
                    ToastUtil.showCenterToast(context, "删除失败")
                }
            }

            tvVisit.setOnClickListener {
                WebActivity.start(context, item.url, VisitType.BOOKMARK)
                // The record carries only the URL, and the page is opened before the record is
                // saved.
                val record = ImmediateRecord()
                record.url = item.url
                ImmediateRecordService.insertOrEditRecord(record)
            }
        }
    }
}
