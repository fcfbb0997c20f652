/*
 * Checks the custom views on the started main screen and on views built directly. It covers
 * captions drawn in both the stroke color and the text color, buttons shrinking while pressed, the
 * bubble container's pulse, the badge appearing only once num is set, the progress text and arc,
 * and the insets the message layout passes on.
 */
package com.adaptext.mdaily

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Insets
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import com.dm.view.AdLinearLayout
import com.dm.view.CircleProgressView
import com.dm.view.ContainerLayout
import com.dm.view.ImgStrokeLayout
import com.dm.view.MainMsgView
import com.dm.view.MessageLinearLayout
import com.dm.view.PromptImageView
import com.dm.view.StrokeTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** What each custom view draws or lays out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class CustomViewsTest {
    /**
     * Renders the view into a bitmap and returns its pixels row by row, so pixel (x, y) sits at
     * index y * width + x.
     */
    private fun pixels(view: View, width: Int = view.width, height: Int = view.height): IntArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
    }

    /**
     * Both down and up land at (5, 5) in view coordinates.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0))

    @Test
    fun customViewsDrawAndLayOut() {
        val main = startApp()

        // the main screen's buttons: image, outlined caption, smaller while pressed
        val button = main.findViewById<ImgStrokeLayout>(R.id.islThrow)
        assertNotNull(button.findViewById<ImageView>(R.id.ivImage).drawable)
        val caption = button.findViewById<StrokeTextView>(R.id.tvStrokeText)
        val drawn = pixels(caption).toSet()
        // Finding both colors shows that the caption draws its outline and its fill separately.
        assertTrue(main.getColor(R.color.stroke_text) in drawn)
        assertTrue(caption.currentTextColor in drawn)
        touch(button, MotionEvent.ACTION_DOWN)
        assertEquals(0.9f, button.scaleX)
        touch(button, MotionEvent.ACTION_UP)
        assertEquals(1f, button.scaleX)

        // the bubbles: one pulses until it is tapped away
        val flRandom = main.findViewById<ContainerLayout>(R.id.flRandom)
        waitUntil { flRandom.childCount == 5 }
        flRandom.startHeartBeat()
        // startHeartBeat picks one bubble and exposes it as view; cancelling that bubble stops the
        // animation and clears view.
        val pulsing = flRandom.view!!
        assertTrue(flRandom.animation!!.isStarted)
        flRandom.cancelHeartBeat(pulsing)
        assertFalse(flRandom.animation!!.isStarted)
        assertNull(flRandom.view)

        val badge = PromptImageView(main).apply {
            setImageDrawable(BitmapDrawable(resources, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
            layout(0, 0, 200, 100)
        }
        val radius = (10 * main.resources.displayMetrics.density).toInt()
        assertFalse(Color.rgb(255, 68, 68) in pixels(badge).toSet())
        badge.num = 3
        // In the 200-pixel-wide badge, the index picks row radius and column 40 + radius / 4, just
        // past the 40-pixel image's right edge.
        assertEquals(Color.rgb(255, 68, 68), pixels(badge)[radius * 200 + 40 + radius / 4])

        val progress = CircleProgressView(main)
        progress.setIntText(5)
        // A negative value leaves the earlier text, so the view still shows "5s".
        progress.setIntText(-1)
        assertEquals("5s", progress.text.toString())
        progress.setPadding(20, 20, 20, 20)
        progress.layout(0, 0, 100, 100)
        assertFalse(Color.WHITE in pixels(progress).toSet())
        progress.setProgress(200f)
        // On the 100-pixel view, index 16 * 100 + 50 is row 16, column 50, top centre inside the
        // 20-pixel padding, where the arc drawn after setProgress(200f) is expected.
        assertEquals(Color.WHITE, pixels(progress)[16 * 100 + 50])

        // Only constructs the layout, so the test fails if the constructor throws.
        AdLinearLayout(main)

        val message = MessageLinearLayout(main)
        val insets = WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build()
        // Only the bottom inset of 40 is passed on; left, top and right come back as zero.
        assertEquals(Insets.of(0, 0, 0, 40), message.onApplyWindowInsets(insets).systemWindowInsets)
    }
}
