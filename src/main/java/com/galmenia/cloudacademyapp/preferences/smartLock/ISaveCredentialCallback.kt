package com.galmenia.cloudacademyapp.preferences.smartLock

/**
 * Result of IdentityManager.saveCredentials. The failure is null when there was no credential to
 * save.
 */
interface ISaveCredentialCallback {
    fun successfullySavedCredential()
    fun failedSavedCredential(error: Throwable?)
}
