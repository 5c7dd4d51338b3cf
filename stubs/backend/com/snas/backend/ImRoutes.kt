// Stand-in backend routes of the IM core: the file store the chat's message files are fetched from
// (the CDN behind the message URLs): a published file is answered as it is, not wrapped; the OSS upload
// token (oss/getToken) and, in OssBucket, the Aliyun OSS bucket the app uploads message files to.
package com.snas.backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class ImRoutes(private val backend: StubBackend) {

    /** When set, every request is answered "server moved" (1000500) with these addresses, as the backend moves the app. */
    @Volatile var movedTo: Map<String, Any>? = null

    init {
        // A signed-in user's upload token (STS): a fresh key pair and security token, valid for an hour.
        backend.route("oss/getToken") { call ->
            call.user()
            val token = UUID.randomUUID().toString()
            OssBucket.tokens += token
            val expiration = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(System.currentTimeMillis() + 3600_000))
            mapOf("endpoint" to OssBucket.endpoint, "accessKeyId" to "STS." + UUID.randomUUID(), "accessKeySecret" to UUID.randomUUID().toString(),
                "bucket" to "xianxiaowu", "securityToken" to token, "expiration" to expiration)
        }
    }

    /** Publishes [content] (sent as its JSON, bytes as they are) under files/[name]; the answer is the URL a message carries. */
    fun publish(name: String, content: Any): String {
        backend.rawRoute("files/$name") { content }
        return backend.serverUrl + "files/$name"
    }

    /** Sets [movedTo] to the addresses of [to] in the shape the app reads (ServerAddressBean). */
    fun moveTo(to: StubBackend) {
        movedTo = mapOf("interface" to mapOf("android" to mapOf("domainAddr" to to.serverUrl)),
            "socket" to mapOf("android" to mapOf("domainAddr" to to.socketUrl)))
    }
}

/**
 * Stand-in for the Aliyun OSS bucket (outside service): a PUT stores the body under its key when it carries a
 * security token that oss/getToken issued and a Content-MD5 that matches the body; else 403. One for the test
 * run, because the app's OSS client keeps the endpoint of its first upload. The endpoint's host does not
 * resolve: under Robolectric the OSS SDK takes any resolvable host for a numeric address and then sends a null
 * Host header. Requests reach the bucket through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort
 * pointed at [port]), as through a proxy on this machine. It answers `Connection: close`: the OSS client is one for
 * the process, and a connection to the proxy kept in its pool would carry a later upload made without the proxy
 * setting (one that must fail, as its host does not resolve) to the bucket.
 */
object OssBucket {
    val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val objects = ConcurrentHashMap<String, ByteArray>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            val md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body))
            val ok = ex.requestMethod == "PUT" && ex.requestHeaders.getFirst("x-oss-security-token") in tokens &&
                ex.requestHeaders.getFirst("Content-MD5") == md5
            if (ok) {
                objects[ex.requestURI.path.trimStart('/')] = body
                ex.responseHeaders.add("ETag", "\"$md5\"")
            }
            ex.responseHeaders.add("Connection", "close")
            ex.sendResponseHeaders(if (ok) 200 else 403, -1)
            ex.close()
        }
        executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        start()
    }

    val port: Int = http.address.port

    /** The endpoint for the app's OSS setting (AppContext.initialize's endpoint, XOSSClient.init). */
    const val endpoint = "http://oss.stand-in.invalid"
}
