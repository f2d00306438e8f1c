package com.dranetor.browser.greenDao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens "browser.db" once from BaseApp.onCreate; the services use db and the small helpers below.
 */
object DaoHelper {
    lateinit var db: SQLiteDatabase
        private set

    fun init(context: Context) {
        db = OpenHelper(context.applicationContext).writableDatabase
    }

    /** Updates the row with this id, or inserts when id is null. Returns the row id, or null on failure. */
    fun save(table: String, id: Long?, values: ContentValues): Long? =
        if (id == null) db.insert(table, null, values).takeIf { it != -1L }
        else id.takeIf { db.update(table, values, "_id = ?", arrayOf(id.toString())) > 0 }

    fun delete(table: String, id: Long?): Boolean =
        id != null && db.delete(table, "_id = ?", arrayOf(id.toString())) > 0

    fun deleteAll(table: String): Boolean = runCatching { db.delete(table, null, null) }.isSuccess

    /** All rows, columns in table order. */
    fun <T> queryAll(table: String, orderBy: String, map: (Cursor) -> T): MutableList<T> =
        db.query(table, null, null, null, null, null, orderBy).use { c ->
            ArrayList<T>().apply { while (c.moveToNext()) add(map(c)) }
        }

    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, "browser.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE BOOK_MARK (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, URL TEXT)")
            db.execSQL("CREATE TABLE SPECIFY_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEYWORD TEXT, WEB TEXT, CREATE_TIME TEXT)")
            db.execSQL("CREATE TABLE IMMEDIATE_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
