/*
 * Follows a bubble tap into MoodTextActivity, which is built from the intent the main screen
 * started. Collecting shows a toast, flips the caption and writes one CollectionMood row. A second
 * screen from the same intent shows the collected state and removes it on a second press. Copy
 * puts the shown text on the clipboard and shows a toast.
 */
package com.adaptext.mdaily

import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import com.dm.main.MoodTextActivity
import com.dm.view.ContainerLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Collect, uncollect and copy on the reading screen. */
@RunWith(RobolectricTestRunner::class)
class CollectCopyTest {
    @Test
    fun collectUncollectAndCopy() {
        val main = startApp()
        val flRandom = main.findViewById<ContainerLayout>(R.id.flRandom)
        waitUntil { flRandom.childCount == 5 }
        flRandom.getChildAt(0).performClick()
        // Robolectric does not launch started activities, so the intent is taken from the shadow
        // and built with setup, which runs the screen through resume.
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(MoodTextActivity::class.java, intent).setup().get()
        val text = screen.findViewById<android.widget.TextView>(R.id.tvMoodText).text.toString()
        val collect = screen.findViewById<Button>(R.id.btnCollect)

        collect.performClick()
        assertEquals(screen.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast())
        assertEquals(screen.getString(R.string.btn_unfavorite_text), collect.text)
        // The row is written asynchronously, hence the poll; comparing the whole list also shows
        // that exactly one row was added.
        waitUntil { column("select text from CollectionMood") == listOf(text) }

        // opened again, the screen reads the collected state; pressing again removes it
        val again = Robolectric.buildActivity(MoodTextActivity::class.java, intent).setup().get()
        val collectAgain = again.findViewById<Button>(R.id.btnCollect)
        // The collected state is read after the screen is created, so the caption is polled.
        waitUntil { collectAgain.text == again.getString(R.string.btn_unfavorite_text) }
        collectAgain.performClick()
        waitUntil { collectAgain.text == again.getString(R.string.btn_favorites_text) }
        assertEquals(emptyList<String>(), column("select text from CollectionMood"))

        again.findViewById<Button>(R.id.btnCopy).performClick()
        val clipboard = again.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(again.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())
    }
}
