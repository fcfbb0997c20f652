/*
 * Runs the main screen's bubbles end to end against the test server. It waits for five MainMsgView
 * children in flRandom, taps one, and checks that the opened MoodTextActivity shows that bubble's
 * text while the MoodContainer table and countMoodContainer both report four. After the other four
 * are tapped, each more than 500 ms after the last, the container holds five bubbles again, all
 * taken from the preset strings, and MoodList reaches 15 rows. Finally a text pushed through
 * moodTextListener must take the slot that a tap freed.
 */
package com.adaptext.mdaily

import android.widget.TextView
import app.model.MoodTextData
import app.mood.MoodTextRepository
import com.dm.main.MoodTextActivity
import com.dm.view.ContainerLayout
import com.dm.view.MainMsgView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tapped bubble opens its text and leaves; after the last, MoodList gives new ones. */
@RunWith(RobolectricTestRunner::class)
class ReadBubbleTest {
    @Test
    fun tappingBubblesReadsThemAndRefills() {
        val main = startApp()
        val flRandom = main.findViewById<ContainerLayout>(R.id.flRandom)
        waitUntil { flRandom.childCount == 5 }
        val first = flRandom.getChildAt(0) as MainMsgView
        first.performClick()
        // Robolectric records the started intent but does not launch the activity, so the test
        // builds MoodTextActivity itself from the intent the click asked for.
        val screen = Robolectric.buildActivity(MoodTextActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(first.moodText.moodText, screen.findViewById<TextView>(R.id.tvMoodText).text.toString())
        assertEquals(4, flRandom.childCount)
        waitUntil { column("select text from MoodContainer").size == 4 }
        var counted = -1
        // The count comes back through a callback, so counted starts at -1 to mean no answer yet,
        // and the wait polls until the callback has given 4.
        MoodTextRepository.countMoodContainer { counted = it }
        waitUntil { counted == 4 }

        // Looks up the string resources message6 to message15 by reflection on R.string, which
        // gives ten preset texts.
        val presets = (6..15).map { main.getString(R.string::class.java.getField("message$it").getInt(null)) }
        repeat(4) {
            Thread.sleep(510) // taps closer than 500 ms apart are ignored
            flRandom.getChildAt(0).performClick()
        }
        waitUntil { flRandom.childCount == 5 }
        val shown = (0 until 5).map { (flRandom.getChildAt(it) as MainMsgView).moodText.moodText }
        assertTrue(presets.containsAll(shown))
        waitUntil { column("select text from MoodList").size == 15 }
        // Only the first ten English texts the server holds must be among the 15 rows.
        assertTrue(column("select text from MoodList").containsAll(TestServer.server.texts("en").take(10).map { it.content }))

        // a text that arrives later takes the slot a tapped bubble freed
        Thread.sleep(510)
        (0 until 5).map { flRandom.getChildAt(it) as MainMsgView }.first { it.index == 2 }.performClick()
        // The bubble with index 2 was just tapped. This calls the listener directly with a new
        // text, and the bubble made for it must reuse index 2 and be added as the fifth child.
        MoodTextRepository.moodTextListener!!(MoodTextData(1L, "later"))
        assertEquals(2, (flRandom.getChildAt(4) as MainMsgView).index)
    }
}
