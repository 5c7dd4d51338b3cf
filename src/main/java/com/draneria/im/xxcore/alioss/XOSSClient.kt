/*
 * Uploads local files to OSS and returns a presigned public URL. One instance is created lazily
 * and holds the endpoint. init must run before the first upload, because the OSSClient is built
 * only once, on first use, from endpoint's value at that moment. Credentials come from
 * OSSTokenProvider.
 */
package com.draneria.im.xxcore.alioss

import app.net.AppContext
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest

class XOSSClient {

    var endpoint :String = ""
    companion object {
        const val prefix_MASS = "mass_Msgs/"
        const val prefix_CHAT_File = "chat/" //聊天文件
        const val prefix_OTHER = "other/" //其他上传
        const val prefix_COMPLAIN = "complain/"
        const val prefix_FEEDBACK = "feedBack/"
        const val prefix_USER_ICON = "header/"


        /**
         * init sets both buckets to the same value, and they stay empty until it runs.
         */
        var BUCKET_USER = "" //for user
        var BUCKET_CHAT = ""

        private val singleton: XOSSClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { XOSSClient() }

        @JvmStatic
        fun getInstance(): XOSSClient = singleton
    }


    private val tokenProvider: OSSTokenProvider by lazy {  OSSTokenProvider() }
    /**
     * Built on the first access in uploadFile, so changing endpoint after that has no effect on
     * it.
     */
    private val oss: OSSClient by lazy {  initOSS() }

    /**
     * init oss client
     */
    private fun initOSS() :OSSClient {
        val conf = ClientConfiguration()
        return OSSClient(AppContext.instance.context(), endpoint, tokenProvider, conf)
    }


    /**
     * set endpoint and bucket
     */
    fun init(endpoint: String,bucket:String) {
        this.endpoint = endpoint
        BUCKET_USER =  bucket
        BUCKET_CHAT =  bucket

    }



    /**
     * upload file
     * @param prefix filetype
     * @param uploadFilePath local file path
     * @return public object url
     */
    @Throws(Exception::class)
    fun uploadFile(prefix: String,uploadFilePath: String) : String {

        // Only header/ maps to BUCKET_USER. Every other prefix, including unknown ones, goes to
        // BUCKET_CHAT.
        val bucketName = when(prefix) {
            prefix_USER_ICON ->  BUCKET_USER
            prefix_CHAT_File -> BUCKET_CHAT
            prefix_MASS -> BUCKET_CHAT
            prefix_OTHER -> BUCKET_CHAT
            prefix_COMPLAIN -> BUCKET_CHAT
            prefix_FEEDBACK -> BUCKET_CHAT
            else -> BUCKET_CHAT
        }

        try {

            // The extension is taken from the file name only; a name without a dot gives no
            // extension.
            val fileName = uploadFilePath.substringAfterLast('/')
            // For example, /sdcard/a.tar.gz gives .gz and /sdcard/notes gives an empty extension.
            val extensionName = if (fileName.contains('.')) fileName.substring(fileName.lastIndexOf(".")) else ""
            val base64Md5 = BinaryUtil.calculateBase64Md5(uploadFilePath)
            // The key comes from the file's content hash, so identical content with the same
            // prefix and extension always maps to the same object name.
            val objectName = prefix + base64Md5 + extensionName
            val put = PutObjectRequest(bucketName, objectName, uploadFilePath)
            val metadata = ObjectMetadata()
            // Sending the MD5 lets OSS check the received bytes against it.
            metadata.contentMD5 = base64Md5
            put.metadata = metadata

            // putObject runs synchronously and blocks the caller until the upload finishes.
            val putResult = oss.putObject(put)

            if(putResult.statusCode != 200) {
                throw RuntimeException("Upload file error,ErrorCode:" + putResult.statusCode)
            }

            return oss.presignPublicObjectURL(bucketName, objectName)

        } catch (e: Exception) {

            // Any failure, including the status-code RuntimeException above, is rethrown wrapped
            // in another RuntimeException.
            throw RuntimeException(e)
        }
    }




}
