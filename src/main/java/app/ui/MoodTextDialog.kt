/*
 * Inflates the dialog layout once at construction; the other methods find tvMoodText and btnCopy
 * in it by id, so the layout must contain both.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import com.adaptext.mdaily.R

/**
 * Shows one text with a copy button; callers decide what cancelling means.
 */
class MoodTextDialog(activity: Activity) : Dialog(activity) {

    init {
        setContentView(R.layout.dialog_mood_text)
    }

    fun setMoodText(text: String) {
        findViewById<TextView>(R.id.tvMoodText).text = text
    }

    fun getMoodText(): String = findViewById<TextView>(R.id.tvMoodText).text.toString()

    fun setOnToolListener(listener: () -> Unit) {
        // Replaces any earlier listener, and the dialog stays open after the click.
        findViewById<Button>(R.id.btnCopy).setOnClickListener { listener() }
    }
}
