/*
 * Asks for camera and storage permissions when the submit button is pressed. When a pick request
 * returns an image path, the path goes to the view model, which binds or verifies a face depending
 * on the isBind extra. The view model's auth result is shown in a dialog. Each image URL it emits
 * is returned to the caller, and the screen then closes.
 */
package com.evvemex

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.net.AttestationViewModel
import app.net.BaseTitleActivity
import app.net.DialogUtil
import app.net.PermissionRequester
import app.net.ToastUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.fenretix.sdk.R

class AttestationActivity : BaseTitleActivity() {
    companion object {
        const val REQUEST_CODE_PERMISSION = 109
        const val REQUEST_CODE_PICK   = 1
    }

    private val viewModel by lazy { getViewModel(this, AttestationViewModel::class.java) }

    private lateinit var permissionRequester: PermissionRequester

    /**
     * Starts at 0 but initViews reads the extra with a default of 1; only the value 2 changes the
     * tip text.
     */
    private var type = 0
    private var isBind = false

    /**
     * PermissionRequester calls this after forwarding; a toast appears only when at least one
     * permission is denied.
     */
    private val onPermissionResult = { permissions: Array<out String>?, deniedPermissions: Array<out String>?, requestCode: Int ->
        if (deniedPermissions?.isNotEmpty() == true){
            //有的权限没有授予 不满足条件
            ToastUtil.show("请在[设置]中开启[摄像头][文件读写]权限")
        }
    }

    override fun getLayoutId() = R.layout.activity_attestation

    override fun initViews(savedInstanceState: Bundle?) {
        permissionRequester = PermissionRequester(this, REQUEST_CODE_PERMISSION)

        // If an extra is missing, type falls back to 1 and isBind keeps false.
        if (intent != null){
            type = intent.getIntExtra("type", 1)
            isBind = intent.getBooleanExtra("isBind", isBind)
        }

        if (type == 2) {
            val textView = findViewById<TextView>(R.id.tip)
            textView.text = "您尚未进行实人认证，请先进行实人认证"
        }

        val button = findViewById<TextView>(R.id.sub)
        button.setOnClickListener {
            permissionRequester
                .permissions(arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"))
                .onResult(onPermissionResult)
                .request()
        }

        // In the pair, first decides whether confirming the dialog finishes the screen and second
        // is the message; null emissions are ignored.
        viewModel.authResult().observe(this) {
            if (null != it) {
                showDialog(it.first, it.second)
            }
        }

        // Each emitted URL is returned under "imageUrl" with RESULT_OK before the activity
        // finishes.
        viewModel.imageUrl().observe(this) {
            val intent = Intent()
            intent.putExtra("imageUrl", it)
            this@AttestationActivity.setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Confirming always dismisses the dialog; only when finishOnConfirm is true does it set
     * RESULT_OK without data and finish.
     */
    private fun showDialog(finishOnConfirm : Boolean, msg: String) {
        DialogUtil.showDialog(
            this@AttestationActivity, title = "提示", message = msg, positiveText = "确定", positiveListener = { dialog, _ ->
            dialog.dismiss()
            if (finishOnConfirm){
                this@AttestationActivity.setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconVisible(true).setCenterText("认证提示").setOnViewClickListener {
            this@AttestationActivity.onBackPressed()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The path is read whatever the resultCode is; a missing or empty path does nothing.
        if (requestCode == REQUEST_CODE_PICK && data != null) {
            val path = data.getStringExtra("path")
            if (path?.isNotEmpty() == true){
                if (isBind){
                    viewModel.bindFace(path)
                }else{
                    viewModel.verifyFace(path)
                }
            }
        }
        // Result code 369 shows the timeout dialog, which stays open on confirm because
        // finishOnConfirm is false.
        if (requestCode == REQUEST_CODE_PICK && resultCode == 369) {
            showDialog(false, "采集超时")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed so the requester can match REQUEST_CODE_PERMISSION and invoke
        // onPermissionResult.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
