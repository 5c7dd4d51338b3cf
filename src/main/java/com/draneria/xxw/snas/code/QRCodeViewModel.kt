/*
 * Saves the host screen as a gallery image and reports the result through saveResult. It also
 * exposes the group's database row as LiveData. setGroupId has to be called before groupInfo is
 * first read. The lazy query captures the id once, so later calls to setGroupId do not change
 * which group is observed.
 */
package com.draneria.xxw.snas.code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseViewModel
import app.net.ScreenshotUtil
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.xxw.snas.R
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.Single

class QRCodeViewModel : BaseViewModel() {
    val saveResult = MutableLiveData<Boolean>()
    private lateinit var groupId: String
    val groupInfo: LiveData<Group?> by lazy {
        // Throws if groupId was never set, because the lateinit property is read here on first
        // access.
        DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId)
    }

    /**
     * The header and footer heights are passed to the screenshot capture unchanged; the footer
     * defaults to 0.
     */
    fun saveQrImage(headerHeight: Int, footerHeight: Int = 0) {
        view.showLoading()
        // Any exception thrown by capture or saving inside create is sent to onError, which hides
        // the loading view and posts false.
        Single.create<Int> { emitter ->
            saveImage(
                this,
                headerHeight,
                footerHeight,
                emitter
            )
        }
            .compose(singleTransformer()).subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(o: Int) {
                    view.hideLoading()
                    // The emitted Int is always 0 and is ignored; only success or failure matters.
                    saveResult.value = true
                    ToastUtil.showToast(hostActivity.getString(R.string.image_save_success))
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                    saveResult.value = false
                    ToastUtil.showToast("保存失败")
                }
            })
    }

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }

    companion object {
        private fun saveImage(
            viewModel: QRCodeViewModel,
            headerHeight: Int,
            footerHeight: Int,
            emitter: SingleEmitter<Int>
        ) {
            val bitmap = ScreenshotUtil.capture(
                viewModel.hostActivity,
                headerHeight,
                footerHeight
            )
            ScreenshotUtil.saveToGallery(viewModel.hostActivity, bitmap)
            // Emits only after saveToGallery returns, so success means both capture and save
            // completed.
            emitter.onSuccess(0)
        }
    }
}
