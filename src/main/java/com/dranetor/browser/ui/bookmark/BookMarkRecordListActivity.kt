/*
 * Lists all stored bookmarks through BookMarkRecordAdapter. It reloads them from BookMarkService
 * on every onResume and after a successful delete-all from the title bar's right text.
 */
package com.dranetor.browser.ui.bookmark

import android.view.View
import com.dranetor.browser.R
import com.dranetor.browser.base.TitleBarActivity
import com.dranetor.browser.greenDao.service.BookMarkService
import com.dranetor.browser.utils.ToastUtil
import com.kyle.baserecyclerview.LRecyclerView

class BookMarkRecordListActivity : TitleBarActivity() {
    override val layout: Int
        get() = R.layout.activity_book_mark_list
    /**
     * Created at construction so initView can attach it before onResume first fills it.
     */
    var bookMarkRecordAdapter = BookMarkRecordAdapter()
    override fun initView() {
        setTitle("书签")

        setRightTxt("全部删除", object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (BookMarkService.deleteAll()) {
                    initData()
                } else {
                    ToastUtil.showCenterToast(this@BookMarkRecordListActivity, "删除失败")
                }
            }

        })

        findViewById<LRecyclerView>(R.id.listBookMark).adapter = bookMarkRecordAdapter

    }

    fun initData() {
        // Replaces the whole adapter list, so rows removed elsewhere vanish here too.
        bookMarkRecordAdapter.setNewInstance(BookMarkService.getAllRecord())
    }

    override fun onResume() {
        super.onResume()
        initData()
    }
}
