/*
 * Inserts each given mood as a MoodList row of textId and text inside one database use block. A
 * null list is skipped, and nothing is posted back to the caller.
 */
package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.insert

class MoodListInsertTask(private val moodList: ArrayList<MoodTextData>?) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        if(moodList != null) {
            CustomApplication.instance.getDatabase().use {
                for (mood in moodList) {
                    insert("MoodList", "textId" to mood.moodId, "text" to mood.moodText)
                }
            }
        }
    }
}
