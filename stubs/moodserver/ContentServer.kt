// Replacement for the app's content server, which can't be had: a small working server on the JDK's
// built-in HTTP server that answers every request ApiClient sends. It starts from the store in
// store.json beside this file and keeps what the app sends (texts, users, ad notes) in memory.
// Texts carry their time in milliseconds. Lists are filtered by the `language` field and paged by
// `offset`/`limit`.
// Alone, on port 8080: mvn -q compile exec:java -Dexec.mainClass=moodserver.ContentServerKt
package moodserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class ContentServer(storeFile: File = File("stubs/moodserver/store.json")) {
    class Text(val id: Long, val content: String, val language: String, val time: Long) {
        fun fields() = mapOf("id" to id, "content" to content, "time" to time)
    }
    class Day(val id: Long, val title: String, val uname: String, val language: String,
              val create_time: String, val time: String, var pic_url: String = "")
    class Store(val config: JsonObject, val texts: MutableList<Text>, val days: List<Day>)

    private val gson = Gson()
    private val store = gson.fromJson(storeFile.readText(), Store::class.java)
    private val users = LinkedHashMap<String, Int>()
    val adNotes = mutableListOf<JsonObject>()
    private lateinit var server: HttpServer
    lateinit var url: String
        private set

    fun start(port: Int = 0): ContentServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        url = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** The texts the server holds in one language, oldest first. */
    @Synchronized
    fun texts(language: String) = store.texts.filter { it.language == language }

    /** The daily entries the server holds in one language. */
    fun days(language: String) = store.days.filter { it.language == language }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = if (exchange.requestMethod == "GET") parseForm(exchange.requestURI.rawQuery ?: "") else parseForm(body)
        val language = form["language"] ?: ""
        val offset = form["offset"]?.toIntOrNull() ?: 0
        val limit = form["limit"]?.toIntOrNull() ?: 10
        when (path) {
            "/index.php/Home/Index/getApi" -> json(exchange, store.config.deepCopy().apply { addProperty("url", url) })
            "/api/v1/user/saveData" -> {
                val id = users.getOrPut(form["deviceNum"] ?: "") { users.size + 1 }
                data(exchange, mapOf("id" to id, "nickname" to "user$id", "headPicture" to ""))
            }
            "/api/v1/content/get" -> data(exchange, texts(language).randomOrNull()?.fields())
            "/api/v1/content/list", "/api/v1/page/list" ->
                data(exchange, texts(language).drop(offset).take(limit).map { it.fields() })
            "/api/v1/content/day" -> data(exchange, days(language).drop(offset).take(limit)
                .onEach { it.pic_url = "$url/pic/${it.id}.png" })
            "/api/v1/info/insert" -> {
                val text = Text((store.texts.maxOfOrNull { it.id } ?: 0) + 1, form["content"] ?: "", language,
                    System.currentTimeMillis())
                store.texts.add(text)
                data(exchange, text.fields())
            }
            "/api/v1/notes/ad" -> {
                adNotes.add(gson.fromJson(body, JsonObject::class.java))
                data(exchange, null)
            }
            else -> if (path.startsWith("/pic/")) reply(exchange, 200, "image/png", picture(path))
                    else reply(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    // One solid colour per picture, taken from its name, so different days look different.
    private fun picture(path: String): ByteArray {
        val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(path.hashCode() or 0x404040)
        graphics.fillRect(0, 0, 320, 180)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun parseForm(text: String): Map<String, String> = text.split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun data(exchange: HttpExchange, data: Any?) =
        json(exchange, JsonObject().apply { addProperty("code", 0); add("data", gson.toJsonTree(data)) })

    private fun json(exchange: HttpExchange, json: JsonObject) =
        reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).toByteArray())

    private fun reply(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val server = ContentServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("content server at ${server.url}")
}
