package app.mood

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * An Anko async body: func receives the MoodContainer row count on the UI thread.
 */
class MoodContainerCountQuery(private val func: (Int) -> Unit) : (AnkoAsyncContext<MoodTextRepository>) -> Unit {
    override fun invoke(ankoContext: AnkoAsyncContext<MoodTextRepository>) {
        MoodTextRepository.appContext.getDatabase().use {
            // count() always returns one row, 0 on an empty table.
            val cursor = this.rawQuery("select count(*) as count from MoodContainer", arrayOf<String>())
            // Stays 0 if the cursor yields no row.
            var count = 0
            if(cursor.moveToNext()){
                count = cursor.getInt(0)
            }
            // func is posted through uiThread, so the cursor may be closed before it runs; count is
            // already copied out.
            ankoContext.uiThread{
                func(count)
            }
            cursor.close()
        }
    }
}
