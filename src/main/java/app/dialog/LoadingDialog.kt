/*
 * Builds a dialog whose content is a LinearLayout, horizontal by default, holding a spinner
 * followed by one text view; setMessageText changes only that view's text.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.dip

/**
 * A spinner with a message beside it.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    private val messageView = TextView(context)

    init {
        setContentView(LinearLayout(context).apply {
            // 16dp converted to pixels for this screen's density, applied on all four sides.
            val padding = context.dip(16)
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(messageView)
        })
    }

    fun setMessageText(msg: String) {
        messageView.text = msg
    }
}
