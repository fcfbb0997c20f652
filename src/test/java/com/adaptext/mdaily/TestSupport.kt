package com.adaptext.mdaily

import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import app.mood.getDatabase
import devicestandin.MediaStoreStandIn
import com.dm.main.CustomApplication
import com.dm.main.MainActivity
import moodserver.ContentServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** One content server per test JVM; the app is pointed at it through the mood.api.host setting. */
object TestServer {
    /**
     * Started on first use, and the property is set before the app can read it.
     */
    val server: ContentServer by lazy {
        ContentServer().start().also { System.setProperty("mood.api.host", it.url) }
    }
}

/**
 * Runs what the main looper holds now until the condition holds, while background work and the
 * server go on. The looper's clock stands still: the heartbeat, once it has run, restarts at once
 * under Robolectric, so tests advance the clock only on purpose.
 */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs the tasks that are due now without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Throws IllegalStateException once the time is up.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // Gives background threads and the server time to answer.
        Thread.sleep(10)
    }
}

/**
 * Starts the app as the launcher does, on a host with the server and the device's media provider,
 * and waits until the start-up has fetched the server's config.
 */
fun startApp(): MainActivity {
    // Touching the server starts it before the app reads its host.
    TestServer.server
    // The provider must be in place before the activity starts, because saving an image inserts
    // into it.
    Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The server puts its own address into the config, so this holds once the config has arrived.
    waitUntil { CustomApplication.instance.config.url == TestServer.server.url }
    return activity
}

/** Clicks the view and starts the activity that the click asked for. */
inline fun <reified T : Activity> clickToOpen(from: Activity, id: Int): T {
    from.findViewById<android.view.View>(id).performClick()
    val intent = shadowOf(from).nextStartedActivity
    // Fails if the click started a different activity; a click that started none throws.
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The first column of each row the query finds in the app's database. */
fun column(sql: String): List<String> =
    CustomApplication.instance.getDatabase().readableDatabase.rawQuery(sql, null).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
    }
