// Stand-in for Anko's async helpers (org.jetbrains.anko), which no registry serves: only the
// members the app calls. Tasks run in order on one background thread; uiThread posts to the main
// looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Unlike Anko's pooled executor, one daemon thread runs every task in turn.
 */
private val backgroundExecutor = Executors.newSingleThreadExecutor { Thread(it, "anko-async").apply { isDaemon = true } }

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            Log.e("AnkoAsync", "task failed", e)
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}
