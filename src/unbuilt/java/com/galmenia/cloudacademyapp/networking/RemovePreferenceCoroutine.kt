package com.galmenia.cloudacademyapp.networking

import g0.g_2
import k0.f_2
import up.a_2

suspend fun g_2<f_2>.removePreferenceAsync(
    key: String,
    preferenceKey: f_2.a_2<String>
) {
    // Key only labels the log line. Removal uses preferenceKey.
    a { preferences ->
        preferences.c().apply {
            i(preferenceKey)
        }
    }
    a_2.a.a("Removed preference with key $key to data store")
}
