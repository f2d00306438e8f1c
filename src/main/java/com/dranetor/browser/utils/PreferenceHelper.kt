/*
 * Reads and writes values in one private SharedPreferences file named by SP_NAME, looking it up
 * from BaseApp.instance on every call. Writes and removals use commit, so they finish
 * synchronously before returning. Each read falls back to the given default, or to 0, false or
 * null.
 */
package com.dranetor.browser.utils

import android.content.Context
import android.content.SharedPreferences

import com.dranetor.browser.BaseApp

import kotlin.jvm.JvmStatic

object PreferenceHelper {
    /**
     * This is mutable: changing it redirects every later read and write to a different preferences
     * file.
     */
    var SP_NAME = "frame_prefrence"

    fun write(k: String?, v: Any?) {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = pre.edit()
        // Only null, Int, String and Boolean values are stored. A null value passed through
        // putString removes the key. Any other type writes nothing, although commit still runs.
        if (v == null) editor.putString(k, null) else if (v is Int) editor.putInt(
            k,
            v
        ) else if (v is String) editor.putString(k, v) else if (v is Boolean) editor.putBoolean(
            k,
            v
        )
        editor.commit()
    }

    fun readInt(k: String?): Int {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return pre.getInt(k, 0)
    }

    fun readInt(k: String?, defv: Int): Int {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return pre.getInt(k, defv)
    }

    @JvmStatic
    fun readBoolean(k: String?, defBool: Boolean): Boolean {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return pre.getBoolean(k, defBool)
    }

    fun readBoolean(k: String?): Boolean {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return pre.getBoolean(k, false)
    }

    @JvmStatic
    fun readString(k: String?, defV: String?): String? {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return pre.getString(k, defV)
    }

    fun readString(k: String): String? {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return pre.getString(k, null)
    }

    fun readStringSet(k: String?): List<String?> {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val obj: MutableSet<String> = HashSet()
        // A missing key yields the empty default set, so the result is an empty list. Copying into
        // a new list keeps callers from changing the set that SharedPreferences returned.
        val set: Set<String> = pre.getStringSet(k, obj)!!
        return ArrayList(set)
    }

    fun remove(k: String?) {
        val context: Context = BaseApp.instance
        val pre: SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        pre.edit().remove(k).commit()
    }

    /**
     * Unlike the other members, this clears every entry of the file named s through the given
     * context, which need not be SP_NAME's file.
     */
    fun clean(cxt: Context, s: String?) {
        val pre: SharedPreferences = cxt.getSharedPreferences(s, Context.MODE_PRIVATE)
        pre.edit().clear().commit()
    }
}
