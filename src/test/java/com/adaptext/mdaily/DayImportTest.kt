/*
 * Waits for the day_recommend stamp after start and checks that DayRecommend holds exactly the
 * server's English daily titles. A second importDayRecommend call must leave the stamp unchanged.
 */
package com.adaptext.mdaily

import app.mood.getLongPref
import app.mood.util.MoodManager
import com.dm.main.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily import: the start stores the server's daily entries, once a day. */
@RunWith(RobolectricTestRunner::class)
class DayImportTest {
    @Test
    fun startImportsDailyEntriesOncePerDay() {
        startApp()
        val app = CustomApplication.instance
        waitUntil { app.getLongPref("day_recommend") > 0 }
        val titles = TestServer.server.days("en").map { it.title }
        assertEquals(titles.sorted(), column("select textMood from DayRecommend").sorted())

        val stamp = app.getLongPref("day_recommend")
        MoodManager.instance.importDayRecommend()
        // The sleep plus an always-true wait give any second import time to finish before the
        // stamp is compared.
        Thread.sleep(1000)
        waitUntil { true }
        assertEquals(stamp, app.getLongPref("day_recommend"))
    }
}
