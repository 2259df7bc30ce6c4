/*
 * Reports a throwable from a failed local cache update to Crashlytics through the logError
 * extension, labelled with NetworkService's simple class name and a fixed message.
 */
package com.galmenia.cloudacademyapp.networking

import app.util.logError
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal object CacheUpdateErrorReporter : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().logError(
            throwable,
            NetworkService::class.java.simpleName,
            "Error while updating local cache"
        )
    }
}
