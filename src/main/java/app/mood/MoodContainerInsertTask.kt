package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import f.a.a.a_2
import f.a.a.h.b_2

class MoodContainerInsertTask(private val moodList: ArrayList<MoodTextData>?) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        // A null list is ignored; nothing is opened or written.
        if(moodList != null) {
            CustomApplication.getInstance().database.s {
                for (mood in moodList) {
                    // No duplicate check, so repeated calls insert repeated rows.
                    b_2.f(this, "MoodContainer", "textId" to mood.getMoodId(), "text" to mood.getMoodText())
                }
            }
        }
    }
}
