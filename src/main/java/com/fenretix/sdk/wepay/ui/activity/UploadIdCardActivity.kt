/*
 * Guides the user through capturing both sides of an ID card with IDCardCamera, then uploads the
 * two images with their OCR data in one WepayApi request. Each camera result arrives in
 * onActivityResult, which stores that side's OCR result and shows the photo as a preview. Submit
 * is allowed only after both OCR results are set. The upload compresses the preview bitmaps and
 * then reports to the wallet callback, opens UploadIdCardResultActivity or continues to
 * WalletPay.goAuth, depending on the launching intent's extras.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.ConfigConstants
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.IDCardCamera
import com.fenretix.sdk.wepay.utlis.ImageUtil
import com.fenretix.sdk.wepay.utlis.RequestIdUtils
import com.fenretix.sdk.wepay.utlis.showToast

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.FileInputStream

import app.net.ra2
import io.reactivex.schedulers.Schedulers

class UploadIdCardActivity : BaseActivity() {
    var isClick = false
    var name = ""
    private var mFrontPath = ""
    /**
     * Assigned only in onActivityResult for request 1, and submit tests isInitialized on it, so it
     * also marks the portrait side as captured; it supplies address, birthday, ID number, nation
     * and sex to the request.
     */
    private lateinit var mFrontData: Beans.OcrResult
    private var mBackPath = ""
    /**
     * Back-side counterpart of mFrontData; it supplies only issue and period to the request.
     */
    private lateinit var mBackData: Beans.OcrResult

    /**
     * Business code of the launching intent, compared with AUTO_CHECK_CER after a successful
     * upload.
     */
    private var mSource = ""

    override fun fetchData() {

    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_upload_id_card)
        findViewById<TextView>(R.id.upload_id_card_top_tip).text =
            "根据《支付机构反洗钱和反恐怖融资管理办法》等法规要求，需上传本人身份证照片"
        // Color.parseColor throws IllegalArgumentException if the configured colour strings cannot
        // be parsed.
        findViewById<Button>(R.id.upload_id_card_submit).setBackgroundColor(Color.parseColor(Constants.buttonColor))
        findViewById<Button>(R.id.upload_id_card_submit).setTextColor(Color.parseColor(Constants.buttonTextColor))
        // camera request 1 takes the portrait side, 2 the national emblem side
        findViewById<FrameLayout>(R.id.upload_id_card_portrait_add_layout).setOnClickListener {
            IDCardCamera.create(this).openCamera(1)
        }
        findViewById<ImageView>(R.id.upload_id_card_portrait_img).setOnClickListener {
            IDCardCamera.create(this).openCamera(1)
        }
        findViewById<FrameLayout>(R.id.upload_id_card_national_emblem_add_layout).setOnClickListener {
            IDCardCamera.create(this).openCamera(2)
        }
        findViewById<ImageView>(R.id.upload_id_card_national_emblem_img).setOnClickListener {
            IDCardCamera.create(this).openCamera(2)
        }
        // The front side is checked first, so with neither side captured only the portrait-side
        // toast appears.
        findViewById<Button>(R.id.upload_id_card_submit).setOnClickListener {
            if (!this::mFrontData.isInitialized) {
                showToast(this, "请上传身份证人像面")
                return@setOnClickListener
            }
            if (!this::mBackData.isInitialized) {
                showToast(this, "请上传身份证国徽面")
                return@setOnClickListener
            }
            uploadIdCard()
        }
        // The !! makes setup throw if the launching intent lacks the businessCode extra.
        mSource = intent.getStringExtra("businessCode")!!
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = "上传身份证照片"
        // Replaces the up arrow with a close icon; this is skipped when there is no support action
        // bar.
        supportActionBar?.let { it.setHomeAsUpIndicator(R.mipmap.ic_black_close) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code other than 17 leaves any earlier capture as it was; with 17, data and the
        // read extras are asserted non-null, so a missing extra throws instead of being skipped.
        if (requestCode == 1) {
            if (resultCode != 17) {
                return
            }
            val idNo = data!!.getStringExtra("image_idNo")!!
            mFrontPath = data.getStringExtra("image_path")!!

            if (TextUtils.isEmpty(idNo)) {
                return
            }

            // The OCR data is stored only after the empty-number check, so a capture counts as
            // uploaded for submit only when its preview is shown.
            mFrontData = data.getBundleExtra("idNo_front_data")?.getParcelable<Beans.OcrResult>("data")!!

            if (requestCode == 1) {
                // The decoded preview is also the image that uploadIdCard sends, because it reads
                // this ImageView's drawable rather than the file.
                findViewById<ImageView>(R.id.upload_id_card_portrait_img).setImageBitmap(
                    FileInputStream(mFrontPath).use { BitmapFactory.decodeStream(it) }
                )
                findViewById<ImageView>(R.id.upload_id_card_portrait_img).visibility =
                    View.VISIBLE
            }
        } else if (requestCode == 2) {
            if (resultCode != 17) {
                return
            }
            val idNo = data!!.getStringExtra("image_id_period")!!
            mBackPath = data.getStringExtra("image_path")!!

            if (TextUtils.isEmpty(idNo)) {
                return
            }

            // Same order as the front side: the back OCR data is kept only when the period string
            // is not empty.
            mBackData = data.getBundleExtra("idNo_back_data")?.getParcelable<Beans.OcrResult>("data")!!

            if (requestCode == 2) {
                findViewById<ImageView>(R.id.upload_id_card_national_emblem_img).setImageBitmap(
                    FileInputStream(mBackPath).use { BitmapFactory.decodeStream(it) }
                )
                findViewById<ImageView>(R.id.upload_id_card_national_emblem_img).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // Cancellation is reported only when businessCode is non-empty and the screen was not
        // opened from the user-info flow; the default back handling then runs in every case.
        if (!TextUtils.isEmpty(intent.getStringExtra("businessCode")) && intent.getBooleanExtra(
                "isUserInfoActivityTo",
                false
            ).not()
        ) {
            WalletPay.instance.getWalletPayCallback()?.callback(
                intent.getStringExtra("businessCode"),
                Status.CANCEL.name,
                "用户取消"
            )
        }
        super.onBackPressed()
    }

    private fun btnNextIsClick(isClick: Boolean) {
        findViewById<Button>(R.id.upload_id_card_submit).isEnabled = isClick
        if (isClick) {
            findViewById<Button>(R.id.upload_id_card_submit).setBackgroundColor(Color.parseColor(Constants.buttonColor))
            findViewById<Button>(R.id.upload_id_card_submit).setTextColor(Color.parseColor(Constants.buttonTextColor))
        } else {
            findViewById<Button>(R.id.upload_id_card_submit).setBackgroundColor(resources.getColor(R.color.btnNoClick))
            findViewById<Button>(R.id.upload_id_card_submit).setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Both ImageView drawables are cast to BitmapDrawable, so each must hold a bitmap set from a
     * capture before this runs.
     */
    private fun uploadIdCard() {
        // The dialog is hidden in accept on a parsed result; the failure path is left to
        // FailedFlowable(this).
        showLoadingDialog()
        // Each side is compressed against ConfigConstants.maxFileLength and then base64-encoded
        // into the request.
        val idFrontPic =
            ImageUtil.compressByQuality(
                (findViewById<ImageView>(R.id.upload_id_card_portrait_img)?.drawable as BitmapDrawable).bitmap,
                ConfigConstants.maxFileLength
            )
        val idBackPic =
            ImageUtil.compressByQuality(
                (findViewById<ImageView>(R.id.upload_id_card_national_emblem_img)?.drawable as BitmapDrawable).bitmap,
                ConfigConstants.maxFileLength
            )
        // Arguments mix both sides: back-side issue and period sit among the front-side fields,
        // and both images are labelled "jpg".
        val submit = RequestBean.IdCardPicSubmit(
            RequestIdUtils.getRequestId(),
            mFrontData.address,
            ImageUtil.imageToBase64(idFrontPic),
            "jpg",
            mFrontData.birthday,
            ImageUtil.imageToBase64(idBackPic),
            "jpg",
            mFrontData.idCardNumber,
            mBackData.issue,
            mFrontData.nation,
            mBackData.period,
            mFrontData.sex
        )
        // The anonymous object's accept handles a parsed response, and FailedFlowable(this) is
        // passed as the second handler.
        RetrofitClient.getInstance().create(
            applicationContext,
            WepayApi::class.java
        ).idCardPicSubmit(submit)
            .o00oooo(Schedulers.OooO0Oo())
            ?.o00OoOoo(AndroidSchedulers.mainThread())
            ?.o00ooo0o(object : ra2<Beans.IdCardPicSubmitResult> {
                override fun accept(result: Beans.IdCardPicSubmitResult) {
                    hideLoadingDialog()
                    // Any orderStatus other than SUCCESS shows tipsMessage and keeps the screen
                    // open, so the user can submit again.
                    if (result.orderStatus == "SUCCESS") {
                        // An AUTO_CHECK_CER source only reports success back; other sources go to
                        // the result screen or continue authentication.
                        if (mSource == AuthType.AUTO_CHECK_CER.name) {
                            WalletPay.instance.getWalletPayCallback()?.callback(
                                mSource,
                                Status.SUCCESS.name,
                                ""
                            )
                        } else {
                            if (intent.getBooleanExtra("isUserInfoActivityTo", false)) {
                                // The incoming intent is reused with all its extras and only its
                                // target class changed.
                                intent.setClass(
                                    this@UploadIdCardActivity,
                                    UploadIdCardResultActivity::class.java
                                )
                                startActivity(intent)
                            } else {
                                // tokenId must be present or this throws; isPassword defaults to
                                // true when absent.
                                WalletPay.instance.goAuth(
                                    intent!!.getStringExtra("tokenId")!!,
                                    intent.getStringExtra("currentBusinessCode"),
                                    intent.getStringExtra("businessCode"),
                                    intent!!.getBooleanExtra("isPassword", true)
                                )
                            }
                        }
                        // All three success branches end here with RESULT_OK before the screen
                        // closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast(this@UploadIdCardActivity, result.tipsMessage)
                    }
                }
            }, FailedFlowable(this))
    }
}
