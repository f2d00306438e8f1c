/*
 * Keeps specify-search records (keyword, web and creation time) in SPECIFY_RECORD through
 * DaoHelper, with save, delete and newest-first listing.
 */
package com.dranetor.browser.greenDao.service

import android.content.ContentValues
import com.dranetor.browser.greenDao.DaoHelper
import com.dranetor.browser.table.SpecifyRecord

object SpecifyRecordService {
    private const val TABLE = "SPECIFY_RECORD"

    fun insertOrEditRecord(record: SpecifyRecord): Boolean {
        val values = ContentValues().apply {
            put("KEYWORD", record.keyword)
            put("WEB", record.web)
            put("CREATE_TIME", record.createTime)
        }
        // A failed save returns false and leaves record.id as it was.
        record.id = DaoHelper.save(TABLE, record.id, values) ?: return false
        return true
    }

    fun deleteRecord(id: Long?): Boolean = DaoHelper.delete(TABLE, id)

    fun deleteAll(): Boolean = DaoHelper.deleteAll(TABLE)

    /** Newest first. */
    val allRecord: MutableList<SpecifyRecord>
        get() = DaoHelper.queryAll(TABLE, "_id DESC") {
            // Column positions 0 to 3 follow the CREATE TABLE order: _id, KEYWORD, WEB,
            // CREATE_TIME.
            SpecifyRecord(it.getLong(0), it.getString(1), it.getString(2), it.getString(3))
        }
}
