package app.net

/** The upload server's address, set with the API base URL at start and when the server changes. */
object UploadClient {
    var BASE_URL: String = ""
}
