package com.galmenia.cloudacademyapp.networking

import g0.g_2
import k0.f_2
import up.a_2
import app.util.JsonConverter

/**
 * Key is used only in log messages. The write goes through preferenceKey.
 */
suspend fun <T : Any> g_2<f_2>.persistPreferenceAsync(
    value: T?,
    key: String,
    preferenceKey: f_2.a_2<String>
) {
    // The logged duration covers serialization and the write block together.
    val begin = System.currentTimeMillis()
    val serialized: String? = JsonConverter.serialize(value)
    // If serialization yields null, nothing is written and only an error is logged.
    if (serialized != null) {
        a { preferences ->
            preferences.c().apply {
                j(preferenceKey, serialized)
            }
        }
        a_2.a.a("persistToDataStore completed in %d ms", System.currentTimeMillis() - begin)
        a_2.a.a("Saved preference with key $key to data store, value: $serialized")
    } else {
        a_2.a.c("Error parsing serializedObject for key $key")
    }
}
