package com.adaptext.mdaily

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
 * Job 8: the popular list pages through the server's texts with their times; cancelling a row's
 * dialog collects it.
 */
@RunWith(RobolectricTestRunner::class)
class PopularListTest {
    @Test
    fun listShowsPagesAndNoDataText() {
        val main = startApp()
        val screen = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { screen.adapter.data.size == 20 }
        val served = TestServer.server.texts("en").map { it.content }
        assertEquals(served.take(20), screen.adapter.data.map { it.moodText })
        val list = screen.findViewById<RecyclerView>(R.id.rclMood)
        list.scrollToPosition(19)
        waitUntil { screen.adapter.data.size == served.size }
        assertEquals(served, screen.adapter.data.map { it.moodText })
        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val servedTime = SimpleDateFormat("yyyy:MM:dd").format(Date(TestServer.server.texts("en")[0].time))
        assertEquals(servedTime, row.findViewById<TextView>(R.id.tvTime).text.toString())
        row.performClick()
        (ShadowDialog.getLatestDialog() as MoodTextDialog).cancel()
        waitUntil { column("select text from CollectionMood") == listOf(served[0]) }

        CustomApplication.language = "fr"
        val empty = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { empty.findViewById<TextView>(R.id.tvLoadText).text == empty.getString(R.string.page_not_data) }
    }
}
