package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import f.a.a.a_2

/**
 * Runs the day-recommend load query on the app database, passing itself and the repository handle
 * through.
 */
class MoodTextLoader(val func: (MoodTextData) -> Unit) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        CustomApplication.getInstance().database.s(DayRecommendLoadQuery(this, p1))
    }
}
