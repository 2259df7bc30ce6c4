package com.galmenia.cloudacademyapp.preferences.smartLock

import com.google.android.gms.auth.api.credentials.Credential

/**
 * Result of IdentityManager.getUserCredentials: the stored credential, or the failure.
 */
interface IGetCredentialCallback {
    fun successfullyRetrievedCredentials(credential: Credential)
    fun failedRetrievedCredential(error: Throwable?)
}
