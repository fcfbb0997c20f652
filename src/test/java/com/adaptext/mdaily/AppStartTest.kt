/*
 * Checks the first screen after startApp: each of the six buttons shows its caption, and the
 * random area fills with exactly five bubbles whose texts are the strings message1 to message5.
 */
package com.adaptext.mdaily

import android.graphics.Bitmap
import android.graphics.Canvas
import com.dm.view.ContainerLayout
import com.dm.view.ImgStrokeLayout
import com.dm.view.MainMsgView
import com.dm.view.StrokeTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, as the README runs it: the content server and the media provider stand-in, then
 * CustomApplication and the launcher MainActivity; the main screen is written to
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class AppStartTest {
    @Test
    fun firstStartShowsSixButtonsAndFivePresetBubbles() {
        val activity = startApp()
        // The captions are matched against English text.
        val ids = mapOf(R.id.islThrow to "Throw", R.id.islFishing to "Fish", R.id.islPopular to "Popular",
            R.id.islLanguage to "Language", R.id.islRec to "Daily", R.id.islMoods to "My moods")
        for ((id, caption) in ids) {
            val button = activity.findViewById<ImgStrokeLayout>(id)
            assertEquals(caption, button.findViewById<StrokeTextView>(R.id.tvStrokeText).text.toString())
        }
        val flRandom = activity.findViewById<ContainerLayout>(R.id.flRandom)
        // Bubbles are added after start, so the count is polled rather than read once.
        waitUntil { flRandom.childCount == 5 }
        val texts = (0 until 5).map { (flRandom.getChildAt(it) as MainMsgView).moodText.moodText }.toSet()
        // The preset strings are looked up by reflection on R.string, so they must stay named
        // message1 to message5. The comparison uses sets, so bubble order does not matter.
        assertEquals((1..5).map { activity.getString(R.string::class.java.getField("message$it").getInt(null)) }.toSet(), texts)

        val root = activity.window.decorView
        // Uses the decor view's laid-out size, which the w360dp-h740dp qualifier fixes; the NATIVE
        // graphics mode makes the drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png").absoluteFile
        // The folder is resolved against the working directory and created when it is missing.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("main screen written to $out")
    }
}
