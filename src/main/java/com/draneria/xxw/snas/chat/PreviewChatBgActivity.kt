/*
 * Shows a picture as a full-screen preview and lets the user apply it as the chat background for
 * one conversation. initViews reads the picture path, target id and target type from the launching
 * Intent and loads the image. Tapping the right title text sends those three values to
 * ClearChatViewModel.setChatBackground. When clearResult emits true, a success toast is shown and
 * the screen closes.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.net.BaseTitleActivity
import app.net.ClearChatViewModel
import app.net.ToastUtil
import app.net.loadImageDefault
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class PreviewChatBgActivity : BaseTitleActivity() {

    /**
     * Keys the caller must put in the starting Intent; the value under EXTRA_TARGET_TYPE is read
     * back as a serializable MsgTargetTypeEnum.
     */
    companion object {
        const val EXTRA_TARGET_ID = "targetId"
        const val EXTRA_TARGET_TYPE = "targetType"
        const val EXTRA_PICTURE_PATH = "picturePath"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_chatbg
    }

    var targetId = ""
    var targetType = MsgTargetTypeEnum.MAM
    var picturePath = ""

    private val viewModel by lazy { getViewModel(this, ClearChatViewModel::class.java) }

    override fun initViews(savedInstanceState: Bundle?) {
        picturePath = intent.getStringExtra(EXTRA_PICTURE_PATH) ?: ""
        targetId = intent.getStringExtra(EXTRA_TARGET_ID) ?: ""
        targetType = intent.getSerializableExtra(EXTRA_TARGET_TYPE) as MsgTargetTypeEnum
        findViewById<ImageView>(R.id.ivPreView).loadImageDefault(picturePath)
        viewModel.clearResult.observe(this) {
            // Only a true result closes the screen, so a false result leaves the preview open for
            // another try.
            if (it) {
                ToastUtil.show(getString(R.string.set_success))
                finish()
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setRightText(getString(R.string.use_bg))
            .setRightTextVisible(true)
            .setOnViewClickListener { view: View ->
                when (view.id) {
                    R.id.left_icon, R.id.left_text -> onBackPressed()
                    R.id.right_text -> {
                        // Sends the fields filled in initViews, so the values always come from the
                        // launching Intent.
                        viewModel.setChatBackground(targetId, targetType, picturePath)
                    }

                    else -> {}
                }
            }
    }
}
