/*
 * Sorts mood entries in descending order: compare returns 1 when the second argument ranks higher,
 * so sortWith puts it first.
 */
package com.dm.main

import app.model.MoodTextData

class MoodDateComparator : Comparator<MoodTextData> {
    // Higher top value first, then newer time first
    override fun compare(oldData: MoodTextData, newData: MoodTextData) =
            if (newData.top > oldData.top || (newData.top == oldData.top && newData.time > oldData.time))1
            else if (newData.top == oldData.top && newData.time == oldData.time) 0
            else -1

    companion object {
        /**
         * One shared instance, reused by every sort.
         */
        val instance = MoodDateComparator()
    }
}
