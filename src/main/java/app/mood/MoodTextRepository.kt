/*
 * Wraps the app's SQLite tables MoodList, MoodContainer, CollectionMood and MyMood behind one
 * object whose public calls each start a doAsync job and return at once. Some jobs are small task
 * classes built per call, and others are inline blocks that delete or select through the
 * database's use call. Results reach the caller's function through uiThread, so a caller that
 * needs ordering must chain its next step inside that callback rather than after the call returns.
 * The only shared state is moodTextListener, which setOnMoodTextListener sets.
 */
package app.mood

import android.database.sqlite.SQLiteDatabase
import app.model.BaseResponse
import app.model.MoodTextData
import com.dm.main.CustomApplication
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.AnkoAsyncContext
import app.model.DayMoodText
import com.adaptext.mdaily.R
import com.google.gson.Gson
import org.jetbrains.anko.*
import org.jetbrains.anko.db.*

/**
 * The app's texts in its database: every load and save runs off the main thread, and results and
 * follow-ups come back on it through the AnkoAsyncContext.
 */
object MoodTextRepository {
    // Read once, when the object is first used; loadCollection reaches the database through it,
    // while the other calls read CustomApplication.instance each time.
    internal val appContext = CustomApplication.instance

    fun loadDayRecommend(func: (dayMoods:ArrayList<DayMoodText>) -> Unit) {
        doAsync(task = MoodTextLoader(func))
    }

    fun loadMyMoods(func: (moods:ArrayList<MoodTextData>) -> Unit) {
        doAsync(task = MyMoodQuery(func))
    }

    fun loadMoodContainer(func: (moodTextData:MoodTextData) -> Unit) {
        doAsync(task = MoodContainerQuery(func))
    }

    /**
     * Kept for the texts that later move into MoodContainer; each row already there is handed to it
     * at once.
     */
    var moodTextListener: ((MoodTextData) -> Unit)? = null
        private set

    fun setOnMoodTextListener(listener: (moodTextData: MoodTextData) -> Unit) {
        moodTextListener = listener
        loadMoodContainer(listener)
    }

    fun loadFirstMood(func: (moodTextData: MoodTextData) -> Unit) {
        doAsync(task = FirstMoodListQuery(func))
    }

    // A text whose moodId is null is dropped silently: no task starts and nothing is reported.
    fun saveMoodText(moodTextData: MoodTextData) {
        if (moodTextData.moodId != null) {
            doAsync(task = MoodTextSaveTask(moodTextData))
        }
    }

    private fun storeMoodContainer(list: ArrayList<MoodTextData>) {
        doAsync(task = MoodContainerInsertTask(list))
    }

    private fun storeMoodList(list: ArrayList<MoodTextData>?) {
        doAsync(task = MoodListInsertTask(list))
    }


    // These five ids go into MoodContainer, apart from the ids in seedMoodList. Each text is
    // read from string resources at call time, so it follows the current locale.
    fun seedMoodContainer() {
        storeMoodContainer(arrayListOf(
                MoodTextData(401.toLong(), CustomApplication.instance.getString(R.string.message1)),
                MoodTextData(398.toLong(), CustomApplication.instance.getString(R.string.message2)),
                MoodTextData(394.toLong(), CustomApplication.instance.getString(R.string.message3)),
                MoodTextData(389.toLong(), CustomApplication.instance.getString(R.string.message4)),
                MoodTextData(385.toLong(), CustomApplication.instance.getString(R.string.message5))
        ))
    }

    fun seedMoodList() {
        // As with seedMoodContainer, the call returns before the rows are written, since
        // storeMoodList queues its own async task.
        storeMoodList(arrayListOf(
                MoodTextData(2401.toLong(), CustomApplication.instance.getString(R.string.message6)),
                MoodTextData(2398.toLong(), CustomApplication.instance.getString(R.string.message7)),
                MoodTextData(2394.toLong(), CustomApplication.instance.getString(R.string.message8)),
                MoodTextData(2389.toLong(), CustomApplication.instance.getString(R.string.message9)),
                MoodTextData(2385.toLong(), CustomApplication.instance.getString(R.string.message10)),
                MoodTextData(2380.toLong(), CustomApplication.instance.getString(R.string.message11)),
                MoodTextData(2410.toLong(), CustomApplication.instance.getString(R.string.message12)),
                MoodTextData(2408.toLong(), CustomApplication.instance.getString(R.string.message13)),
                MoodTextData(2411.toLong(), CustomApplication.instance.getString(R.string.message14)),
                MoodTextData(2379.toLong(), CustomApplication.instance.getString(R.string.message15))
        ))
    }

    // The id is bound through Anko's {textId} placeholder; an id with no row deletes nothing, and
    // no callback tells the caller when the delete is done.
    internal fun removeFromMoodList(id:Long) {
        doAsync {
            CustomApplication.instance.getDatabase().use {
                delete("MoodList", "textId = {textId}", Pair("textId", id))
            }
        }
    }


    fun removeMoodContainer(id:Long) {
        doAsync {
            CustomApplication.instance.getDatabase().use {
                delete("MoodContainer", "textId = {textId}", Pair("textId", id))
            }
        }
    }

    fun checkCollection(moodId:Long, func: (isCollected:Boolean) -> Unit) {
        doAsync {
            CustomApplication.instance.getDatabase().use {
                select("CollectionMood")
                        .whereSimple("textId = {textId}", Pair("textId", moodId))
                        .exec {
                            // On a fresh cursor moveToNext is true only if at least one
                            // CollectionMood row has this textId, so duplicate rows still give
                            // true.
                            val isCollected = moveToNext()
                            uiThread {
                                func(isCollected)
                            }
                            close()
                        }
            }
        }
    }

