/*
 * Time ranges for search, each with a numeric type and a display label.
 */
package com.dranetor.browser.main

enum class DateType(private val type: Int, private val typeStr: String) {
    NONE(0, "不限时间"),
    DAY(1, "一天内"),
    WEEK(2, "一周内"),
    MONTH(3, "一月内"),
    YEAR(4, "一年内");

    fun getType(): Int = type

    fun getTypeStr(): String = typeStr
}
