/*
 * The back key on MainActivity opens an exit dialog: its negative button keeps the activity and
 * its positive button finishes it. Two SendActivity instances are then created and destroyed, and
 * the next resume shows the RatingDialog. Committing stores the stars and shows a toast, and a
 * five-star commit also starts a view intent for the app's store page.
 */
package com.adaptext.mdaily

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.widget.Button
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import app.mood.getIntPref
import com.dm.main.MainActivity
import com.dm.main.RatingDialog
import com.dm.main.SendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Back asks before leaving; after two closed pages the rating prompt saves the stars. */
@RunWith(RobolectricTestRunner::class)
class LeaveAndRateTest {
    @Test
    fun exitDialogAndRating() {
        // Only reads the server property, so its initialization runs before the activity starts.
        TestServer.server
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()

        fun exitDialog(): AlertDialog {
            // Calls onKeyDown directly, so the activity's own back handling runs; the latest shown
            // dialog is taken as the exit dialog.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        val dialog = exitDialog()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !dialog.isShowing }
        assertFalse(main.isFinishing)
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { main.isFinishing }

        // Each destroy raises closeCount by one, bringing the total to the two closed pages that
        // the prompt waits for.
        repeat(2) { Robolectric.buildActivity(SendActivity::class.java).setup().destroy() }
        // Pause then resume runs onResume again, where the prompt appears.
        controller.pause().resume()
        val rating = ShadowDialog.getLatestDialog() as RatingDialog
        assertTrue(rating.isShowing)
        rating.findViewById<RatingBar>(R.id.rbRating).rating = 3f
        rating.findViewById<Button>(R.id.btnCommit).performClick()
        assertEquals(main.getString(R.string.commit_rating), ShadowToast.getTextOfLatestToast())
        assertEquals(3, main.getIntPref("rating_value"))
        assertFalse(rating.isShowing)

        // A second dialog built directly; at five stars the commit also opens the store page.
        val again = RatingDialog(main).apply { show() }
        again.findViewById<RatingBar>(R.id.rbRating).rating = 5f
        again.findViewById<Button>(R.id.btnCommit).performClick()
        assertEquals(5, main.getIntPref("rating_value"))
        val store = shadowOf(main.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.adaptext.mdaily", store.dataString)
    }
}
