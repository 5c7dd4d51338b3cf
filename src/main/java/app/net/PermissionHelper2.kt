/*
 * Checks runtime permissions before running a feature. When any listed permission is denied, a
 * confirm dialog explains why and, on confirm, requests the whole array from the system; otherwise
 * the caller's block runs at once. The get*Permissions methods build the arrays to check,
 * switching at Android 13 (TIRAMISU) from external storage permissions to the granular media ones.
 * The block is not run after a grant here, so the caller must handle the result for request code 0
 * in its activity.
 */
package app.net

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper2 {
    /**
     * scope is appended to both sentences of the dialog text, and the text names camera and
     * storage whatever array is passed.
     */
    fun checkCameraPermissions(context: Activity, permissions: Array<String>, scope: String, block: () -> Unit) {
        if (anyPermissionMissing(context, permissions)) {
            DialogUtil.showDialog(
                context,
                title = "提示",
                content = "相机权限：该功能需要获取您的相机权限，用于更方便的打开拍照功能$scope\n储存权限：该功能需要获取您的储存权限，用于读取相册信息$scope。",
                confirmText = "确定",
                confirmListener = DialogInterface.OnClickListener { dialog, which ->  requestPermissionsOnStorageConfirm(context, permissions, dialog, which) },
                cancelText = "取消",
                cancelListener = DialogInterface.OnClickListener { dialog, which->  dismissStorageDialog(dialog, which) }
            )
        } else {
            // Runs synchronously, only when every permission is already granted.
            block.invoke()
        }
    }

    private fun requestPermissionsOnStorageConfirm(context: Activity, permissions: Array<String>, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Both dialogs use request code 0, so a result handler cannot tell them apart by code.
        ActivityCompat.requestPermissions(context, permissions, 0)
    }

    private fun dismissStorageDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Same flow as checkCameraPermissions, but with a fixed camera-only explanation and no scope
     * text.
     */
    fun checkPermissions(context: Activity, permissions: Array<String>, block: () -> Unit) {
        if (anyPermissionMissing(context, permissions)) {
            DialogUtil.showDialog(
                context,
                title = "提示",
                content = "相机权限：该功能需要获取您的相机权限，用于人脸检测识别。",
                confirmText = "确定",
                confirmListener = DialogInterface.OnClickListener { dialog, which ->  requestPermissionsOnCameraConfirm(context, permissions, dialog, which) },
                cancelText = "取消",
                cancelListener = DialogInterface.OnClickListener { dialog, _->  dismissCameraDialog(dialog) }
            )
        } else {
            block.invoke()
        }
    }

    private fun requestPermissionsOnCameraConfirm(context: Activity, permissions: Array<String>, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        ActivityCompat.requestPermissions(context, permissions, 0)
    }

    private fun dismissCameraDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }


    /**
     * Returns true at the first missing permission. An empty array counts as all granted, so the
     * block runs.
     */
    private fun anyPermissionMissing(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (lacksPermission(context, permission)) {
                return true
            }
        }
        return false
    }

    /**
     * Only PERMISSION_DENIED counts as missing; checkSelfPermission returns either that or
     * PERMISSION_GRANTED.
     */
    private fun lacksPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Below Android 13 the camera set also includes WRITE_EXTERNAL_STORAGE; from 13 on it is only
     * CAMERA.
     */
    fun getCameraPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(

                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Images only: READ_MEDIA_IMAGES from Android 13, and the two external storage permissions
     * before that.
     */
    fun getImagePermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * 获取相机权限
     */
    fun getCameraOnlyPermissions(): Array<String> {
        // Both branches return the same single CAMERA array, so the result does not depend on the
        // version.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(

                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * From Android 13 it asks for images, video and audio; below that, for both external storage
     * permissions. The arrays match getMediaPermissions in both branches.
     */
    fun getAlbumPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
    }

    fun getMediaPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
    }
}
