/*
 * Checks the daily pages in RecommendActivity against the test server's daily entries. Start-up
 * saves the entries to the DayRecommend table. The test then points day 4's photo at a missing
 * path and opens the screen from the main screen's islRec view. The pager must hold five pages and
 * open on the last one. On one page the test checks the date labels, the photo load and the copy
 * to the clipboard. Saving the photo must be refused until storage permission is granted; it then
 * writes 5.jpg under DCIM/MoodImage and reports an already-downloaded result on a repeat. Saving a
 * photo that cannot be fetched must report failure and close the loading dialog.
 */
package com.adaptext.mdaily

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.mood.getDatabase
import app.mood.getLongPref
import com.dm.main.CustomApplication
import com.dm.main.RecommendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The daily pages, last first; copy; saving the photo needs the storage permission. */
@RunWith(RobolectricTestRunner::class)
class RecommendTest {
    @Test
    fun pagesCopyAndSavePhoto() {
        val main = startApp()
        val app = CustomApplication.instance
        // A positive day_recommend preference is taken as the sign that start-up has saved the
        // daily rows, so the update below has a row to change.
        waitUntil { app.getLongPref("day_recommend") > 0 }
        // day 4's photo has gone from the server
        app.getDatabase().writableDatabase.execSQL("update DayRecommend set photoUrl = ? where id = 4",
            arrayOf("${TestServer.server.url}/gone"))
        val screen = clickToOpen<RecommendActivity>(main, R.id.islRec)
        val pager = screen.findViewById<ViewPager>(R.id.vpDayMood)
        waitUntil { pager.adapter?.count == 5 }
        // Five pages are indexed 0 to 4, so currentItem 4 means the pager starts on the last page.
        assertEquals(4, pager.currentItem)
        // Searches only the pages the pager has laid out as children, and first() throws
        // NoSuchElementException if none shows the text.
        fun page(text: String) = (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvDayMood).text == text }
        val page = page("Look up: the sky is free.")
        assertEquals("Dec 2026", page.findViewById<TextView>(R.id.tvDate).text)
        assertEquals("05", page.findViewById<TextView>(R.id.tvDay).text)
        // The photo loads in the background, so the test waits for a drawable rather than checking
        // at once.
        waitUntil { page.findViewById<ImageView>(R.id.ivPhoto).drawable != null }

        page.findViewById<View>(R.id.ivCopyText).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Look up: the sky is free.", clipboard.primaryClip!!.getItemAt(0).text)

        val save = page.findViewById<View>(R.id.ivSaveImage)
        save.performClick()
        // No storage permission has been granted yet, so the first save must end in the
        // no-permission toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.no_sdcard_permissions) }
        // Grants the permissions on the application's shadow, so the app's permission check passes
        // on the next click.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        save.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.download_success) }
        val saved = File(Environment.getExternalStoragePublicDirectory("DCIM/MoodImage"), "5.jpg")
        // Compares the saved file's length with the bytes the server gives for /pic/5.png, so the
        // download must be written unchanged even though it is named 5.jpg.
        assertEquals(java.net.URL("${TestServer.server.url}/pic/5.png").readBytes().size.toLong(), saved.length())
        // A third click on the same page finds the file already saved.
        save.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.download_been) }

        // a photo that cannot be fetched: the failure is shown and the loading dialog closes
        page("Rest is part of the work.").findViewById<View>(R.id.ivSaveImage).performClick()
        // The server answers /gone from its catch-all branch with 404, so this save must end in
        // the failure toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.download_failure) }
        // The latest dialog is taken to be the loading dialog that the save opened; it must be
        // closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
