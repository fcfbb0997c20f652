package app.mood

import android.database.sqlite.SQLiteDatabase
import app.model.BaseResponse
import app.model.MoodTextData
import com.dm.main.CustomApplication
import com.google.gson.reflect.TypeToken
import f.a.a.a_2
import f.a.a.d
import f.a.a.h.f

/**
 * Holds two background save tasks; each writes one row, then hands a follow-up back through the
 * a_2 context.
 */
class MoodTextRepository {
    /**
     * Subclassed so Gson can keep the nested generic BaseResponse<List<MoodTextData>?> type that a
     * plain class literal would erase.
     */
    class MoodListTypeToken : TypeToken<BaseResponse<List<MoodTextData>?>>()

    /**
     * 保存我的心情文本 到本地数据库
     */
    private class MoodTextSaveTask2(
        private val moodText: MoodTextData,
        private val func: () -> Unit
    ) : Function1<a_2<MoodTextRepository>, Unit> {

        override fun invoke(context: a_2<MoodTextRepository>) {
            // The database call s receives the writer, so the row insert runs inside s rather than
            // on this task's own call.
            CustomApplication.getInstance().getDatabase().s(MoodTextDbWriter(context))
        }

        private inner class MoodTextDbWriter(private val asyncContext: a_2<MoodTextRepository>) :
            Function1<SQLiteDatabase, Unit> {

            override fun invoke(database: SQLiteDatabase) {
                // Writes moodId into textId and moodText into text of MoodContainer.
                database.f("MoodContainer", "textId" to moodText.moodId, "text" to moodText.moodText)
                // This task's func is not passed on here; only a RefreshCallback built from the
                // writer runs after the insert.
                asyncContext.d(RefreshCallback(this))
            }
        }
    }

    /**
     * 保存我的心情
     */
    private class MyMoodSaveTask(
        private val moodTextData: MoodTextData,
        private val func: () -> Unit
    ) : Function1<a_2<MoodTextRepository>, Unit> {

        override fun invoke(context: a_2<MoodTextRepository>) {
            CustomApplication.getInstance().getDatabase().s(MyMoodDbWriter(context))
        }

        private inner class MyMoodDbWriter(private val asyncContext: a_2<MoodTextRepository>) :
            Function1<SQLiteDatabase, Unit> {

            override fun invoke(database: SQLiteDatabase) {
                // The top column is always written as 0 for a new MyMood row.
                database.f(
                    "MyMood", "time" to moodTextData.time,
                    "top" to 0,
                    "text" to moodTextData.moodText
                )
                // func runs only after the insert has been issued, through the a_2 context's d.
                asyncContext.d {
                    func()
                }
            }
        }
    }
}
