/*
 * Builds SendActivity by itself, without startApp, so the app has fetched no server config before
 * Send is pressed. The test expects exactly one failure toast. The activity must stay open and the
 * typed text must stay in the field. Nothing may be written to MyMood.
 */
package com.adaptext.mdaily

import android.widget.Button
import android.widget.EditText
import com.dm.main.SendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A bottle thrown with no server config fails once, and the text stays. */
@RunWith(RobolectricTestRunner::class)
class SendFailureTest {
    @Test
    fun sendWithoutServerFailsOnceAndKeepsText() {
        val screen = Robolectric.buildActivity(SendActivity::class.java).setup().get()
        val content = screen.findViewById<EditText>(R.id.etContent)
        content.setText("Nobody will read this")
        screen.findViewById<Button>(R.id.btnSend).performClick()
        waitUntil { ShadowToast.shownToastCount() > 0 }
        // After the first toast, the pause and one more looper run give any late second toast a
        // chance to appear before the count is checked.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(screen.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals("Nobody will read this", content.text.toString())
        assertEquals(emptyList<String>(), column("select text from MyMood"))
    }
}
