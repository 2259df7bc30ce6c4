/*
 * Serializes a value to JSON with JsonConverter and stores the string under the given DataStore
 * preference key. It logs how long the write took.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import timber.log.Timber
import app.util.JsonConverter

suspend fun <T : Any> DataStore<Preferences>.persistPreferenceAsync(
    value: T?,
    key: String,
    preferenceKey: Preferences.Key<String>
) {
    val begin = System.currentTimeMillis()
    val serialized: String? = JsonConverter.serialize(value)
    // When serialization gives null, nothing is written and an error is logged instead. The plain
    // string key only appears in log messages.
    if (serialized != null) {
        updateData { preferences ->
            preferences.toMutablePreferences().apply {
                set(preferenceKey, serialized)
            }
        }
        Timber.d("persistToDataStore completed in %d ms", System.currentTimeMillis() - begin)
        Timber.d("Saved preference with key $key to data store, value: $serialized")
    } else {
        Timber.e("Error parsing serializedObject for key $key")
    }
}
