package app.net

import com.tencent.mmkv.MMKV

/**
 * The app's server setting: the backend's server URL and socket URL, kept in MMKV. UrlConfigurator
 * saves the addresses the server hands out; until then both point at this machine (the ports the
 * stand-in backend listens on when started alone).
 */
object UrlStore {
    private const val SERVER_KEY = "server_url"
    private const val SOCKET_KEY = "socket_url"
    private const val DEFAULT_SERVER = "http://127.0.0.1:8180"
    private const val DEFAULT_SOCKET = "http://127.0.0.1:8181"

    fun saveUrls(serverUrl: String, socketUrl: String) {
        MMKV.defaultMMKV().encode(SERVER_KEY, serverUrl.trimEnd('/'))
        MMKV.defaultMMKV().encode(SOCKET_KEY, socketUrl)
    }

    /** The server URL without a trailing slash, e.g. "http://127.0.0.1:8180". */
    fun getServerUrl(): String = MMKV.defaultMMKV().decodeString(SERVER_KEY, DEFAULT_SERVER)

    fun getSocketUrl(): String = MMKV.defaultMMKV().decodeString(SOCKET_KEY, DEFAULT_SOCKET)

    fun getBaseUrl(): String = getServerUrl()

    /** The server URL with a trailing slash, for paths appended directly. */
    fun baseUrl(): String = getServerUrl() + "/"

    /** Where the agreement pages (register.html, privacy.html, …) are served: the server itself. */
    fun getParaBindUrl(): String = baseUrl()
}
