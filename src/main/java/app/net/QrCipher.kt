package app.net

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The cipher of the data parameter of the app's QR links (user and group codes): AES-GCM of the JSON
 * under a key derived from the given passphrase, a fresh 12-byte nonce ahead of it, in URL-safe
 * Base64 so the link needs no escaping. A code altered on the way fails to decrypt.
 */
object QrCipher {
    private fun cipher(mode: Int, key: String, nonce: ByteArray): Cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
        init(mode, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).copyOf(16), "AES"), GCMParameterSpec(128, nonce))
    }

    fun encrypt(text: String, key: String): String {
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(nonce + cipher(Cipher.ENCRYPT_MODE, key, nonce).doFinal(text.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    fun decrypt(data: String?, key: String): String {
        val bytes = Base64.decode(data, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return String(cipher(Cipher.DECRYPT_MODE, key, bytes.copyOf(12)).doFinal(bytes, 12, bytes.size - 12))
    }
}
