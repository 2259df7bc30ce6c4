package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences

/**
 * A preference edit function that puts an Int value when invoked.
 */
private class PutIntEdit(private val key: String, private val value: Int)
    : (SharedPreferences.Editor) -> Unit {
    /**
     * Only stages the Int on the editor; nothing persists until it is committed or applied.
     */
    override fun invoke(it: SharedPreferences.Editor) {
        it.putInt(key, value)
    }
}
