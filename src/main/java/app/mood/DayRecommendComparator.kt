package app.mood

import app.model.DayMoodText

class DayRecommendComparator : Comparator<DayMoodText> {
    override fun compare(p0: DayMoodText, p1: DayMoodText): Int {
        return when{
            // By moodId, then time; equal entries compare as 0, as the Comparator contract asks.
            p0.moodId > p1.moodId || p0.moodId == p1.moodId && p0.time > p1.time -> 1
            p0.moodId == p1.moodId && p0.time == p1.time -> 0
            else -> -1
        }
    }
    companion object {
        @JvmField
        val ORDER = DayRecommendComparator()
    }
}
