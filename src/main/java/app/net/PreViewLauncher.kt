package app.net

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.draneria.xxw.snas.picture.MyPictureVideoPlayActivity

/** Opens the video preview with its extras ("mediaKey", "BOX_KEY"); from an activity, for a result. */
object PreViewLauncher {
    fun start(context: Context, extras: Bundle, requestCode: Int) {
        val intent = Intent(context, MyPictureVideoPlayActivity::class.java).putExtras(extras)
        if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
