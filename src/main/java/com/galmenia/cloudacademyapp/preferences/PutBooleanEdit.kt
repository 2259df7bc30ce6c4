package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences

/**
 * A preference edit function that puts a Boolean value when invoked.
 */
private class PutBooleanEdit(private val key: String, private val value: Boolean)
    : (SharedPreferences.Editor) -> Unit {
    /**
     * Only stages the Boolean on the editor; nothing persists until the editor is committed or
     * applied.
     */
    override fun invoke(it: SharedPreferences.Editor) {
        it.putBoolean(key, value)
    }
}
