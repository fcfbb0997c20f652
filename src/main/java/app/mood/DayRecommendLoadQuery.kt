/*
 * Reads every row of the DayRecommend table into DayMoodText objects, then passes the whole list
 * to the loader's func on the UI thread.
 */
package app.mood

import android.database.sqlite.SQLiteDatabase
import app.model.DayMoodText
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.select
import org.jetbrains.anko.uiThread

class DayRecommendLoadQuery(private val loader: MoodTextLoader, private val ankoContext: AnkoAsyncContext<MoodTextRepository>) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        database.select("DayRecommend").exec {
            val moodTexts = ArrayList<DayMoodText>()
            // An empty table skips the loop, so func still receives an empty list.
            if (moveToFirst()) {
                do {
                    val moodTextData = DayMoodText()
                    // Columns are read by position, so the table's column order must match indices
                    // 0 to 7.
                    moodTextData.moodId = getInt(0).toLong()
                    moodTextData.moodText = getString(1)
                    moodTextData.photoUrl = getString(2)
                    moodTextData.uName = getString(3)
                    moodTextData.language= getString(4)
                    moodTextData.createTime = getString(5)
                    moodTextData.time = getString(6)
                    moodTextData.day = getString(7)
                    moodTexts.add(moodTextData)
                } while (moveToNext())
            }
            // The list is finished before this point, so the callback runs only after every row
            // has been read.
            ankoContext.uiThread {
                loader.func(moodTexts)
            }
        }
    }
}
