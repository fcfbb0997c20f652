/*
 * Opens the database and passes the work to a DayRecommendLoadQuery built from this loader and the
 * async context; unlike the other tasks here, func is public.
 */
package app.mood

import app.model.DayMoodText
import com.dm.main.CustomApplication
import org.jetbrains.anko.AnkoAsyncContext

class MoodTextLoader(val func: (ArrayList<DayMoodText>) -> Unit) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        CustomApplication.instance.getDatabase().use(DayRecommendLoadQuery(this, ankoContext))
    }
}
