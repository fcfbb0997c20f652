// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), which no registry serves: only the
// members the app calls. A {name} placeholder in a where clause is bound as a SQL parameter from
// the Pair of that name, never spliced into the SQL text.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(
    ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(ctx, name, factory, version) {
    /**
     * Unlike Anko, which counts nested calls and closes the database when the outermost use
     * returns, this stub neither synchronizes nor ever closes the database after f runs.
     */
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

class SqlType(val definition: String) {
    operator fun plus(modifier: SqlTypeModifier) = SqlType("$definition ${modifier.definition}")
}

class SqlTypeModifier(val definition: String)

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT = SqlTypeModifier("AUTOINCREMENT")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val body = columns.joinToString(", ") { "`${it.first}` ${it.second.definition}" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName`($body)")
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val contentValues = ContentValues()
    for ((column, value) in values) {
        when (value) {
            null -> contentValues.putNull(column)
            is Boolean -> contentValues.put(column, if (value) 1 else 0)
            is Int -> contentValues.put(column, value)
            is Long -> contentValues.put(column, value)
            is Double -> contentValues.put(column, value)
            is Float -> contentValues.put(column, value)
            else -> contentValues.put(column, value.toString())
        }
    }
    return insert(tableName, null, contentValues)
}

fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any?>): Int {
    if (whereClause.isEmpty()) return delete(tableName, null, null)
    val (sql, params) = bindNamedArgs(whereClause, args)
    return delete(tableName, sql, params)
}

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    // Anko's whereSimple takes plain String arguments for positional ? marks; this stub instead
    // takes named Pairs and turns each {name} into ? through bindNamedArgs.
    fun whereSimple(select: String, vararg args: Pair<String, Any?>): SelectQueryBuilder {
        val (sql, params) = bindNamedArgs(select, args)
        selection = sql
        selectionArgs = params
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T =
        db.query(tableName, null, selection, selectionArgs, null, null, null).use { it.f() }
}

private val placeholder = Regex("\\{(\\w+)\\}")

private fun bindNamedArgs(clause: String, args: Array<out Pair<String, Any?>>): Pair<String, Array<String>> {
    val named = args.toMap()
    val params = ArrayList<String>()
    val sql = placeholder.replace(clause) { match ->
        val name = match.groupValues[1]
        require(named.containsKey(name)) { "no value for {$name}" }
        params.add(named[name].toString())
        "?"
    }
    return sql to params.toTypedArray()
}
