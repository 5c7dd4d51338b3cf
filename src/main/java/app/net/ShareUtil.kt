package app.net

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Shares a picture through the system's share sheet, titled [title]. */
object ShareUtil {
    fun share(context: Context, uri: Uri, title: String) {
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, title))
    }
}
