/*
 * Context helpers that reach the shared database through the application context, read and write
 * Long and Int values in the private "appData" preferences file that DailyAdLimits also uses, and
 * show a toast or a loading dialog.
 */
package app.mood

import android.content.Context
import android.widget.Toast
import app.dialog.LoadingDialog
import com.adaptext.mdaily.R

fun Context.getDatabase(): MoodDatabase {
    return MoodDatabase.getInstance(applicationContext)
}

/**
 * A missing key reads as 0, so callers can't tell an unset value from a stored zero.
 */
fun Context.getLongPref(key: String): Long {
    val sharedPreferences = getSharedPreferences("appData", Context.MODE_PRIVATE)
    return sharedPreferences.getLong(key, 0L)
}

fun Context.putLongPref(key: String, value: Long) {
    val sharedPreferences = getSharedPreferences("appData", Context.MODE_PRIVATE)
    sharedPreferences.edit().putLong(key, value).apply()
}

fun Context.getIntPref(key: String): Int {
    val sharedPreferences = getSharedPreferences("appData", Context.MODE_PRIVATE)
    return sharedPreferences.getInt(key, 0)
}

fun Context.putIntPref(key: String, value: Int) {
    val sharedPreferences = getSharedPreferences("appData", Context.MODE_PRIVATE)
    sharedPreferences.edit().putInt(key, value).apply()
}

fun Context.showShortToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * The dialog is shown before its text is set, and the default text is looked up from resources on
 * each call.
 */
fun Context.showLoadingDialog(msg: String = getString(R.string.downloading)): LoadingDialog {
    return LoadingDialog(this).apply {
        show()
        setMessageText(msg)
    }
}
