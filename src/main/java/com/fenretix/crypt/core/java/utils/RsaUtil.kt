/*
 * Turns Base64 RSA key strings into key objects and runs single-block RSA/ECB/PKCS1Padding
 * encryption or decryption on strings, giving Base64 or UTF-8 text back. Public keys are read as
 * X.509 and private keys as PKCS#8. Each public method parses its key, builds a fresh Cipher and
 * finishes in one doFinal call, so calls share no state beyond the two algorithm names.
 */
package com.fenretix.crypt.core.java.utils

import java.security.Key
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import org.apache.commons.codec.binary.Base64

class RsaUtil {

    companion object {
        private var RSA = "RSA"
        private var RSA_ALGORITHM = "RSA/ECB/PKCS1Padding"

        /**
         * Decodes with the Commons Codec decoder rather than the Android one used for public keys,
         * then reads the bytes as a PKCS#8 private key.
         */
        private fun getPrivateKeyByString(key: String): Key {
            val keyBytes =
                Base64.decodeBase64(key.toByteArray())
            val keySpec =
                PKCS8EncodedKeySpec(keyBytes)
            val keyFactory =
                KeyFactory.getInstance(RSA)
            return keyFactory.generatePrivate(keySpec)
        }

        private fun getPublicKeyByString(key: String): Key {
            // The string must be Base64 of DER X.509 key bytes; any other format makes
            // generatePublic throw InvalidKeySpecException.
            val keyBytes =
                android.util.Base64.decode(key, android.util.Base64.DEFAULT)
            val keySpec =
                X509EncodedKeySpec(keyBytes)
            val keyFactory =
                KeyFactory.getInstance(RSA)
            return keyFactory.generatePublic(keySpec)
        }

        /**
         * Called with two arguments, Kotlin picks this overload over the one below because it
         * needs no default. The input is one RSA block, so it must decode to no more than the
         * modulus length, e.g. 256 bytes for a 2048-bit key.
         */
        fun decryptByPublicKey(cryptograph: String, publishKey: String): String {
            val publicKey = getPublicKeyByString(publishKey);
            val cipher = Cipher.getInstance(RSA_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, publicKey)
            return String(
                cipher.doFinal(
                    android.util.Base64.decode(cryptograph.toByteArray(), android.util.Base64.DEFAULT)
                )
            )
        }

        /**
         *   key type 1: publickey
         *            2: privateKey
         */
        fun decryptByPublicKey(
            cryptograph: String,
            sourceKey: String,
            type: Int = 1
        ): String {
            // Type 1 selects the public key and type 2 the private key.
            var key: Key? = null;
            if (type == 1)
                key = getPublicKeyByString(sourceKey)
            else if (type == 2) {
                key = getPrivateKeyByString(sourceKey)
            }
            val cipher = Cipher.getInstance(RSA_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, key)
            var srcData = android.util.Base64.decode(cryptograph.toByteArray(), android.util.Base64.DEFAULT);
            // On the private-key path the ciphertext is decoded with Commons Codec instead,
            // matching how that key string is decoded.
            if (type == 2) {
                srcData = Base64.decodeBase64(cryptograph.toByteArray());
            }
            return String(
                cipher.doFinal(
                    srcData
                )
            )
        }

        /**
         * PKCS#1 v1.5 padding takes 11 bytes, so the UTF-8 source may be at most the modulus size
         * minus 11, e.g. 245 bytes for a 2048-bit key. Longer input makes doFinal throw. Output is
         * Base64 without line breaks.
         */
        fun encryptByPublicKey(
            source: String,
            publicKey: String
        ): String {
            val publicKey = getPublicKeyByString(publicKey);
            val cipher = Cipher.getInstance(RSA_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            return android.util.Base64.encodeToString(
                cipher.doFinal(
                    source.toByteArray()
                ), android.util.Base64.NO_WRAP
            )
        }

        /**
         *   key type 1: publickey
         *            2: privateKey
         */
        fun encryptByPublicKey(
            source: String,
            sourceKey: String,
            type: Int = 1
        ): String {
            var key: Key? = null;
            if (type == 1)
                key = getPublicKeyByString(sourceKey);
            else if (type == 2) {
                key = getPrivateKeyByString(sourceKey)
            }
            val cipher = Cipher.getInstance(RSA_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return android.util.Base64.encodeToString(
                cipher.doFinal(
                    source.toByteArray()
                ), android.util.Base64.NO_WRAP
            )
        }

    }
}
