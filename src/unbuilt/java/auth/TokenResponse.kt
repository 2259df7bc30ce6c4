/*
 * Holds the tokens, type, expiry and scope given at construction, each tagged with
 * AccessDenialType and a snake_case key. It exposes the access, id and refresh tokens.
 */
package auth

import java.util.Date
import json.AccessDenialType

open class TokenResponse(
        @field:AccessDenialType("id_token") private val idToken: String,
        @field:AccessDenialType("access_token") private val accessToken: String,
        @field:AccessDenialType("token_type") private val type: String,
        @field:AccessDenialType("refresh_token") private val refreshToken: String?,
        @field:AccessDenialType("expires_at") private val expiresAt: Date,
        @field:AccessDenialType("scope") private val scope: String?
) {

    /**
     * This is the only mutable field. It stays null until setRecoveryCode is called.
     */
    @field:AccessDenialType("recovery_code")
    private var recoveryCode: String? = null

    fun setRecoveryCode(recoveryCode: String?) {
        this.recoveryCode = recoveryCode
    }

    fun getAccessToken(): String{
        return this.accessToken
    }

    fun getIdToken(): String{
        return this.idToken
    }

    fun getRefreshToken(): String?{
        return this.refreshToken
    }

}
