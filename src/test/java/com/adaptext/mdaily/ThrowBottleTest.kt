/*
 * Opens SendActivity from the main screen's islThrow view and sends a text. It waits for the
 * activity to finish and expects the success toast. The text must be the only row in MyMood and
 * must be among the server's English texts.
 */
package com.adaptext.mdaily

import android.widget.Button
import android.widget.EditText
import com.dm.main.SendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A thrown text goes to the server and into MyMood. */
@RunWith(RobolectricTestRunner::class)
class ThrowBottleTest {
    @Test
    fun sentTextIsServedAndSaved() {
        val main = startApp()
        val screen = clickToOpen<SendActivity>(main, R.id.islThrow)
        screen.findViewById<EditText>(R.id.etContent).setText("A note for the sea")
        screen.findViewById<Button>(R.id.btnSend).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(screen.getString(R.string.send_success), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("A note for the sea"), column("select text from MyMood"))
        // The server files each text under the language field the app sends, so this also checks
        // that the app sent "en".
        assertTrue(TestServer.server.texts("en").any { it.content == "A note for the sea" })
    }
}
