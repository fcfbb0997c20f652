package app.mood

import app.model.MoodTextData
import com.dm.main.CustomApplication
import f.a.a.a_2
import f.a.a.c_2
import f.a.a.h.b_2

class MoodContainerQuery(private val func: (MoodTextData) -> Unit) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        CustomApplication.getInstance().database.s {
            b_2.g(this, "MoodContainer").b {
                // An empty MoodContainer table never calls func.
                if(moveToFirst()){
                    do {
                        val mood = MoodTextData()
                        mood.setMoodId(getInt(0).toLong())
                        mood.setMoodText(getString(1))
                        // Each row is posted through c_2.d separately, so func runs once per row
                        // rather than once with a list.
                        c_2.d(p1){
                            func(mood)
                        }
                    }while (moveToNext())
                }
            }
        }
    }
}
