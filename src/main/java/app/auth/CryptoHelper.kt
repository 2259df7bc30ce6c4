package app.auth

import app.dialogs.CipherUtil
import com.apollographql.apollo.api.Input

/**
 * Encrypts registration secrets before they are sent. A null value gives an absent input, so the
 * field is left out of the request.
 */
object CryptoHelper {
    private const val KEY = "YOUR_REGISTRATION_KEY"

    fun encrypt(value: String?): Input<String?> =
        Input.fromNullable(CipherUtil.encryptBase64(value, KEY))
}
