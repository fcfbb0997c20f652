/*
 * Adds a mood to CollectionMood only when no row with its textId exists yet. The new row stores
 * textId, time and text, with top set to 0.
 */
package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

class MoodTextSaveTask(private val moodTextData: MoodTextData) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        CustomApplication.instance.getDatabase().use {
            val query = select("CollectionMood")
            // A null moodId makes the !! throw before any query runs, and nothing here catches it.
            query.whereSimple("textId = {textId}", "textId" to moodTextData.moodId!!)
            query.exec {
                // only insert when this mood is not collected yet
                if(!moveToNext()){
                    insert("CollectionMood",
                            "textId" to moodTextData.moodId, "time" to moodTextData.time,
                            "top" to 0, "text" to moodTextData.moodText)
                }
            }
        }
    }
}