    fun loadCollection(func:(moodTexts:ArrayList<MoodTextData>) -> Unit) {
        doAsync {
            appContext.getDatabase().use {
                // Columns are read by position, so this relies on CollectionMood keeping textId,
                // time, top and text in that order.
                select("CollectionMood").exec {
                    val collectionTexts = ArrayList<MoodTextData>()
                        if (moveToFirst()) {
                            do {
                                val moodTextData = MoodTextData()
                                moodTextData.moodId = getInt(0).toLong()
                                moodTextData.time = getLong(1)
                                // isTop is true only for a stored 1, while top keeps the raw
                                // value: a stored 2 gives isTop false and top 2.
                                moodTextData.isTop = getInt(2) == 1
                                moodTextData.top = getInt(2)
                                moodTextData.moodText = getString(3)
                                collectionTexts.add(moodTextData)
                            } while (moveToNext())
                        }
                        // An empty table skips the loop, and func still gets an empty list.
                        uiThread {
                            func(collectionTexts)
                        }
                }
            }
        }
    }

    fun removeCollection(id:Long, func:() -> Unit) {
        doAsync {
            CustomApplication.instance.getDatabase().use {
                delete("CollectionMood", "textId = {textId}", Pair("textId", id))
                // func is posted after the delete returns, whether or not a row matched.
                uiThread {
                    func()
                }
            }
        }
    }

    fun importDayRecommend(data:String) {
        doAsync(task = DayRecommendImporter(data))
    }

    fun importMoodList(json:String) {
        try {
            // Parse errors are caught and dropped, so bad JSON stores nothing and the caller is
            // not told; a response whose data is null is still passed on to storeMoodList.
            storeMoodList(Gson().fromJson<BaseResponse<ArrayList<MoodTextData>>>(json, MoodListTypeToken().type).data)
        } catch (e:Exception) {

        }
    }

    // Clears the whole MoodList table, then stores the second preset set again
    fun resetPresetMoods() {
        doAsync {
            CustomApplication.instance.getDatabase().use {
                // With no where clause every MoodList row goes; the delete returns before
                // seedMoodList runs on this same background thread, and that call queues the
                // inserts as a further task.
                delete("MoodList")
            }
            seedMoodList()
        }
    }

    fun saveToMoodContainer(moodText:MoodTextData, func:() -> Unit) {
        doAsync(task = MoodContainerSaveTask(moodText, func))
    }

    fun countMoodContainer(func:(count:Int) -> Unit){
        doAsync(task = MoodContainerCountQuery(func))
    }

    fun countMoodList(func: (count: Int) -> Unit) {
        doAsync(task = MoodListCountQuery(func))
    }

    fun saveMyMood(moodTextData: MoodTextData, func:() -> Unit) {
        doAsync(task = MyMoodSaveTask(moodTextData, func))
    }

    // A TypeToken subclass keeps the full generic type at runtime, which Gson needs to build the
    // nested BaseResponse list that type erasure would otherwise lose.
    class MoodListTypeToken : TypeToken<BaseResponse<List<MoodTextData>?>>()

    /**
     * 保存我的心情文本 到本地数据库
     */
    private class MoodContainerSaveTask(
        private val moodText: MoodTextData,
        private val func: () -> Unit
    ) : Function1<AnkoAsyncContext<MoodTextRepository>, Unit> {

        override fun invoke(context: AnkoAsyncContext<MoodTextRepository>) {
            // The database call use receives the writer, so the row insert runs inside use rather
            // than on this task's own call.
            CustomApplication.instance.getDatabase().use(MoodContainerDbWriter(context))
        }

        /**
         * An inner class, so it can read moodText and func of the task that created it.
         */
        private inner class MoodContainerDbWriter(private val ankoContext: AnkoAsyncContext<MoodTextRepository>) :
            Function1<SQLiteDatabase, Unit> {

            override fun invoke(database: SQLiteDatabase) {
                // The insert's row id result is not checked, so the refresh is queued even if the
                // insert fails.
                database.insert("MoodContainer", "textId" to moodText.moodId, "text" to moodText.moodText)
                // This task's func runs after the insert, through a RefreshCallback.
                ankoContext.uiThread(RefreshCallback(func))
            }
        }
    }

    /**
     * 保存我的心情
     */
    private class MyMoodSaveTask(
        private val moodTextData: MoodTextData,
        private val func: () -> Unit
    ) : Function1<AnkoAsyncContext<MoodTextRepository>, Unit> {

        override fun invoke(context: AnkoAsyncContext<MoodTextRepository>) {
            CustomApplication.instance.getDatabase().use(MyMoodDbWriter(context))
        }

        /**
         * Inner for the same reason as MoodContainerDbWriter: it reads moodTextData and func from
         * the enclosing task.
         */
        private inner class MyMoodDbWriter(private val ankoContext: AnkoAsyncContext<MoodTextRepository>) :
            Function1<SQLiteDatabase, Unit> {

            override fun invoke(database: SQLiteDatabase) {
                // Every new MyMood row starts with top 0 whatever the data holds; only time and
                // text are taken from moodTextData.
                database.insert(
                    "MyMood", "time" to moodTextData.time,
                    "top" to 0,
                    "text" to moodTextData.moodText
                )
                // func runs only after the insert has been issued, through the context's uiThread.
                ankoContext.uiThread {
                    func()
                }
            }
        }
    }
}
