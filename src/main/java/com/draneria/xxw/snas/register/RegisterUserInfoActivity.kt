/*
 * Collects the head image and nickname that finish a phone registration, then submits them along
 * with the phone, password and SMS code passed in through the Intent extras. Tapping the head row
 * asks for image permissions and opens a single-image gallery picker with cropping. Tapping the
 * name row launches EditUserTextPropertiesActivity. Both screens report back through
 * onActivityResult under request codes 103 and 101, which fill headImage and nickname. The
 * register button reads those fields, checks them and hands everything to
 * AccountViewModel.register, so the picker and editor must return results before the button can
 * get through its checks.
 */
package com.draneria.xxw.snas.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.me.EditUserTextPropertiesActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig

import app.net.AccountViewModel
import app.net.BaseTitleActivity
import app.net.ChannelHelper
import app.net.ImageCropEngine
import app.net.ImageEngineProvider
import app.net.ImageLoader
import app.net.PermissionHelper2
import app.net.setThrottleClick

class RegisterUserInfoActivity : BaseTitleActivity() {
    private var phone: String? = null
    private var password: String? = null
    private var authCode:String?=null
    private var nickname: String?=null
    private var headChosen = false
    /**
     * Holds either the local file path chosen in the picker or the fixed default URL that the
     * register button fills in; it stays null until one of these happens.
     */
    private var headImage: String? = null
    /**
     * Created on first use, so the view model is only looked up once the register button passes
     * its checks.
     */
    private val viewModel: AccountViewModel by lazy {
        viewModelProvider(this, AccountViewModel::class.java)
    }

    companion object {
        const val REQUEST_CODE = 127
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_user
    }

    override fun initViews(bundle: Bundle?) {
        // These three extras are the only source of phone, authCode and password; they are read
        // once here and nothing in this class changes them afterwards.
        intent?.let {
            phone=it.getStringExtra("phone")
            authCode=it.getStringExtra("authCode")
            password=it.getStringExtra("password")

        }

        // If any extra is missing, the screen shows a toast and closes, since registration needs
        // all three values.
        if (phone.isNullOrEmpty() || authCode.isNullOrEmpty() ||password.isNullOrEmpty()) {
            showToast(getString(R.string.register_data_error))
            finish()
        }
        findViewById<LinearLayout>(R.id.head_ll).setThrottleClick(bindToLifecycle()) {

            // The picker opens only from the callback that follows the permission check, so
            // refusing access leaves headImage as it was.
            PermissionHelper2.checkCameraPermissions(
                this,
                PermissionHelper2.getImagePermissions(),
                "上传头像"
            ) {
               openImagePicker()

            }
        }

        findViewById<LinearLayout>(R.id.name_ll).setThrottleClick(bindToLifecycle()) {
            val intent= Intent(this, EditUserTextPropertiesActivity::class.java)
            intent.putExtra("type",1)
            // Request code 101 sends the returned "value" extra to the nickname branch of
            // onActivityResult.
            startActivityForResult(intent, 101)

        }

        findViewById<Button>(R.id.register_btn).setThrottleClick(bindToLifecycle()) {

            if (headImage.isNullOrEmpty()) {
                // When no image has been picked, only a channel that ChannelHelper reports as
                // Huawei, or a true headChosen, gets past this check; every other case stops here
                // with a toast.
                if (!ChannelHelper.isHuawei(applicationContext) && !headChosen) {//只有华为手机才有默认头像 其他手机必须选择头像
                    showToast(getString(R.string.no_choose_head))
                    return@setThrottleClick
                }

                // Fills in a fixed remote default image so the request still carries a head image.
                headImage =
                    "https://assets.example/icon/icon/%E7%BE%A4%E9%BB%98%E8%AE%A4%E5%A4%B4%E5%83%8F%E5%9B%BE%E6%A0%87%402x.png"
            }
            if (nickname.isNullOrEmpty()) {
                showToast(getString(R.string.no_input_username))
                return@setThrottleClick
            }
            // The ?: "" fallbacks only satisfy the non-null parameters, because nickname and
            // headImage were checked just above and phone and authCode in initViews; password is
            // passed exactly as it was read.
            viewModel.register(
                headImage = headImage ?: "",// 头像
                nickname = nickname ?: "",// 昵称
                password = password,// 密码
                phone = phone ?: "",// 手机号
                smsCode = authCode ?: "",// 短信验证码
                inviteCode = "",
                lng = null,
                register_after_authorization = false
            )



        }

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconVisible(true).setCenterText(getString(R.string.perfect_register))
            .setOnViewClickListener { v ->
                onBackClick(v)
            }
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun openImagePicker() {
        // Single selection with a maximum count of 1 means the returned list holds at most one
        // item, and request code 103 sends it to the image branch of onActivityResult.
        PictureSelector.create(this@RegisterUserInfoActivity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageEngineProvider.getEngine())
            .setMaxSelectNum(1)
            .setImageSpanCount(4)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isDisplayCamera(true)
            .setCropEngine(ImageCropEngine())
            .setImageEngine(ImageEngineProvider.getEngine())
            .forResult(103)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results are ignored, which leaves the earlier nickname and head
        // image in place.
        if (resultCode == RESULT_OK && data!=null) {
            when(requestCode){
                101->{
                    val value=data.getStringExtra("value")
                    // An empty returned value keeps the previous nickname instead of clearing it.
                    if(!value.isNullOrEmpty()){
                        nickname=value
                        findViewById<TextView>(R.id.nick).text=value
                    }
                }
                103->{
                    val result =PictureSelector.obtainSelectorList(data)

                    if(result.size>0){
                        val media  = result[0]
                        // Picks the most processed file: the compressed path first, then the
                        // cropped path, then realPath, and finally path when realPath is null.
                        headImage = if(media.isCompressed){
                            media.compressPath
                        }else if(media.isCut){
                            media.cutPath
                        }else{
                            media.realPath ?: media.path
                        }
                        ImageLoader.loadHeadImage(findViewById<ImageView>(R.id.head_img),headImage?:"")
                    }

                }
            }
        }

    }


}
