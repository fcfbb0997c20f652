package app.mood

import app.model.DayMoodText

class DayRecommendComparator : Comparator<DayMoodText> {
    override fun compare(p0: DayMoodText, p1: DayMoodText): Int {
        return when{
            // Never returns 0, so equal entries compare as 1 both ways, which breaks the
            // Comparator contract.
            p0.moodId > p1.moodId || p0.moodId == p1.moodId && p0.time == p1.time -> 1
            else -> -1
        }
    }
    companion object {
        @JvmField
        val ORDER = DayRecommendComparator()
    }
}
