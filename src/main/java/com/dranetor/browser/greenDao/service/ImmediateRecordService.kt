/*
 * Stores each immediate-visit url as a row of IMMEDIATE_RECORD.
 */
package com.dranetor.browser.greenDao.service

import android.content.ContentValues
import com.dranetor.browser.greenDao.DaoHelper
import com.dranetor.browser.table.ImmediateRecord

object ImmediateRecordService {
    private const val TABLE = "IMMEDIATE_RECORD"

    fun insertOrEditRecord(record: ImmediateRecord): Boolean {
        val values = ContentValues().apply { put("URL", record.url) }
        // The row id is written back on success, so saving the same record again updates it
        // instead of adding a row.
        record.id = DaoHelper.save(TABLE, record.id, values) ?: return false
        return true
    }
}
