/*
 * Reads only the first MoodList row into a mood built from its first two columns. It then removes
 * that id through the repository and calls func directly on the database thread; an empty table
 * calls nothing.
 */
package app.mood

import app.model.MoodTextData
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.select

class FirstMoodListQuery(private val func: (MoodTextData) -> Unit) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        MoodTextRepository.appContext.getDatabase().use {
            select("MoodList").exec {
                if(moveToFirst()){
                    val mood = MoodTextData()
                    mood.moodId = getInt(0).toLong()
                    mood.moodText = getString(1)
                    MoodTextRepository.removeFromMoodList(mood.moodId!!)
                    func(mood)
                }
            }
        }
    }
}
