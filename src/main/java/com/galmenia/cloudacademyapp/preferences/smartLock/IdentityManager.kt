/*
 * Wraps the Play services Credentials API for one activity, so that it can read a stored password
 * credential and save a new one. Results reach the caller through two callback fields, which
 * getUserCredentials and saveCredentials set each time they are called. When the API needs the
 * user to act, the code launches a resolution with one of two request codes. The host activity
 * must then pass its onActivityResult arguments to handleResults for reads and to
 * handleCredentialSaveResults for saves. Each of those methods acts only on its own code. A later
 * get or save call replaces the earlier callback, so only the latest caller hears the outcome.
 */
package com.galmenia.cloudacademyapp.preferences.smartLock

import android.app.Activity
import android.content.Intent
import android.content.IntentSender

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.common.api.ResolvableApiException

import com.google.android.gms.tasks.Task

import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions

/**
 * Class that manage credentials
 */
class IdentityManager(val activity: Activity) {
    /**
     * The two request codes keep read resolutions apart from save resolutions when activity
     * results come back; both handlers ignore any other code.
     */
    companion object {
        private const val IDENTITY_MANAGER_RC = 10003
        private const val IDENTITY_MANAGER_SAVE_RC = 10004
    }
    /**
     * The options are built once per instance, and forceEnableSaveDialog asks the API to show its
     * save prompt.
     */
    private val credentialOptions: CredentialsOptions = CredentialsOptions.Builder().forceEnableSaveDialog().build()
    val credentialsClient: CredentialsClient  = Credentials.getClient(activity, credentialOptions)
    /**
     * This callback is kept in a field because a read that needs UI finishes later, in
     * handleResults, rather than in the task listener; while it is null, every report is skipped.
     */
    private var mGetCredentialCallback: IGetCredentialCallback? = null
    /**
     * This callback is kept for the same reason as the read callback, since a save that needs UI
     * finishes in handleCredentialSaveResults.
     */
    private var mSaveCredentialCallback: ISaveCredentialCallback? = null

    /**
     *  Passes a retrieved credential to the get-credential callback
     */
    private fun credentialRetrieved(credential: Credential) {
        mGetCredentialCallback?.successfullyRetrievedCredentials(credential)
    }

    /**
     * Resolve Status checks if there credentials to load. Saved credentials are launched from activity.onActivityResult()
     *
     * @param mResolvableException exception to resolve
     */
    private fun resolveStatus(mResolvableException: ResolvableApiException) {
        try {
            // The result arrives in the activity's onActivityResult with IDENTITY_MANAGER_RC and
            // reaches the caller only if the activity forwards it to handleResults.
            mResolvableException.startResolutionForResult(activity, IDENTITY_MANAGER_RC)
        } catch (ex: IntentSender.SendIntentException) {
            mGetCredentialCallback?.failedRetrievedCredential(ex)
        }

    }


    /**
     * Get user credentials searches for credentials
     *
     * @param credentialCallback interface handler
     */
    fun getUserCredentials(credentialCallback: IGetCredentialCallback?) {
        // The callback is stored before the request starts, so both the direct listener and a
        // later handleResults call report to it.
        mGetCredentialCallback = credentialCallback
        val mRequest: CredentialRequest

        // The request asks only for password-based credentials.
        mRequest = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
        credentialsClient.request(mRequest).addOnCompleteListener{ credentialRequestResult: Task<CredentialRequestResponse> ->

            if (credentialRequestResult.isSuccessful()) {
                val mCredentialResult: CredentialRequestResponse? = credentialRequestResult.getResult()
                var mProtectedCredential = mCredentialResult?.getCredential()
                credentialRetrieved( mProtectedCredential!!)
            } else {
                if (credentialRequestResult.getException() is ResolvableApiException) {
                    // This requires showing UI to resolve the read request.
                    val resolvableException = credentialRequestResult.getException() as ResolvableApiException

                    // Any resolvable failure except status code 4 starts the resolution UI; status
                    // code 4 is reported to the callback at once, with no UI.
                    if (resolvableException.statusCode != 4)
                        resolveStatus(resolvableException)
                    else
                        mGetCredentialCallback?.failedRetrievedCredential(resolvableException)
                } else {
                    // A failure that cannot be resolved passes its exception to the callback
                    // unchanged.
                    mGetCredentialCallback?.failedRetrievedCredential(credentialRequestResult.getException())
                }
            }
        }

    }

    /**
     * Handle credential saved results
     *
     * @param mRequestCode representing request
     * @param mResultCode  result
     * @param mData        from onActivityResult
     */
    fun handleCredentialSaveResults(mRequestCode: Int, mResultCode: Int, mData: Intent?) {
        // RESULT_OK reports success; any other result code, such as a cancelled prompt, reports a
        // generic failure.
        if (mRequestCode == IDENTITY_MANAGER_SAVE_RC) {
            if (mResultCode == Activity.RESULT_OK) {
                mSaveCredentialCallback?.successfullySavedCredential()
            } else {
                mSaveCredentialCallback?.failedSavedCredential(Throwable("Failed saving credentials"))
            }

        }
    }

    /**
     * Handle results
     *
     * @param mRequestCode representing request
     * @param mResultCode  result
     * @param mData        from onActivityResult
     */
    fun handleResults(mRequestCode: Int, mResultCode: Int, mData: Intent?) {
        // Success needs RESULT_OK, a non-null Intent and a Credential extra inside it; if any of
        // these is missing, a generic failure is reported.
        if (mRequestCode == IDENTITY_MANAGER_RC) {
            if (mResultCode == Activity.RESULT_OK && mData != null) {
                val mCredential = mData.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                if (mCredential != null) {
                    credentialRetrieved(mCredential)
                } else {
                    mGetCredentialCallback?.failedRetrievedCredential(Throwable("Failed to get credentials"))
                }
            } else {
                mGetCredentialCallback?.failedRetrievedCredential(Throwable("Failed to get credentials"))


            }
        }
    }

    /**
     * Save credentials saves credentials given
     *
     * @param mSLCredentials credential to save
     * @param saveCredentialCallback interface handler
     */
    fun saveCredentials(mSLCredentials: Credential?, saveCredentialCallback: ISaveCredentialCallback?) {
        // The field is replaced before the null check, so even a call that saves nothing replaces
        // the earlier save callback.
        mSaveCredentialCallback = saveCredentialCallback
        if (mSLCredentials != null) {
            credentialsClient.save(mSLCredentials).addOnCompleteListener{ task: Task<Void?> ->
                if (task.isSuccessful()) {
                    mSaveCredentialCallback?.successfullySavedCredential()

                } else {
                    // Try to resolve the save request.
                    val e = task.getException()
                    if (e is ResolvableApiException) {
                        try {
                            // The outcome comes back through onActivityResult with
                            // IDENTITY_MANAGER_SAVE_RC and is handled by
                            // handleCredentialSaveResults.
                            e.startResolutionForResult(activity, IDENTITY_MANAGER_SAVE_RC)
                        } catch (resolvableSaveException: IntentSender.SendIntentException) {
                            mSaveCredentialCallback?.failedSavedCredential(resolvableSaveException)
                        }

                    } else {
                        mSaveCredentialCallback?.failedSavedCredential(e)
                    }
                }
            }

        } else {
            // When the credential is null, no API call is made, and failure is reported at once
            // with a null throwable.
            saveCredentialCallback?.failedSavedCredential(null)
        }

    }

}
