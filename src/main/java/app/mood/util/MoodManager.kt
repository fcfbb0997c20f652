package app.mood.util

import app.mood.ApiClient
import app.mood.DateUtils
import app.mood.MoodTextRepository
import app.mood.getLongPref
import com.dm.main.CustomApplication
import com.dm.main.MainActivity

class MoodManager {
    companion object {
        val instance by lazy { MoodManager() }
    }

    /**
     * Moves up to one screen of texts from MoodList into MoodContainer, handing each to the mood
     * listener; refills MoodList from the server when no more than a screen would be left; and
     * imports today's recommendations unless that already happened today.
     */
    fun importToTodayMsgToDB() {
        val slots = MainActivity.coordinateCount
        MoodTextRepository.countMoodList { count ->
            if (count >= slots) moveToContainer(slots)
            // The count is taken before any move. With 5 slots, 7 rows moves 5 and also refills,
            // because 7 <= 10; 12 rows only moves.
            if (count <= 2 * slots) {
                ApiClient.loadContentList { json, isOk ->
                    if (isOk) MoodTextRepository.importMoodList(json)
                    // With fewer rows than a screen, the move waits until the server call returns,
                    // whether or not it succeeded.
                    if (count < slots) moveToContainer(slots)
                }
            }
        }
        importDayRecommend()
    }

    fun importDayRecommend() {
        if (DateUtils.isToday(CustomApplication.instance.getLongPref("day_recommend"))) return
        ApiClient.loadDayContent(DateUtils.getDayOfMonth()) { json, isOk ->
            if (isOk) MoodTextRepository.importDayRecommend(json)
        }
    }

    // One text at a time: each takes the first MoodList row only after the previous one was removed.
    private fun moveToContainer(left: Int) {
        // left counts the texts still to move; zero or less ends the chain.
        if (left <= 0) return
        MoodTextRepository.loadFirstMood { mood ->
            MoodTextRepository.saveToMoodContainer(mood) {
                MoodTextRepository.moodTextListener?.invoke(mood)
            }
            moveToContainer(left - 1)
        }
    }
}
