/*
 * Tests the start-up config fetch and registration. One test uses the shared test server. The
 * other uses a local HttpServer that gives back configReply for getApi and "not json" for every
 * other path. fetch points mood.api.host at a host and calls ApiClient.fetchApiInfo. It records,
 * for each callback, the isOk flag and whether the callback ran on the main looper. Each failure
 * case must give exactly one (false, true).
 */
package com.adaptext.mdaily

import android.content.Context
import android.os.Looper
import app.mood.ApiClient
import com.dm.main.CustomApplication
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket

/** The start fetches the server's config and registers the device. */
@RunWith(RobolectricTestRunner::class)
class ServerConfigTest {
    @Test
    fun startTakesConfigAndSavesUser() {
        startApp()
        val app = CustomApplication.instance
        assertEquals(0, app.config.adVideo)
        val prefs = app.getSharedPreferences("appData", Context.MODE_PRIVATE)
        waitUntil { prefs.getInt("userId", 0) > 0 }
        val id = prefs.getInt("userId", 0)
        assertEquals(id, app.userId)
        // The test server names each registered user "user" followed by its id, so the saved name
        // must match the saved userId.
        assertEquals("user$id", prefs.getString("name", null))
    }

    /** Each failure answers once, with false, on the main thread. */
    @Test
    fun configFailuresAnswerOnTheMainThread() {
        var configReply = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path.endsWith("getApi")) configReply else "not json").toByteArray()
            // A length of -1 tells the JDK server to send no body, which is how the empty reply is
            // sent.
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}"
        fun fetch(host: String): List<Pair<Boolean, Boolean>> {
            System.setProperty("mood.api.host", host)
            val heard = mutableListOf<Pair<Boolean, Boolean>>()
            ApiClient.fetchApiInfo { _, isOk -> heard.add(isOk to (Looper.myLooper() == Looper.getMainLooper())) }
            waitUntil { heard.isNotEmpty() }
            return heard
        }
        // an empty reply
        assertEquals(listOf(false to true), fetch(url))
        // no server at all
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(listOf(false to true), fetch("http://127.0.0.1:$closedPort"))
        // a config, then a registration reply that is not JSON
        configReply = """{"url":"$url"}"""
        assertEquals(listOf(false to true), fetch(url))
        server.stop(0)
        System.clearProperty("mood.api.host")
    }
}
