package app.mood

import app.model.MoodTextData
import f.a.a.a_2
import f.a.a.c_2
import f.a.a.h.b_2

class MyMoodQuery(private val func: (ArrayList<MoodTextData>) -> Unit) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        MoodTextRepository.getAppContext(MoodTextRepository.instance).database.s {
            b_2.g(this, "MyMood").b {
                val moodList = ArrayList<MoodTextData>()
                if(moveToFirst()){
                    do {
                        val mood = MoodTextData()
                        mood.setMoodId(getInt(0).toLong())
                        mood.setTime(getLong(1))
                        mood.setTop(if(1 == getInt(2)) true else false)
                        // This second setTop overwrites the boolean set just above with the raw
                        // column value.
                        mood.setTop(getInt(2))
                        mood.setMoodText(getString(3))
                        moodList.add(mood)
                    }while (moveToNext())
                }
                // The list is delivered once, empty when MyMood has no rows.
                c_2.d(p1){
                    func(moodList)
                }
            }
        }
    }
}
