package app.net

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES of the payment order info that the backend sends encrypted (orderInfoEncryption): Base64 of
 * DES/ECB/PKCS5Padding under the first eight bytes of the given key.
 */
object DesUtil {
    fun decode(data: String, key: String): String {
        val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray()))
        return String(Cipher.getInstance("DES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, secret) }.doFinal(Base64.decode(data, Base64.NO_WRAP)))
    }
}
