// Stand-in for the shop backend / chat server, which can't be had here: the HTTP side (JDK HttpServer on 127.0.0.1) that answers /api/* from Store and serves /files/*.
package koshk.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class StubServer private constructor(httpPort: Int, socketPort: Int, seed: File) {
    val store = Store(seed.readText())
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val executor: ExecutorService = Executors.newCachedThreadPool { Thread(it, "koshk-stub-http").apply { isDaemon = true } }
    private val http: HttpServer = HttpServer.create(InetSocketAddress(LOCALHOST, httpPort), 0)
    private val chat = ChatServer(if (socketPort == 0) freePort() else socketPort)
    private val host = "http://127.0.0.1:${http.address.port}"

    /** Retrofit base URL, ending in /api/. */
    val baseUrl = "$host/api/"
    /** The socket.io server's URL. */
    val socketUrl = "http://127.0.0.1:${chat.port}"

    init {
        store.host = host
        http.executor = executor
        http.createContext("/") { ex ->
            try {
                serve(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(mapOf("key" to "fail", "value" to "0",
                    "msg" to "Server error: $e", "status" to "fail")).toByteArray())
            } finally {
                ex.close()
            }
        }
    }

    /** The raw URL query of every /api/ request, in order (what a server or proxy log would keep). */
    val queries: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** The last code "sent by SMS" to [phone] (activation, password reset or a new phone), or null. */
    fun lastCode(phone: String): String? = store.lastCode(phone)

    /** Moves an order one step as the store and its delivery agent would (see Store.advanceOrder); returns the new status. */
    fun advanceOrder(orderId: Int): Int = store.advanceOrder(orderId)

    /** The other side of a room answers: the message is stored and sent live to the room's sockets. */
    fun answerChat(roomId: Int, content: String) = chat.tell(roomId, content, store.answerChat(roomId, content))

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        chat.stop()
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val body = ex.requestBody.readBytes()
        when {
            path.startsWith("/api/") -> {
                val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
                val parts = if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=").trim('"')) else emptyList()
                // A form body (where the app sends passwords and card details) joins the URL query's parameters.
                val form = if (type.startsWith("application/x-www-form-urlencoded")) String(body, Charsets.UTF_8) else null
                ex.requestURI.rawQuery?.let { queries.add(it) }
                val req = Req(query(listOfNotNull(ex.requestURI.rawQuery, form).joinToString("&")), ex.requestHeaders.getFirst("Authorization"), parts)
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(store.handle(path.removePrefix("/api/").trimEnd('/'), req)).toByteArray())
            }
            path.startsWith("/files/") -> {
                val name = path.removePrefix("/files/")
                val bytes = synchronized(store) { store.files[name] } ?: if (name.endsWith(".png")) solidPng(name) else null
                if (bytes == null) send(ex, 404, "text/plain", "Not found".toByteArray())
                else send(ex, 200, if (name.endsWith(".png")) "image/png" else "application/octet-stream", bytes)
            }
            path.startsWith("/product/") -> {
                val page = path.removePrefix("/product/").toIntOrNull()?.let { store.productPage(it) }
                if (page == null) send(ex, 404, "text/plain", "Not found".toByteArray()) else send(ex, 200, "text/html; charset=utf-8", page.toByteArray())
            }
            path == "/seller-app" -> send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Koshk for stores</h1></body></html>".toByteArray())
            else -> send(ex, 404, "text/plain", "Not found".toByteArray())
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, List<String>> {
        val out = LinkedHashMap<String, MutableList<String>>()
        for (pair in (raw ?: "").split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            out.getOrPut(key) { ArrayList() }.add(URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8"))
        }
        return out
    }

    /** The file parts of a multipart/form-data body (parts without a file name are skipped). */
    private fun multipart(body: ByteArray, boundary: String): List<Part> {
        val delimiter = "--$boundary".toByteArray()
        val parts = ArrayList<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val from = start + delimiter.size + 2                  // past the delimiter and its CRLF ("--" closes the body)
            val next = indexOf(body, delimiter, from)
            if (next < 0 || from > body.size) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), from)
            if (headerEnd in from until next) {
                val headers = String(body, from, headerEnd - from, Charsets.UTF_8)
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: ""
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                if (fileName != null) parts.add(Part(name, fileName, body.copyOfRange(headerEnd + 4, next - 2)))
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        var i = from
        while (i <= data.size - pattern.size) {
            var j = 0
            while (j < pattern.size && data[i + j] == pattern[j]) j++
            if (j == pattern.size) return i
            i++
        }
        return -1
    }

    companion object {
        private val LOCALHOST: InetAddress = InetAddress.getByName("127.0.0.1")

        /** Starts the HTTP and the socket server on free ports, with a fresh store from the seed file. */
        @JvmStatic
        fun start(): StubServer = start(0, 0)

        /** The seed is the system property koshk.seed, else stubs/server/seed.json under the working directory. */
        @JvmStatic
        fun start(httpPort: Int, socketPort: Int, seed: File = File(System.getProperty("koshk.seed") ?: "stubs/server/seed.json")): StubServer {
            val server = StubServer(httpPort, socketPort, seed)
            server.chat.start()
            server.http.start()
            return server
        }

        private fun freePort() = ServerSocket(0, 1, LOCALHOST).use { it.localPort }

        /** A small PNG of one colour, picked from the file name so that different images look different. */
        private fun solidPng(name: String, size: Int = 48): ByteArray {
            // hue from the name, saturation 0.45, brightness 0.85
            val h = (name.hashCode() and 0xffff) * 6.0 / 65536
            val v = 0.85 * 255; val lo = v * (1 - 0.45); val f = h - h.toInt()
            val rgb = when (h.toInt()) {
                0 -> listOf(v, lo + (v - lo) * f, lo); 1 -> listOf(v - (v - lo) * f, v, lo); 2 -> listOf(lo, v, lo + (v - lo) * f)
                3 -> listOf(lo, v - (v - lo) * f, v); 4 -> listOf(lo + (v - lo) * f, lo, v); else -> listOf(v, lo, v - (v - lo) * f)
            }.map { it.toInt().toByte() }
            val row = ByteArray(1 + size * 3)
            for (x in 0 until size) for (c in 0..2) row[1 + 3 * x + c] = rgb[c]
            val pixels = ByteArrayOutputStream()
            DeflaterOutputStream(pixels).use { z -> repeat(size) { z.write(row) } }
            val out = ByteArrayOutputStream()
            out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            fun chunk(type: String, data: ByteArray) {
                val typed = type.toByteArray() + data
                val crc = CRC32().apply { update(typed) }.value.toInt()
                out.write(ByteBuffer.allocate(4).putInt(data.size).array()); out.write(typed); out.write(ByteBuffer.allocate(4).putInt(crc).array())
            }
            chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
            chunk("IDAT", pixels.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}

/** Runs the stand-in alone: `main [httpPort] [socketPort] [seed.json]` (defaults 8080, 4565, stubs/server/seed.json). */
fun main(args: Array<String>) {
    val server = StubServer.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.toInt() ?: 4565,
        File(args.getOrNull(2) ?: System.getProperty("koshk.seed") ?: "stubs/server/seed.json"))
    println("Koshk stand-in server: REST ${server.baseUrl}  socket ${server.socketUrl}  (SMS codes are printed below)")
}
