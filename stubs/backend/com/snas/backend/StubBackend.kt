// Stand-in for the app's own backend (HTTP API and socket.io server), which can't be had. An HTTP server
// (the JDK's) answers the app's POST routes with BaseNetBean-shaped JSON computed from the request and the
// State; SocketHub is the socket.io side. Each group of screens registers its routes in its own file (CoreRoutes,
// AccountRoutes, ChatRoutes, ContactsRoutes, WalletRoutes, ExtrasRoutes, ImRoutes).
// Run alone: StubBackend.main (README); in tests: StubBackend.start() on free loopback ports, then stop().
package com.snas.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** An answer other than success: sent as a BaseNetBean with this code, message and data, with HTTP status 400 (the app's NetErrorHandler reads the code from the error body). */
class Failure(val code: Long, message: String, val data: Any? = null) : RuntimeException(message)

/** One request as a route sees it. body holds the JSON body, or the form fields, plus the URL's query fields, as strings. */
class Call(val backend: StubBackend, val path: String, val headers: Headers, val body: JsonObject) {
    val state: State get() = backend.state
    fun header(name: String): String? = headers.getFirst(name)

    /** The user whose token the Authorization header carries; else the answer is "login expired". */
    fun user(): User = state.userByToken(header("Authorization")) ?: throw Failure(LOGIN_EXPIRED, "登录已过期，请重新登录")

    fun string(name: String): String? = body.get(name)?.takeIf { !it.isJsonNull }?.asString
    fun long(name: String): Long? = string(name)?.toLongOrNull()
    fun int(name: String): Int? = string(name)?.toIntOrNull()

    companion object {
        /** The code that the app's NetErrorHandler treats as an expired login. */
        const val LOGIN_EXPIRED = 10070002L
    }
}

class StubBackend private constructor(httpPort: Int, socketPort: Int) {
    val state = State()
    /** One line per request and socket event, e.g. "POST user/fetchReadyData 1 user=10001" (the answer's code, the token's user); tests and the start command read it. */
    val log = CopyOnWriteArrayList<String>()
    private val routes = ConcurrentHashMap<String, Pair<Boolean, (Call) -> Any?>>()
    private val gson = GsonBuilder().serializeNulls().create()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", httpPort), 0)
    val socket = SocketHub(this, socketPort)

    /** The server URL for the app's UrlStore, with a trailing slash (Retrofit's base URL). */
    val serverUrl: String get() = "http://127.0.0.1:${http.address.port}/"
    /** The socket.io URL for the app's UrlStore. */
    val socketUrl: String get() = "http://127.0.0.1:${socket.port}"

    // Each file's routes; a test reaches their own state through these.
    val core = CoreRoutes(this)
    val account = AccountRoutes(this)
    val chat = ChatRoutes(this)
    val contacts = ContactsRoutes(this)
    val wallet = WalletRoutes(this)
    val extras = ExtrasRoutes(this)
    val im = ImRoutes(this)

    /** Registers a route; path as the app's @POST gives it ("version/getVersion"). The handler's result is the answer's data. */
    fun route(path: String, handler: (Call) -> Any?) = add(path, false, handler)

    /** A route of an outside server stand-in whose answer is the handler's result itself, not wrapped in a BaseNetBean. */
    fun rawRoute(path: String, handler: (Call) -> Any?) = add(path, true, handler)

    private fun add(path: String, raw: Boolean, handler: (Call) -> Any?) {
        check(routes.put(path.trimStart('/'), raw to handler) == null) { "route $path registered twice" }
    }

    fun log(line: String) {
        log += line
        if (echoLog) println("[stand-in] $line")
    }

    @Volatile var echoLog = false

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val route = routes[path]
        val body = parseBody(ex.requestHeaders.getFirst("Content-Type"), raw)
        ex.requestURI.rawQuery?.let { parseForm(it, body) }
        var code: Any? = 1
        val (status, answer) = if (route == null) {
            404 to mapOf("code" to 404, "message" to "no route $path", "data" to null).also { code = 404 }
        } else try {
            im.movedTo?.let { throw Failure(1000500, "服务器地址已变更", it) }
            val data = route.second(Call(this, path, ex.requestHeaders, body))
            200 to if (route.first) data else mapOf("code" to 1, "message" to "success", "data" to data, "showErrMsgType" to 0)
        } catch (f: Failure) {
            code = f.code
            400 to mapOf("code" to f.code, "message" to (f.message ?: ""), "data" to f.data, "showErrMsgType" to 0)
        } catch (e: Exception) {
            e.printStackTrace()
            code = -1
            500 to mapOf("code" to -1, "message" to e.toString(), "data" to null)
        }
        val caller = state.userByToken(ex.requestHeaders.getFirst("Authorization"))?.let { " user=${it.id}" } ?: ""
        log("${ex.requestMethod} $path $code$caller")
        val bytes = answer as? ByteArray ?: gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseBody(contentType: String?, raw: String): JsonObject = when {
        raw.isBlank() -> JsonObject()
        contentType?.startsWith("application/x-www-form-urlencoded") == true -> parseForm(raw, JsonObject())
        contentType?.startsWith("multipart/") == true -> JsonObject()
        else -> JsonParser.parseString(raw).let { if (it.isJsonObject) it.asJsonObject else JsonObject().apply { add("body", it) } }
    }

    /** Adds the fields of a form or URL query ("a=1&b=x") to [into] as strings. */
    private fun parseForm(form: String, into: JsonObject): JsonObject = into.apply {
        form.split('&').filter { it.isNotEmpty() }.forEach {
            val (k, v) = (it.split('=', limit = 2) + "").take(2).map { s -> URLDecoder.decode(s, "UTF-8") }
            addProperty(k, v)
        }
    }

    fun stop() {
        http.stop(0)
        socket.stop()
    }

    companion object {
        /** Starts both servers on loopback; port 0 takes a free one. */
        @JvmStatic
        fun start(httpPort: Int = 0, socketPort: Int = 0): StubBackend =
            StubBackend(httpPort, socketPort).apply {
                http.createContext("/") { handle(it) }
                http.executor = Executors.newCachedThreadPool()
                http.start()
                socket.start()
            }

        /**
         * Runs the stand-in alone until killed. Arguments (all optional): HTTP port (8180), socket port (8181),
         * then the version the version check offers, e.g. "2.0.0", and "force" to make that update forced.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.getOrNull(0)?.toInt() ?: 8180, args.getOrNull(1)?.toInt() ?: 8181)
            backend.echoLog = true
            args.getOrNull(2)?.let { backend.state.version = Version(it, 2).apply { force = args.getOrNull(3) == "force" } }
            println("stand-in backend: server ${backend.serverUrl}, socket ${backend.socketUrl}")
        }
    }
}
