package app.mood

import android.util.Log

/**
 * Thin wrapper over android.util.Log; any value is logged through its toString.
 */
object ErrorLogger {
    fun log(tag: String, msg: Any?) {
        // A null msg logs the text "null", since toString on Any? never throws.
        Log.e(tag, msg.toString())
    }

    fun debug(tag: String, msg: Any?) {
        Log.d(tag, msg.toString())
    }

    fun info(tag: String, msg: Any?) {
        Log.i(tag, msg.toString())
    }
}

/**
 * Logs msg with this string as the tag.
 */
fun String.log(msg: Any?) = ErrorLogger.log(this, msg)
