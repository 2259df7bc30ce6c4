/*
 * Turns a string key into a 16-byte AES key, encrypts or decrypts text with AES in CBC mode using
 * that same key bytes as the IV, and carries ciphertext as Base64; separately it yields an
 * uppercase hex SHA-1 digest of a UTF-8 string. encryptBase64 and decryptBase64 round-trip only
 * with the same key string, since both derive key and IV through toKeyBytes.
 */
package app.dialogs

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 加密工具
 */
object CipherUtil{
    // UTF-8, zero-padded or truncated to 16 bytes
    private fun toKeyBytes(paramString: String) = ByteArray(16).also {
        val bytes = paramString.toByteArray()
        // Longer keys are cut at 16 bytes and shorter ones keep trailing zeros, e.g. "abc" fills 3
        // bytes and leaves 13 zero bytes.
        System.arraycopy(bytes, 0, it, 0, bytes.size.coerceAtMost(16))
    }
    // AES/CBC/PKCS5Padding
    private fun encrypt(byteArray1st: ByteArray,byteArray2nd: ByteArray,byteArray3rd: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(byteArray2nd, "AES"), IvParameterSpec(byteArray3rd))
        // PKCS5 padding always adds bytes up to a multiple of 16, so 5 plaintext bytes give 16 and
        // 16 give 32.
        return cipher.doFinal(byteArray1st)
    }
    // AES/CBC/PKCS5Padding
    private fun decrypt(byteArray1st: ByteArray,byteArray2nd: ByteArray,byteArray3rd: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(byteArray2nd, "AES"), IvParameterSpec(byteArray3rd))
        // doFinal can throw if the input length isn't a multiple of 16 or the padding fails to
        // check out, as can happen with a different key.
        return cipher.doFinal(byteArray1st)
    }
    // AES encrypt, key doubles as IV, Base64 output
    fun encryptBase64(value: String?,key: String): String?{
        val q = toKeyBytes(key)
        // A null value returns null without touching the cipher; Base64.DEFAULT output includes
        // line breaks.
        return if(value!=null) Base64.encodeToString(encrypt(value.toByteArray(),q,q),Base64.DEFAULT) else null
    }
    // Base64 input, AES decrypt, key doubles as IV
    fun decryptBase64(value: String?,key: String): String{
        val q = toKeyBytes(key)
        // Bytes go back to a String with Kotlin's default UTF-8, matching how encryptBase64
        // encoded them.
        return String(decrypt(android.util.Base64.decode(value,Base64.DEFAULT),q,q))
    }
    // Hex
    private fun toHex(data: ByteArray): String {
        val sb = StringBuilder()
        for (b in data) {
            // For a Byte, %02X prints the unsigned value as two uppercase digits, so -1 becomes
            // "FF" and a 20-byte SHA-1 digest gives 40 characters.
            val st = String.format("%02X", b)
            sb.append(st)
        }
        return sb.toString()
    }
    // uppercase
    fun sha1(input: String): String? {
        try {
            val md = MessageDigest.getInstance("SHA-1")
            val textBytes = input.toByteArray(charset("UTF-8"))
            md.update(textBytes, 0, textBytes.size)
            val sha1hash = md.digest()
            return toHex(sha1hash)
        }catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Reached only when SHA-1 or UTF-8 is unavailable, after the stack trace is printed.
        return null
    }
}
