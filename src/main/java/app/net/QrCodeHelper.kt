/*
 * Builds QR scan URLs by turning a `QRCodeEntity` into JSON with Gson, encrypting it with
 * `QrCipher` and placing the result in the `data` query parameter. `scanQRImgType` is 1 for a user
 * code and 2 for a group code. If serialising or encrypting throws, `data` is left empty but a URL
 * is still returned.
 */
package app.net

import com.draneria.xxw.snas.bean.QRCodeEntity
import com.google.gson.Gson

object QrCodeHelper {
    fun buildUserQrUrl(userId: String): String {
        var result = ""
        try {
            val gson = Gson()
            val qrCodeEntity = QRCodeEntity(userId)
            val jsonString = gson.toJson(qrCodeEntity)
            result = QrCipher.encrypt(jsonString, "YOUR_QR_ENCRYPTION_KEY")
        } catch (e: Exception) {
        }
        return "${UrlStore.getBaseUrl()}/jx-app-qrcode?scanQRImgType=1&data=${result}&platform=jixin"
    }

    fun buildGroupQrUrl(userId: String, groupId: String): String {
        var url = ""
        try {
            val gson = Gson()
            val groupQrInfo = QRCodeEntity(userId, groupId)
            val jsonString = gson.toJson(groupQrInfo)
            url = QrCipher.encrypt(jsonString, "YOUR_QR_ENCRYPTION_KEY")
        } catch (e: Exception) {
        }
        return "${UrlStore.getBaseUrl()}/jx-app-qrcode?scanQRImgType=2&data=${url}&platform=jixin"
    }
}
