/*
 * Saves two MyMood records with times 1000 and 2000, opens PersonalActivity and expects them
 * newest first. Tapping the second row opens a MoodTextDialog whose copy button puts "older" on
 * the clipboard, and cancelling that dialog writes it to CollectionMood.
 */
package com.adaptext.mdaily

import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.model.MoodTextData
import app.mood.MoodTextRepository
import app.ui.MoodTextDialog
import com.dm.main.PersonalActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** My moods, newest first; a row's dialog copies, and cancelling it collects. */
@RunWith(RobolectricTestRunner::class)
class MyMoodsTest {
    @Test
    fun listsNewestFirstAndDialogCopiesAndCollects() {
        val main = startApp()
        var saved = 0
        MoodTextRepository.saveMyMood(MoodTextData(moodText = "older", time = 1000)) { saved++ }
        MoodTextRepository.saveMyMood(MoodTextData(moodText = "newer", time = 2000)) { saved++ }
        // saveMyMood reports through its callback, so the counter confirms both rows exist before
        // the screen reads them.
        waitUntil { saved == 2 }
        val screen = clickToOpen<PersonalActivity>(main, R.id.islMoods)
        val list = screen.findViewById<RecyclerView>(R.id.rclMood)
        waitUntil { list.adapter?.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("newer", "older"), screen.adapter.data.map { it.moodText })

        // Child 1 is the older record, since the list is sorted by descending time.
        list.getChildAt(1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MoodTextDialog
        dialog.findViewById<Button>(R.id.btnCopy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("older", clipboard.primaryClip!!.getItemAt(0).text)
        dialog.cancel()
        waitUntil { column("select text from CollectionMood") == listOf("older") }
    }
}
