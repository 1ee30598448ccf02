/*
 * Encrypts text with AES in ECB mode with PKCS7 padding and returns single-line Base64.
 */
package org.hl.libary.utils

import android.text.TextUtils
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    private val ALGORITHMSTR = "AES/ECB/PKCS7Padding"
    private val ALGORITHM = "AES"

    /**
     * 加密
     */
    @Throws(Exception::class)
    private fun encrypt(encryptKey: String, content: String): ByteArray {
        // The key string's bytes are used directly, so the key must be 16, 24 or 32 bytes long.
        // Any other length throws, and encode catches it.
        val raw = encryptKey.toByteArray()
        val skeySpec = SecretKeySpec(raw, ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHMSTR)
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        return cipher.doFinal(content.toByteArray(charset("UTF-8")))
    }

    /**
     * AES 加密后 Base64 编码，并去掉换行
     */
    fun encode(content: String, key: String): String {
        // When content or key is empty, the input comes back unencrypted.
        if (TextUtils.isEmpty(content)) {
            return content
        }
        if (key.isEmpty()) {
            return content
        }
        return try {
            val encode_bytes = encrypt(key, content)
            // DEFAULT Base64 inserts a line break every 76 characters, and those breaks are
            // removed below.
            val encode_base = android.util.Base64.encode(encode_bytes, android.util.Base64.DEFAULT)
            String(encode_base, Charsets.UTF_8).replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }
}
