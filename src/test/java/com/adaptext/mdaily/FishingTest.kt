/*
 * Opens the fishing screen from its main button and checks that the text shown is one of the
 * server's English texts, with the collect button still showing its uncollected caption.
 */
package com.adaptext.mdaily

import android.widget.Button
import android.widget.TextView
import com.dm.main.MoodTextActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Fishing opens MoodTextActivity with a text the server holds. */
@RunWith(RobolectricTestRunner::class)
class FishingTest {
    @Test
    fun fishingShowsServerText() {
        val main = startApp()
        val screen = clickToOpen<MoodTextActivity>(main, R.id.islFishing)
        val text = screen.findViewById<TextView>(R.id.tvMoodText)
        // The text arrives from the server after the screen opens, so it is polled.
        waitUntil { text.text.isNotEmpty() }
        assertTrue(TestServer.server.texts("en").any { it.content == text.text.toString() })
        assertEquals(screen.getString(R.string.btn_favorites_text), screen.findViewById<Button>(R.id.btnCollect).text)
    }
}
