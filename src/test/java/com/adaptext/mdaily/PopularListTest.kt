/*
 * Runs MessageActivity against the server. English texts come a page of 20 at a time, and a row
 * shows its time as yyyy:MM:dd. A language with no texts shows the no-data text, and a last page
 * of exactly 20 leaves the loading text in place. A stopped server shows the load failure.
 */
package com.adaptext.mdaily

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mood.ApiClient
import app.ui.MoodTextDialog
import com.dm.main.CustomApplication
import com.dm.main.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The popular list pages through the server's texts with their times; cancelling a row's
 * dialog collects it.
 */
@RunWith(RobolectricTestRunner::class)
class PopularListTest {
    @Test
    fun listShowsPagesAndNoDataText() {
        val main = startApp()
        val screen = clickToOpen<MessageActivity>(main, R.id.islPopular)
        // Twenty is the first page's size; scrolling below fetches the rest.
        waitUntil { screen.adapter.data.size == 20 }
        val served = TestServer.server.texts("en").map { it.content }
        assertEquals(served.take(20), screen.adapter.data.map { it.moodText })
        val list = screen.findViewById<RecyclerView>(R.id.rclMood)
        // Showing position 19, the last row of the first page, triggers the next page.
        list.scrollToPosition(19)
        waitUntil { screen.adapter.data.size == served.size }
        assertEquals(served, screen.adapter.data.map { it.moodText })
        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Formatted with the default locale and time zone, the same way the row is expected to
        // show it.
        val servedTime = SimpleDateFormat("yyyy:MM:dd").format(Date(TestServer.server.texts("en")[0].time))
        assertEquals(servedTime, row.findViewById<TextView>(R.id.tvTime).text.toString())
        row.performClick()
        (ShadowDialog.getLatestDialog() as MoodTextDialog).cancel()
        waitUntil { column("select text from CollectionMood") == listOf(served[0]) }

        // The server holds no French texts, so the first page comes back empty.
        CustomApplication.language = "fr"
        val empty = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { empty.findViewById<TextView>(R.id.tvLoadText).text == empty.getString(R.string.page_not_data) }

        // a full last page: the empty page after it ends the load-more, with no "no data" text
        CustomApplication.language = "de"
        // Eighteen inserts on top of the two German texts already served make exactly 20, one full
        // page.
        repeat(18) { ApiClient.insertInfo("Text $it") { _, _ -> } }
        waitUntil { TestServer.server.texts("de").size == 20 }
        val full = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { full.adapter.data.size == 20 }
        full.findViewById<RecyclerView>(R.id.rclMood).scrollToPosition(19)
        // Polling around the pause lets the request for the second page return before the caption
        // is read.
        waitUntil { true }
        Thread.sleep(500)
        waitUntil { true }
        assertEquals(full.getString(R.string.loading), full.findViewById<TextView>(R.id.tvLoadText).text.toString())

        // no server: the first page shows its failure
        TestServer.server.stop()
        val failed = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { failed.findViewById<TextView>(R.id.tvLoadText).text == failed.getString(R.string.load_failed) }
    }
}
