/*
 * Walks every MoodContainer row, turning the first two columns into a mood id and its text. Each
 * mood is posted to func on the UI thread as soon as it is read.
 */
package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.db.select

class MoodContainerQuery(private val func: (MoodTextData) -> Unit) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        CustomApplication.instance.getDatabase().use {
            select("MoodContainer").exec {
                // An empty table posts nothing, so func is never called and the caller gets no
                // sign that there were no rows.
                if(moveToFirst()){
                    do {
                        val mood = MoodTextData()
                        mood.moodId = getInt(0).toLong()
                        mood.moodText = getString(1)
                        // Each row is posted through uiThread separately, so func runs once per row
                        // rather than once with a list.
                        ankoContext.uiThread{
                            func(mood)
                        }
                    }while (moveToNext())
                }
            }
        }
    }
}
