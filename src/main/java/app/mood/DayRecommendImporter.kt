/*
 * Parses the JSON string into a list of day mood texts, sorts it by mood id and then time, and
 * inserts each entry as a DayRecommend row inside one database use block. Once every row is in, it
 * stores the current time under the day_recommend preference on the UI thread. Any exception from
 * parsing or inserting is caught and logged under insert_error, so a failed import never writes
 * that preference.
 */
package app.mood

import app.model.BaseResponse
import app.model.DayMoodText
import com.dm.main.CustomApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.db.insert

class DayRecommendImporter(private val data: String) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        try{
            val response = Gson().fromJson<BaseResponse<ArrayList<DayMoodText>>>(data,
                    object : TypeToken<BaseResponse<ArrayList<DayMoodText>>>(){}.type)
            val dayMoodTexts = response.data
            if(dayMoodTexts != null){
                if(dayMoodTexts.size > 1) {
                    // Sorting is skipped for zero or one entry, because their order cannot change.
                    dayMoodTexts.sortWith(comparator = DayRecommendComparator.ORDER)
                }
                CustomApplication.instance.getDatabase().use {
                    for (moodText in dayMoodTexts) {
                        // The day column keeps the text after the last hyphen of time: "a-b-c"
                        // gives "c", and a time with no hyphen is stored whole.
                        val timeSegments = moodText.time.split("-")
                        val day = if(timeSegments.isNotEmpty()) timeSegments[timeSegments.size-1] else ""
                        insert("DayRecommend",
                                "id" to moodText.moodId,
                                "textMood" to moodText.moodText,
                                "photoUrl" to moodText.photoUrl,
                                "uName" to moodText.uName,
                                "language" to moodText.language,
                                "createTime" to moodText.createTime,
                                "time" to moodText.time,
                                "day" to day)
                    }
                    ankoContext.uiThread{
                        CustomApplication.instance.putLongPref("day_recommend", System.currentTimeMillis())
                    }
                }
            }
        }catch (e: Exception){
            ErrorLogger.log("insert_error", e.toString())
        }
    }
}
