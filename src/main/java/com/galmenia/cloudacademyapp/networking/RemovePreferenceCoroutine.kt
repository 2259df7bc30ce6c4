/*
 * Suspends while removing one entry from the DataStore by copying the current preferences and
 * dropping the given key. The plain string key only labels the log line.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import timber.log.Timber

suspend fun DataStore<Preferences>.removePreferenceAsync(
    key: String,
    preferenceKey: Preferences.Key<String>
) {
    updateData { preferences ->
        preferences.toMutablePreferences().apply {
            remove(preferenceKey)
        }
    }
    Timber.d("Removed preference with key $key to data store")
}
