package com.gallara.dynamicfeature.reader.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens the issue password the server sends encrypted: Base64 (no wrap) of a 16-byte IV followed by the
 * AES/CBC/PKCS5Padding ciphertext of the UTF-8 password, under the 16-byte key given as 32 hex characters in the
 * system property `reader.pdf.key`.
 */
object AESUtil {
    private const val KEY_PROPERTY = "reader.pdf.key"

    @JvmStatic
    fun decrypt(encrypted: String): String {
        val hex = System.getProperty(KEY_PROPERTY) ?: throw IllegalStateException("$KEY_PROPERTY is not set")
        val key = ByteArray(16) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        val data = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16))
        return String(cipher.doFinal(data, 16, data.size - 16), Charsets.UTF_8)
    }
}
