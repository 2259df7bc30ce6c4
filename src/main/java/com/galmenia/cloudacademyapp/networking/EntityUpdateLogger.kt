/*
 * Callback for a finished entity cache write that writes one fixed debug message, whatever the
 * contents of the cached file it receives.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.logging.Logger

internal object EntityUpdateLogger : (CachedFile<Entity>) -> Unit {
    override fun invoke(cache: CachedFile<Entity>) {
        Logger.d("entity updated local storage")
    }
}
