/*
 * Maps the wallet backend's HTTP calls onto a Retrofit service interface, and Retrofit builds the
 * implementation from the annotations at runtime. With the RxJava adapter, a request is sent only
 * when its stream is subscribed, and the stream then emits the decoded response. The password
 * calls take typed request beans. The upload builds a multipart body with per-call headers, and
 * the download takes a URL instead of a path.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.ResponseData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Retrofit endpoint declarations for the wallet backend. Relative paths resolve against the
 * Retrofit base URL. Most calls return Flowable and take an untyped body that the converter
 * serialises. The one download call returns Observable instead.
 */
interface WepayApi {

    /**
     * Because the parameter is Any, the compiler does not check the body's shape. Whatever map or
     * object is passed is serialised as is by the converter, and the same holds for every other
     * params: Any method here.
     */
    @POST("wallet/query")
    fun walletQuery(@Body params:Any):Flowable<Beans.WalletResult>

    @POST("wallet/apppay/confirm")
    fun onAppPayConfirm(@Body params:Any):Flowable<Beans.AppPayResult>

    /**
     * Three token checks share the ValidateTokenResult type: this one, serviceValidateToken and
     * newValidateToken. Each has its own path, so the caller picks the endpoint while the parsing
     * stays the same.
     */
    @POST("clientToken/validate")
    fun validateToken(@Body params:Any): Flowable<Beans.ValidateTokenResult>

    @POST("bindcard/bindSendSms")
    fun bindSendSms(@Body params:Any): Flowable<Beans.BindCard>

    /**
     * The other bind-card calls decode into Beans.BindCard, but this one returns a generic
     * ResponseData wrapper with a String payload, and its path sits outside the wallet/ prefix.
     */
    @POST("app/bankcard/bind")
    fun bind(@Body params:Any): Flowable<ResponseData<String>>

    @POST("wallet/bindcard/confirm")
    fun bindCardConfirm(@Body params:Any): Flowable<Beans.BindCard>

    @POST("wallet/bindcard/queryList")
    fun getAllBankCards(@Body params:Any):Flowable<Beans.BindList>

    @POST("wallet/bindcard/unbind")
    fun unbind(@Body params:Any): Flowable<Beans.BindCard>

    @POST("valueAdded/validateToken")
    fun serviceValidateToken(@Body params:Any): Flowable<Beans.ValidateTokenResult>

    @POST("wallet/bindcard/submit")
    fun bindCardSubmit(@Body params:Any): Flowable<Beans.BindCard>

    @POST("wallet/onlinepay/confirm")
    fun onlinePayConfirm(@Body params:Any): Flowable<Beans.OlinePayResult>

    /**
     * Decodes into the same Beans.BindList as getAllBankCards, so both lists can be handled by the
     * same code.
     */
    @POST("wallet/bindcard/queryPaymentModelList")
    fun queryPaymentModelList(@Body params:Any):Flowable<Beans.BindList>

    @POST("clientToken/validateAndQueryInfo")
    fun validateAndQueryInfo(@Body params:Any): Flowable<Beans.ValidateAndQueryInfoResult>

    @POST("wallet/transfer/confirmTransfer")
    fun transfer(@Body params:Any): Flowable<Beans.TransferResult>

    @POST("wallet/payPassword/validateForMerchant")
    fun validateForMerchant(@Body params:Any): Flowable<Beans.CheckPwdResult>

    @POST("wallet/redpacket/confirm")
    fun redEnvelope(@Body params:Any): Flowable<Beans.RedEnvelopeResult>

    @POST("wallet/recharge/confirm")
    fun deposit(@Body params:Any): Flowable<Beans.DepositResult>

    @POST("wallet/withholding/confirm")
    fun withdraw(@Body params:Any): Flowable<Beans.WithdrawResult>

    @POST("wallet/auth/authSource")
    fun authSource(@Body params:Any): Flowable<Beans.AuthSource>

    @POST("wallet/auth/authUser")
    fun authUser(@Body params:Any): Flowable<Beans.AuthUser>

    @POST("wallet/ocr/identify")
    fun ocrIdentify(@Body params:Any): Flowable<Beans.OcrResult>

