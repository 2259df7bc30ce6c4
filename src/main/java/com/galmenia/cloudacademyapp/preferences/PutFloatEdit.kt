package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences

/**
 * A preference edit function that puts a Float value when invoked.
 */
private class PutFloatEdit(private val key: String, private val value: Float)
    : (SharedPreferences.Editor) -> Unit {
    /**
     * Only stages the Float on the editor; nothing persists until the editor is committed or
     * applied.
     */
    override fun invoke(it: SharedPreferences.Editor) {
        it.putFloat(key, value)
    }
}
