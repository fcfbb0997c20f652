/*
 * After the ten presets arrive, the test empties MoodList and taps the second language. It checks
 * the saved code and index, the changed flag, and that a reopened screen ticks only that row.
 * MoodList must then refill with message6 to message15, and the popular list must come from the
 * server's German texts.
 */
package com.adaptext.mdaily

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.mood.getDatabase
import com.dm.main.CustomApplication
import com.dm.main.LanguageActivity
import com.dm.main.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tapped language is saved, ticked, used for the server and re-seeds MoodList. */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @Test
    fun tapSavesLanguageAndReseedsMoodList() {
        val main = startApp()
        val app = CustomApplication.instance
        val presets = (6..15).map { main.getString(R.string::class.java.getField("message$it").getInt(null)) }
        // The presets must be in place first, so that a late seed cannot undo the delete below.
        waitUntil { column("select text from MoodList").size == 10 }
        // With the table cleared, the later check sees only rows added after the language tap.
        app.getDatabase().writableDatabase.execSQL("delete from MoodList")

        val screen = clickToOpen<LanguageActivity>(main, R.id.islLanguage)
        val list = screen.findViewById<RecyclerView>(R.id.rclLanguage)
        // More than one child is needed because rows 0 and 1 are both inspected.
        waitUntil { list.adapter?.itemCount == 10 && list.childCount > 1 }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.ivSelect).visibility)
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById<View>(R.id.ivSelect).visibility)

        list.getChildAt(1).performClick()
        val prefs = app.getSharedPreferences("appData", Context.MODE_PRIVATE)
        // Row 1 maps to the code "de" and to index 1.
        assertEquals("de", prefs.getString("language", null))
        assertEquals(1, prefs.getInt("language_which", -1))
        assertEquals(true, CustomApplication.languageChanged)
        val reopened = clickToOpen<LanguageActivity>(main, R.id.islLanguage).findViewById<RecyclerView>(R.id.rclLanguage)
        waitUntil { reopened.childCount > 1 }
        assertEquals(listOf(1), (0 until reopened.childCount).filter { reopened.getChildAt(it).findViewById<View>(R.id.ivSelect).visibility == View.VISIBLE })
        waitUntil { column("select text from MoodList").sorted() == presets.sorted() }

        val popular = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { popular.adapter.data.size == 2 }
        assertEquals(TestServer.server.texts("de").map { it.content }, popular.adapter.data.map { it.moodText })
    }
}
