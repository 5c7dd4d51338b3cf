package app.net

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/**
 * The picture selector's crop step for avatars and group heads. No cropping screen is on the class
 * path (no served cropper), so the picked picture is handed back whole as the crop result: a copy in
 * the app's cache, since the selector sets its cutPath to the output's path and the upload reads a file
 * (a gallery picture's own path is a content:// address).
 */
class ImageCropEngine : CropEngine {
    override fun onStartCrop(fragment: Fragment, currentLocalMedia: LocalMedia, dataSource: ArrayList<LocalMedia>, requestCode: Int) {
        val path = currentLocalMedia.availablePath
        val output = if (path.startsWith("content:") || path.startsWith("file:")) Uri.parse(path) else Uri.fromFile(File(path))
        val copy = File(fragment.requireContext().cacheDir, "crop_" + System.currentTimeMillis() + PictureMimeType.getLastSourceSuffix(currentLocalMedia.mimeType))
        fragment.requireContext().contentResolver.openInputStream(output)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        val result = Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(copy))
            .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, currentLocalMedia.width)
            .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, currentLocalMedia.height)
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, result)
    }
}
