/*
 * Defines the app's local SQLite schema of five tables through Anko's managed helper, and hands
 * out one shared instance per process.
 */
package app.mood

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

class MoodDatabase(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "MyDatabase", null, 1) {
    companion object {
        //这边采用单例模式时不要去使用内部类的方式创建
        private var instance:MoodDatabase?=null
        //这边采用一个synchronized修饰的instances方法来在整体上保证单例模式解决多线程可能会出现的问题
        @Synchronized
        fun getInstance(ctx: Context):MoodDatabase{
            if (instance == null){
                instance = MoodDatabase(ctx.applicationContext)
            }
            return instance!!
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Passing true creates each table only if it does not exist yet; SQLite assigns textId
        // here through AUTOINCREMENT.
        db.createTable("MyMood", true,
                "textId" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "time" to INTEGER,
                "top" to INTEGER,
                "text" to TEXT)
        // textId is a primary key without AUTOINCREMENT, so inserting an id that is already
        // present fails with a constraint error.
        db.createTable("CollectionMood", true,
                "textId" to INTEGER + PRIMARY_KEY,
                "time" to INTEGER,
                "top" to INTEGER,
                "text" to TEXT)
        // MoodList and MoodContainer have no key, so the same textId can be stored more than once.
        db.createTable("MoodList", true,
                "textId" to INTEGER,
                "text" to TEXT)
        db.createTable("MoodContainer", true,
                "textId" to INTEGER,
                "text" to TEXT)
        db.createTable("DayRecommend", true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "textMood" to TEXT,
                "photoUrl" to TEXT,
                "uName" to TEXT,
                "language" to TEXT,
                "createTime" to TEXT,
                "time" to TEXT,
                "day" to TEXT)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
