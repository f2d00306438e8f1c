/*
 * Formats and parses dates through a SimpleDateFormat built anew on each call with the default
 * locale, using the yyyy-MM-dd pattern unless a format is given. The public getFormatDay overloads
 * funnel into the private millisecond version, and isToday compares two such day strings.
 */
package com.dranetor.browser.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    const val DAY = "dd"
    const val DATE_FORMAT_YMD = "yyyy-MM-dd"
    const val DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss"
    const val MONTH_DAY = "MM/dd"
    const val YEAR_MONTH = "yyyy-MM"
    const val DATE_FORMAT_YMD_POINT = "yyyy.MM.dd"
    const val DATE_FORMAT_YMD_CHINA = "yyyy年MM月dd日"

    fun toDate(time: String?): Date {
        return getDateFormat().parse(time)
    }

    fun toDate(time: String, format: String): Date {
        val sdf: SimpleDateFormat = getDateFormat(format)
        return sdf.parse(time)
    }

    fun toDate(year: Int, month: Int, day: Int): Date {
        // Month and day are not padded here, so month 3 and day 5 give "year-3-5"; the numeric
        // pattern fields still parse one-digit values.
        val time = "$year-$month-$day"
        return getDateFormat().parse(time)
    }

    fun getFormatTodayYMD(): String {
        return getFormatDay(Date())
    }

    fun getFormatTodayYMDHMS(): String {
        return getFormatDay(Date(), DATE_FORMAT_YMDHMS)
    }

    fun getFormatDay(date: Date): String {
        return getFormatDay(date.time)
    }

    private fun getFormatDay(time: Long): String {
        return getFormatDay(time, DATE_FORMAT_YMD)
    }

    fun getFormatDay(date: Date, format: String): String {
        return getFormatDay(date.time, format)
    }

    private fun getFormatDay(time: Long, format: String): String {
        val sdf: SimpleDateFormat = getDateFormat(format)
        return sdf.format(time)
    }

    fun getFormatDay(time: String, format: String): String {
        return getFormatDay(toDate(time), format)
    }

    fun getTomorrow(): Date {
        val currentTime = Date().time
        // 24*60*60*1000 = 86,400,000 ms fits in Int without overflow and is then added to the Long
        // current time.
        val tomorrow = currentTime + 24 * 60 * 60 * 1000
        return Date(tomorrow)
    }

    /**
     * Pads month and day below 10 to two digits: month 3 and day 5 become "03" and "05", while 12
     * stays "12".
     */
    fun ymdToFormatDate(year: Int, month: Int, day: Int): String {
        val m: String
        val d: String
        m = if (month < 10) {
            "0$month"
        } else {
            "" + month
        }
        d = if (day < 10) {
            "0$day"
        } else {
            "" + day
        }
        return "$year-$m-$d"
    }

    /**
     * Compares at day level through formatted strings in the default time zone, so the time of day
     * is ignored.
     */
    fun isToday(time: Date): Boolean {
        val today = getFormatTodayYMD()
        val targetDay = getFormatDay(time)
        return today == targetDay
    }

    private fun getDateFormat(): SimpleDateFormat {
        return getDateFormat(DATE_FORMAT_YMD)
    }

    private fun getDateFormat(format: String): SimpleDateFormat {
        return SimpleDateFormat(format)
    }
}
