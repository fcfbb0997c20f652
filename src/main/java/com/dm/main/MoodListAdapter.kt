/*
 * Binds each MoodTextData to an item_mood_list row, showing its mood text and a time label, and
 * registers ivMoodTop so taps on it reach the adapter's child-click listener.
 */
package com.dm.main

import android.annotation.SuppressLint
import com.adaptext.mdaily.R
import app.model.MoodTextData
import app.mood.DateUtils
import java.text.SimpleDateFormat
import java.util.Date

class MoodListAdapter(list: MutableList<MoodTextData>?, flag: Boolean = false):
        com.chad.library.adapter.base.BaseQuickAdapter<MoodTextData, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_mood_list, list) {

    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder?, entity: MoodTextData) {
        helper?.run {
            setText(R.id.tvMoodText, entity.moodText)
            // A time from today shows as clock time, such as 14:05:09; any other day shows year,
            // month and day joined by colons.
            if (DateUtils.isToday(entity.time)) {
                setText(R.id.tvTime, SimpleDateFormat("HH:mm:ss").format(Date(entity.time)))
            } else {
                setText(R.id.tvTime, SimpleDateFormat("yyyy:MM:dd").format(Date(entity.time)))
            }
            addOnClickListener(R.id.ivMoodTop)
        }
    }
}
