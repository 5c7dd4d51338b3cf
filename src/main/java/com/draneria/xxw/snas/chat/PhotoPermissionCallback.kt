/*
 * Handles permission results for the group chat manager screen. Request code 8000 opens the chat
 * background dialog, and 8001 opens a gallery picker for one image, with camera and cropping. Any
 * denial shows a toast.
 */
package com.draneria.xxw.snas.chat

import com.draneria.xxw.snas.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType

import app.net.ImageCropEngine
import app.net.ImageEngineProvider
import app.net.PermissionHelper

class PhotoPermissionCallback(private val activity: GroupChatManagerActivity) :
    PermissionHelper.PermissionCallback {
    override fun onAllGranted(requestCode: Int) {
        when (requestCode) {
            8000 -> activity.showChatBackgroundDialog()
            8001 -> {
                // The picked image comes back to the activity under result code 9001. Granted
                // codes other than 8000 and 8001 do nothing.
                PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
                    .setImageEngine(ImageEngineProvider.instance).setMaxSelectNum(1)
                    .setImageSpanCount(4).setSelectionMode(2)
                    .isDisplayCamera(true).setCropEngine(ImageCropEngine())
                    .forResult(9001)
            }
        }
    }

    override fun onDenied(requestCode: Int, arg1: Int, arg2: String?) {
        activity.showToast(activity.getString(R.string.no_pawr_nouse))
    }
}
