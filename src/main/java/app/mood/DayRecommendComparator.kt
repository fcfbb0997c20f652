package app.mood

import app.model.DayMoodText

class DayRecommendComparator : Comparator<DayMoodText> {
    override fun compare(lhs: DayMoodText, rhs: DayMoodText): Int {
        return when{
            // By moodId, then time; equal entries compare as 0, as the Comparator contract asks.
            lhs.moodId > rhs.moodId || lhs.moodId == rhs.moodId && lhs.time > rhs.time -> 1
            lhs.moodId == rhs.moodId && lhs.time == rhs.time -> 0
            else -> -1
        }
    }
    companion object {
        @JvmField
        val ORDER = DayRecommendComparator()
    }
}
