package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences

/**
 * A preference edit function that puts a Long value when invoked.
 */
private class PutLongEdit(private val key: String, private val value: Long)
    : (SharedPreferences.Editor) -> Unit {
    /**
     * Only stages the Long on the editor; nothing persists until it is committed or applied.
     */
    override fun invoke(it: SharedPreferences.Editor) {
        it.putLong(key, value)
    }
}
