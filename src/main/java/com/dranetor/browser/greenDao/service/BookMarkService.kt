/*
 * Saves, deletes and lists bookmarks in the BOOK_MARK table through DaoHelper.
 */
package com.dranetor.browser.greenDao.service

import android.content.ContentValues
import com.dranetor.browser.greenDao.DaoHelper
import com.dranetor.browser.table.BookMark

object BookMarkService {
    private const val TABLE = "BOOK_MARK"

    fun insertOrEditBookMark(bookMark: BookMark): Boolean {
        val values = ContentValues().apply {
            put("TITLE", bookMark.title)
            put("URL", bookMark.url)
        }
        // A new bookmark gets its row id written back, so a second call updates that row. On
        // failure the id is left unchanged and false is returned.
        bookMark.id = DaoHelper.save(TABLE, bookMark.id, values) ?: return false
        return true
    }

    fun deleteBookMark(id: Long?): Boolean = DaoHelper.delete(TABLE, id)

    fun deleteAll(): Boolean = DaoHelper.deleteAll(TABLE)

    fun getAllRecord(): MutableList<BookMark> =
        DaoHelper.queryAll(TABLE, "_id") { BookMark(it.getLong(0), it.getString(1), it.getString(2)) }
}
