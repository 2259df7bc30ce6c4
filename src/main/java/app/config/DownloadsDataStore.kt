/*
 * Gives every Context the same Preferences DataStore, stored under the name downloads_cache.
 */
package app.config

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.downloadsDataStore: DataStore<Preferences> by preferencesDataStore(name = "downloads_cache")
