package app.mood

import f.a.a.a_2
import f.a.a.c_2

class MoodContainerSumQuery(private val func: (Int) -> Unit) : (a_2<MoodTextRepository>) -> Unit {
    override fun invoke(p1: a_2<MoodTextRepository>) {
        MoodTextRepository.getAppContext(MoodTextRepository.instance).database.s {
            // sum() yields NULL on an empty table, which getInt reads as 0.
            val cursor = this.rawQuery("select sum(text) as count from MoodContainer", arrayOf<String>())
            var count = 0
            if(cursor.moveToNext()){
                count = cursor.getInt(0)
            }
            // func is posted through c_2.d, so the cursor may be closed before it runs; count is
            // already copied out.
            c_2.d(p1){
                func(count)
            }
            cursor.close()
        }
    }
}
