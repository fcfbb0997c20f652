/*
 * Opens a dialog for a tapped mood entry and wires its two callbacks. Cancelling stamps the entry
 * with the current time, saves it and shows a toast. The tool action copies the dialog's text to
 * the clipboard.
 */
package com.dm.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.adaptext.mdaily.R
import com.chad.library.adapter.base.BaseQuickAdapter
import app.model.MoodTextData
import app.mood.MoodTextRepository
import app.mood.showShortToast
import app.ui.MoodTextDialog

class MoodItemClickListener(private val activity: PersonalActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the adapter holds only MoodTextData; position indexes adapter.data
        // directly.
        val data = adapter.data[position] as MoodTextData
        val moodTextDialog = MoodTextDialog(activity).apply {
            show()
        }
        moodTextDialog.setOnCancelListener {
            moodTextDialog.dismiss()
            // A fresh time moves this entry ahead of others with the same top value under
            // MoodDateComparator the next time the list loads.
            data.time = System.currentTimeMillis()
            MoodTextRepository.saveMoodText(data)
            activity.showShortToast(activity.getString(R.string.collection_success))
        }
        moodTextDialog.setOnToolListener {
            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copy reads the text back from the dialog, not from data.moodText.
            val mClipData = ClipData.newPlainText("app", moodTextDialog.getMoodText())
            cm.setPrimaryClip(mClipData)
            activity.showShortToast(activity.getString(R.string.copy_success))
        }
        moodTextDialog.setMoodText(data.moodText)
    }
}
