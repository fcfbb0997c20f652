/*
 * Reads every MyMood row into a list of moods, mapping columns 0 to 3 to id, time, top flag and
 * text. The whole list is then posted to func on the UI thread in one call.
 */
package app.mood

import app.model.MoodTextData
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.db.select

class MyMoodQuery(private val func: (ArrayList<MoodTextData>) -> Unit) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        MoodTextRepository.appContext.getDatabase().use {
            select("MyMood").exec {
                val moodList = ArrayList<MoodTextData>()
                if(moveToFirst()){
                    do {
                        val mood = MoodTextData()
                        mood.moodId = getInt(0).toLong()
                        mood.time = getLong(1)
                        // isTop is true only when the column holds exactly 1, so a value such as 2
                        // leaves it false.
                        mood.isTop = getInt(2) == 1
                        // isTop keeps the flag and top the raw column value; neither overwrites
                        // the other.
                        mood.top = getInt(2)
                        mood.moodText = getString(3)
                        moodList.add(mood)
                    }while (moveToNext())
                }
                // This is posted even when the table has no rows, so func then receives an empty
                // list.
                ankoContext.uiThread{
                    func(moodList)
                }
            }
        }
    }
}
