/*
 * Saves a previewed image or video to the device gallery. Paths beginning with "http" are
 * downloaded into a cache subfolder first, and other paths are treated as local files. Each save
 * runs as a Single through singleTransformer, and its observer hides the loading view and shows a
 * success or failure toast. Images are inserted through MediaStore and announced with a
 * media-scanner broadcast. Videos are registered through FileUtil.insertVideo.
 */
package app.net

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.draneria.xxw.snas.bean.PreViewItem
import java.io.File
import java.io.FileNotFoundException
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class MediaSaver : BaseViewModel() {
    @SuppressLint("CheckResult")
    fun saveImage(item: PreViewItem?) {
        // A null item returns before the loading view is shown, so no hideLoading is needed.
        if (item == null) {
            return
        }
        view.showLoading()
        val observ =
            if (item.path.startsWith("http")) {
                Single.create<Int> { emitter -> downloadAndSaveImage(item, emitter) }
            } else {
                Single.create<Int> { emitter -> copyAndSaveImage(item, emitter) }
            }
        observ.compose(singleTransformer()).subscribe(object : SingleObserver<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(it: Int) {
                view.hideLoading()
                ToastUtil.show( "保存成功")
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                ToastUtil.show( "保存失败")
            }
        })
    }

    /**
     * 网络下载并保存文件
     */
    private fun downloadAndSaveImage(item: PreViewItem, emitter: SingleEmitter<Int>) {
        // The download and copy helpers all write into the same subfolder of the external cache
        // dir, creating it when absent.
        val sdDir = File(hostActivity.externalCacheDir, "Boohee")
        if (!sdDir.exists()) {
            sdDir.mkdir()
        }
        // Names the file after the current milliseconds, e.g. 12345.jpg.
        val filename = System.currentTimeMillis().toString() + ".jpg"
        val saveFile = File(sdDir, filename)
        // A failed download makes the emitter error, so the observer shows the failure toast.
        if (FileUtil.downloadFile(item.path, saveFile.absolutePath)) {
            // save gallery
            try {
                // A failed gallery insert here is only printed. The method still broadcasts the
                // scan and reports success.
                MediaStore.Images.Media.insertImage(hostActivity.contentResolver, saveFile.absolutePath, filename, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //更新媒體庫
            val updateAction = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            updateAction.data = Uri.parse("file://" + saveFile.absolutePath)
            hostActivity.sendBroadcast(updateAction)
            emitter.onSuccess(0)
        } else {
            emitter.onError(RuntimeException("下载失败"))
        }
    }

    /**
     * 复制本地文件并保存到媒体库
     */
    private fun copyAndSaveImage(item: PreViewItem, emitter: SingleEmitter<Int>) {
        val sdDir = File(hostActivity.externalCacheDir, "Boohee")
        if (!sdDir.exists()) {
            sdDir.mkdir()
        }
        val filename = System.currentTimeMillis().toString() + ".jpg"
        val saveFile = File(sdDir, filename)
        val originPic = File(item.path)
        // A missing source or a copy whose size differs from the source reports an error.
        FileUtil.copyFile(originPic, saveFile, true)
        if (!originPic.exists() || !saveFile.exists() || saveFile.length() != originPic.length()) {
            emitter.onError(RuntimeException("保存失败"))
            return
        }
        // Only FileNotFoundException is caught here. Any other exception thrown inside the create
        // block reaches the observer as an error through Single.create.
        try {
            // A null result from insertImage counts as failure here, while the download path
            // ignores it.
            if (MediaStore.Images.Media.insertImage(hostActivity.contentResolver, saveFile.absolutePath, filename, null) == null) {
                emitter.onError(RuntimeException("保存失败"))
                return
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            emitter.onError(e)
            return
        }

        // 最后通知图库更新
        val updateAction = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        updateAction.data = Uri.parse("file://" + saveFile.absolutePath)
        hostActivity.sendBroadcast(updateAction)
        emitter.onSuccess(0)
    }

    /**
     * Same flow as saveImage. The error path also prints the stack trace.
     */
    fun saveVideo(item: PreViewItem?) {
        if (item == null) {
            return
        }
        view.showLoading()
        val observ =
            if (item.path.startsWith("http")) {
                Single.create<Int> { emitter -> downloadAndSaveVideo(item, emitter) }
            } else {
                Single.create<Int> { emitter -> copyAndSaveVideo(item, emitter) }
            }
        observ.compose(singleTransformer()).subscribe(object : SingleObserver<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(valueMaybe: Int) {
                view.hideLoading()
                ToastUtil.show( "保存成功")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                view.hideLoading()
                ToastUtil.show( "保存失败")
            }
        })
    }

    private fun downloadAndSaveVideo(item: PreViewItem, emitter: SingleEmitter<Int>) {
        val sdDir = File(hostActivity.externalCacheDir, "Boohee")
        if (!sdDir.exists()) {
            sdDir.mkdir()
        }
        val filename = System.currentTimeMillis().toString() + ".mp4"
        val saveFile = File(sdDir, filename)
        if (FileUtil.downloadFile(item.path, saveFile.absolutePath)) {
            // The insertVideo result is not checked, so a finished download always ends in
            // success.
            FileUtil.insertVideo(hostActivity, saveFile.absolutePath)
            emitter.onSuccess(0)
        } else {
            emitter.onError(RuntimeException("下载失败"))
        }
    }

    private fun copyAndSaveVideo(item: PreViewItem, emitter: SingleEmitter<Int>) {
        val sdDir = File(hostActivity.externalCacheDir, "Boohee")
        if (!sdDir.exists()) {
            sdDir.mkdir()
        }
        // The local video is registered from its own path without copying, and success is emitted
        // whatever insertVideo does.
        FileUtil.insertVideo(hostActivity, item.path)
        emitter.onSuccess(0)
    }
}
