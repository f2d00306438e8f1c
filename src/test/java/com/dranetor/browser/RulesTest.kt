/*
 * Checks app rules with plain JUnit assertions against the real helpers: what the bookmark and
 * keyword-record services return when rows are inserted, edited and deleted, date formatting and
 * parsing, removal of preferences written as null, the single-instance rule of the launcher
 * screen, and URL query rewriting. Each test stands alone and uses app and the screen and view
 * helpers from AppTest. The service test also assumes that both record stores start empty, because
 * it compares whole lists.
 */
package com.dranetor.browser

import android.content.Intent
import com.dranetor.browser.greenDao.service.BookMarkService
import com.dranetor.browser.greenDao.service.SpecifyRecordService
import com.dranetor.browser.table.BookMark
import com.dranetor.browser.table.SpecifyRecord
import com.dranetor.browser.ui.privaty.PrivacyActivity
import com.dranetor.browser.utils.DateUtil
import com.dranetor.browser.utils.PreferenceHelper
import com.dranetor.browser.utils.UrlUtil
import java.text.ParseException
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class RulesTest : AppTest() {

    @Test
    fun servicesInsertEditAndDelete() {
        // A null id marks a new row. The insert must write the generated id back into this same
        // object, because the next lines read mark.id.
        val mark = BookMark(null, "甲", "https://a.example/")
        assertTrue(BookMarkService.insertOrEditBookMark(mark))
        val id = mark.id!!
        mark.title = "乙"
        // Saving the same object again with its id set must update the row, not add one, so the id
        // stays the same and the list still holds one entry.
        assertTrue(BookMarkService.insertOrEditBookMark(mark))
        assertEquals(id, mark.id)
        assertEquals(listOf("乙" to "https://a.example/"), BookMarkService.getAllRecord().map { it.title to it.url })
        // An id that no row has is refused rather than inserted. Deleting that id, or a null id,
        // returns false.
        assertFalse(BookMarkService.insertOrEditBookMark(BookMark(id + 1, "丙", "u")))
        assertFalse(BookMarkService.deleteBookMark(id + 1))
        assertFalse(BookMarkService.deleteBookMark(null))
        assertTrue(BookMarkService.deleteBookMark(id))
        assertTrue(BookMarkService.getAllRecord().isEmpty())

        val first = SpecifyRecord(null, "一", "w", "t")
        SpecifyRecordService.insertOrEditRecord(first)
        SpecifyRecordService.insertOrEditRecord(SpecifyRecord(null, "二", "w", "t"))
        // The first record already got its id from its insert, so saving it again after the second
        // record is added must update it in place.
        first.keyword = "改"
        assertTrue(SpecifyRecordService.insertOrEditRecord(first))
        // The edited record is expected after the second one rather than in its first place, so
        // this line fixes the order that allRecord returns after an edit.
        assertEquals(listOf("二", "改"), SpecifyRecordService.allRecord.map { it.keyword })
        assertTrue(SpecifyRecordService.deleteAll())
        assertTrue(SpecifyRecordService.allRecord.isEmpty())
    }

    @Test
    fun dateFormatsAndParsing() {
        // Month and day are padded to two digits, so 3 and 7 become 03 and 07.
        assertEquals("2025-03-07", DateUtil.ymdToFormatDate(2025, 3, 7))
        assertEquals("2025-12-25", DateUtil.ymdToFormatDate(2025, 12, 25))
        // The one-argument toDate and getFormatDay must share one default pattern. That way the
        // string survives the round trip and equals the date built from numbers.
        val day = DateUtil.toDate("2025-03-07")
        assertEquals("2025-03-07", DateUtil.getFormatDay(day))
        assertEquals(day, DateUtil.toDate(2025, 3, 7))
        // Rewrites a string in the default pattern into the given pattern, so 2025-03-07 becomes
        // 2025年03月07日.
        assertEquals("2025年03月07日", DateUtil.getFormatDay("2025-03-07", DateUtil.DATE_FORMAT_YMD_CHINA))
        val time = "2025-03-07 08:09:10"
        assertEquals(time, DateUtil.getFormatDay(DateUtil.toDate(time, DateUtil.DATE_FORMAT_YMDHMS), DateUtil.DATE_FORMAT_YMDHMS))
        // Slashes do not match the default pattern, so parsing must throw ParseException and must
        // not return a value.
        assertThrows(ParseException::class.java) { DateUtil.toDate("2025/03/07") }
        assertTrue(DateUtil.isToday(Date()))
        assertFalse(DateUtil.isToday(DateUtil.getTomorrow()))
    }

    @Test
    fun writingNullRemovesPreference() {
        PreferenceHelper.write("k", "v")
        PreferenceHelper.write("n", 3)
        assertEquals("v", PreferenceHelper.readString("k"))
        assertEquals(3, PreferenceHelper.readInt("n"))
        // Writing null deletes the key instead of storing a value, for string and int keys alike.
        PreferenceHelper.write("k", null)
        PreferenceHelper.write("n", null)
        // Reads the raw SharedPreferences file named SP_NAME in private mode (0) to prove that no
        // entry is left behind.
        val prefs = app.getSharedPreferences(PreferenceHelper.SP_NAME, 0)
        assertFalse(prefs.contains("k") || prefs.contains("n"))
    }

    @Test
    fun secondLauncherInstanceFinishes() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val copy = Robolectric.buildActivity(PrivacyActivity::class.java, launch)
        // Marking the activity as not the task root imitates a second launch into a task that
        // already runs the app. That instance must finish during setup without ever showing the
        // consent text.
        shadowOf(copy.get()).setIsTaskRoot(false)
        val second = copy.setup().get()
        assertTrue(second.isFinishing)
        assertFalse("同意" in screen(second))
        // The same launch intent without that override must keep the activity open and show the
        // consent button.
        val root = Robolectric.buildActivity(PrivacyActivity::class.java, launch).setup().get()
        assertFalse(root.isFinishing)
        view(root, "同意")
    }

    @Test
    fun addOrChangeParam() {
        // Every x is replaced: x=1 and x=3 collapse into one x=9 where the first x stood, and y is
        // kept. New keys are appended, encoded as UTF-8 with a space as %20 rather than +, so 中 &
        // becomes %E4%B8%AD%20%26.
        assertEquals(
            "https://a.example/p?x=9&y=2&z=%E4%B8%AD%20%26",
            UrlUtil.addOrChangeParam("https://a.example/p?x=1&y=2&x=3", hashMapOf("x" to "9", "z" to "中 &"))
        )
        // A URL with no query gains one directly after the path.
        assertEquals("http://b.example/?v=1", UrlUtil.addOrChangeParam("http://b.example/", hashMapOf("v" to "1")))
    }
}
