package app.mood

import org.jetbrains.anko.AnkoAsyncContext

class MoodListCountQuery(private val func: (Int) -> Unit) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        MoodTextRepository.appContext.getDatabase().use {
            val cursor = this.rawQuery("select count(textId) as count from MoodList", arrayOf<String>())
            // count() always returns one row, so this branch runs even on an empty table, giving
            // 0.
            if(cursor.moveToNext()){
                val count = cursor.getInt(0)
                // Unlike the MoodContainer count query, func is called directly on the database thread.
                func(count)
            }
            cursor.close()
        }
    }
}
