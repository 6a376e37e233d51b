/*
 * Checks that AESUtil.decrypt reverses AES/CBC/PKCS5Padding encryption under the hex key in the
 * reader.pdf.key property, given a random 16-byte IV followed by the ciphertext, all
 * Base64-encoded; the non-ASCII text checks that UTF-8 survives the round trip.
 */
package com.gallara.dynamicfeature.reader.util

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AESUtilTest {
    /** The same setting the stand-in server encrypts with (the build sets it for tests). */
    private val hexKey = System.getProperty("reader.pdf.key")

    @Test
    fun decryptsWhatTheServerEncryptsWithTheSameKey() {
        // Each byte comes from two hex characters, so 32 characters give the 16-byte key, and a
        // shorter property makes substring throw.
        val key = ByteArray(16) { hexKey.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val sealed = Base64.getEncoder().encodeToString(iv + cipher.doFinal("秋-issue-11".toByteArray(Charsets.UTF_8)))

        assertEquals("秋-issue-11", AESUtil.decrypt(sealed))
    }
}
