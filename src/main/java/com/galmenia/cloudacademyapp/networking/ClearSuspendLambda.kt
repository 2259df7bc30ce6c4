/*
 * Suspending action that removes every entry from the MutablePreferences it is given.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.preferences.core.MutablePreferences

internal object ClearSuspendLambda : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(it: MutablePreferences) {
    it.clear()
  }
}
