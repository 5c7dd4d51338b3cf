package app.net

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/**
 * The picture selector's crop step for avatars and group heads. No cropping screen is on the class
 * path (no served cropper), so the picked picture is handed back whole as the crop result: the
 * selector then sets its cutPath to the picture's own path.
 */
class ImageCropEngine : CropEngine {
    override fun onStartCrop(fragment: Fragment, currentLocalMedia: LocalMedia, dataSource: ArrayList<LocalMedia>, requestCode: Int) {
        val path = currentLocalMedia.availablePath
        val output = if (path.startsWith("content:") || path.startsWith("file:")) Uri.parse(path) else Uri.fromFile(File(path))
        val result = Intent().putExtra(MediaStore.EXTRA_OUTPUT, output)
            .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, currentLocalMedia.width)
            .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, currentLocalMedia.height)
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, result)
    }
}
