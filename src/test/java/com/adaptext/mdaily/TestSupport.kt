package com.adaptext.mdaily

import android.os.Looper
import moodserver.ContentServer
import org.robolectric.Shadows.shadowOf

/** One content server per test JVM; the app is pointed at it through the mood.api.host setting. */
object TestServer {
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
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}
