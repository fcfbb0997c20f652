package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import f.a.a.a_2
import f.a.a.h.b_2

class MoodTextSaveTask(private val moodTextData: MoodTextData) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        CustomApplication.getInstance().database.s {
            val query = b_2.g(this, "CollectionMood")
            // getMoodId() must be non-null here or the save throws.
            query.d("textId = {textId}", "textId" to moodTextData.getMoodId()!!)
            query.b {
                // only insert when this mood is not collected yet
                if(!moveToNext()){
                    // New entries always start with top set to 0.
                    b_2.f(this@s, "CollectionMood",
                            "textId" to moodTextData.getMoodId(), "time" to moodTextData.getTime(),
                            "top" to 0, "text" to moodTextData.getMoodText())
                }
            }
        }
    }
}
