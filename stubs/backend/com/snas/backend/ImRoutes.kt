// Stand-in backend routes of part "core-im": the file store the chat's message files are fetched from
// (the CDN behind the message URLs): a published file is answered as it is, not wrapped.
package com.snas.backend

class ImRoutes(private val backend: StubBackend) {

    /** Publishes [content] (sent as its JSON) under files/[name]; the answer is the URL a message carries. */
    fun publish(name: String, content: Any): String {
        backend.rawRoute("files/$name") { content }
        return backend.serverUrl + "files/$name"
    }
}
