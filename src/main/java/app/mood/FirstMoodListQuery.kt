package app.mood

import app.model.MoodTextData
import f.a.a.a_2
import f.a.a.h.b_2

/**
 * Delivers only the first MoodList row; an empty table never calls func.
 */
class FirstMoodListQuery(private val func: (MoodTextData) -> Unit) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        MoodTextRepository.getAppContext(MoodTextRepository.instance).database.s {
            b_2.g(this, "MoodList").b {
                if(moveToFirst()){
                    val mood = MoodTextData()
                    mood.setMoodId(getInt(0).toLong())
                    mood.setMoodText(getString(1))
                    // The entry is removed from MoodList before the callback runs, so each call
                    // hands out a different first row.
                    MoodTextRepository.removeMoodListEntry(MoodTextRepository.instance, mood.getMoodId()!!)
                    func(mood)
                }
            }
        }
    }
}