    @POST("wallet/auth/idCardPicSubmit")
    fun idCardPicSubmit(@Body params:Any): Flowable<Beans.IdCardPicSubmitResult>

    @POST("wallet/auth/sendCaptcha")
    fun sendCaptcha(@Body params:Any):Flowable<Beans.Captcha>

    @POST("wallet/auth/sendBindCardPhoneSms")
    fun sendBindCardPhoneSms(@Body params:Any): Flowable<Beans.Captcha>

    @POST("wallet/auth/authSingleIdCardNo")
    fun authSingleIdCardNo(@Body params:Any): Flowable<Beans.AuthUser>

    @POST("wallet/auth/authBindCardPhoneSms")
    fun authBindCardPhoneSms(@Body params:Any): Flowable<Beans.AuthUser>

    @POST("wallet/auth/authPerson")
    fun authPerson(@Body params:Any): Flowable<Beans.AuthUser>

    /**
     * From here the password calls take typed RequestBean classes rather than Any, so the fields
     * sent are fixed by those classes.
     */
    @POST("wallet/safe/setPayPassWordValidOriginal")
    fun setPayPassWordValidOriginal (@Body params: RequestBean.PayPassWordValidOriginal): Flowable<Beans.CheckPassword>

    @POST("wallet/safe/setPayPassWordForForgetPassword")
    fun setPayPassWordForForgetPassword(@Body params: RequestBean.PayPassWordForForgetPassword): Flowable<Beans.CheckPassword>

    @POST("wallet/safe/setPayPassWord")
    fun setTradePassword(@Body params: RequestBean.SetTradePasswordRequest): Flowable<Beans.CheckPassword>

    @POST("wallet/safe/validatePassWord")
    fun checkTradePassword(@Body params: RequestBean.CheckTradePasswordRequest): Flowable<Beans.CheckPassword>

    /**
     * There is no wallet/ prefix, so the path resolves directly against the base URL. The result
     * is the plain ResponseData wrapper rather than Beans.CheckPassword.
     */
    @POST("updateTradePassword")
    fun updateTradePassword(@Body params: RequestBean.UpdateTradePasswordRequest): Flowable<ResponseData<String>>

    @POST("forgetTradePassword")
    fun retrieveTradePassword(@Body params: RequestBean.RetrieveTradePasswordRequest): Flowable<ResponseData<String>>

    @POST("wallet/cert/authSms")
    fun authSms(@Body params:Any): Flowable<Beans.AuthSmsResult>

    @Multipart
    @POST("auth/imgUpload")
    fun uploadImage(
        @Part files:MutableList<MultipartBody.Part>,
        @Header("decryptKey") decryptKey:String,
        @Header("tokenId") tokenId:String
    ): Flowable<ResponseData<String>>

    @POST("wallet/cert/generateCert")
    fun generateCert(@Body params:Any): Flowable<Beans.GenerateCertResult>

    @POST("wallet/cert/generateCertBySecretKey")
    fun generateCertBySecretKey(@Body params:Any): Flowable<Beans.GenerateCertResult>

    @POST("wallet/cert/deleteCert")
    fun deleteCert(@Body params:Any): Flowable<ResponseData<Any>>

    @POST("clientToken/validateAndAuth")
    fun newValidateToken(@Body params:Any): Flowable<Beans.ValidateTokenResult>

    @POST("wallet/faceScanConfig/open")
    fun faceScanConfigOpen(@Body params: Any): Flowable<Beans.FaceSwitchResultInfo>

    @POST("wallet/faceScanConfig/close")
    fun faceScanConfigClose(@Body params: Any): Flowable<Beans.FaceSwitchResultInfo>

    @POST("wallet/bindcard/queryResult")
    fun bindQueryResult(@Body params: Any): Flowable<Beans.BindQueryResultInfo>

    @POST("wallet/realNameInfo")
    fun realNameInfo(@Body params: Any): Flowable<Beans.UserInfoResult>

    @GET
    fun downloadByStore(@Url fileUrl: String): Observable<ResponseBody>


}
