package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences
import l5.AuthMethod

// Stores and reads app settings in shared preferences.
object PreferencesHelper {

    private const val DEVICE_ID = "device_id"
    private const val DEVICE_TYPE = "device_type"
    private const val CURRENT_IP = "current.ip"
    private const val LP_TO_START_SET = "lp.to.start"
    private const val UPLOAD_SET = "upload.queue"
    private const val AUTH_METHOD = "auth_method"

    private var prefs: SharedPreferences? = null

    private fun checkSharedPreferencesNotNull() {
        if (prefs == null) {
            throw RuntimeException("Initialize PreferencesHelper with #initWith(context) first.")
        }
    }

    private inline fun <reified T> get(key: String, defaultValue: T): T {
        checkSharedPreferencesNotNull()
        // Types outside this list return defaultValue without reading storage.
        return when (T::class) {
            String::class -> prefs?.getString(key, defaultValue as String) as T
            Int::class -> prefs?.getInt(key, defaultValue as Int) as T
            Float::class -> prefs?.getFloat(key, defaultValue as Float) as T
            Boolean::class -> prefs?.getBoolean(key, defaultValue as Boolean) as T
            Long::class -> prefs?.getLong(key, defaultValue as Long) as T
            Set::class -> prefs?.getStringSet(key, defaultValue as Set<String>) as T
            else -> defaultValue
        }
    }

    private inline fun <reified T> put(key: String, value: T) {
        checkSharedPreferencesNotNull()
        with(prefs?.edit()) {
            // Only String and Set values can be written; any other type throws.
            when (T::class) {
                String::class -> this?.putString(key, value as? String)
                Set::class -> this?.putStringSet(key, value as? Set<String>)
                else -> throw RuntimeException("Type ${T::class.java} not supported")
            }
            this?.apply()
        }
    }

    private fun remove(key: String) {
        checkSharedPreferencesNotNull()
        with(prefs?.edit()) {
            this?.remove(key)
            this?.apply()
        }
    }

    fun addIDToLPToStart(lpID: Int) {
        // An id of zero is never stored.
        if (lpID == 0) return
        // A fresh set is built because SharedPreferences forbids modifying the set it returns. A
        // duplicate id adds nothing.
        val set = hashSetOf<String>()
        set.addAll(getLPToStart())
        set.add(lpID.toString())
        with(prefs?.edit()) {
            this?.putStringSet(LP_TO_START_SET, set)
            this?.apply()
        }
    }

    fun addIDToUploadSet(sessionID: String?) {
        if (sessionID.isNullOrEmpty()) return
        val set = hashSetOf<String>()
        set.addAll(getUploadSet())
        set.add(sessionID)
        with(prefs?.edit()) {
            this?.putStringSet(UPLOAD_SET, set)
            this?.apply()
        }
    }

    fun getAuthMethod(): AuthMethod {
        // The stored value must match one AuthMethod value, or first() throws; an unset key falls
        // back to "password".
        return AuthMethod.values().first { it.value == get(AUTH_METHOD, "password") }
    }

    fun getCurrentIp(): String {
        return get(CURRENT_IP, "0.0.0.0")
    }

    fun getDeviceId(): String {
        return get(DEVICE_ID, "")
    }

    fun getDeviceType(): String {
        return get(DEVICE_TYPE, "")
    }

    fun getDownloadedCoursesQueue(): Map<String, Set<String>> {
        val coursesToDownload = hashMapOf<String, Set<String>>()
        // Without prior initialization this fails with a null-pointer error instead of the
        // initialization message.
        prefs!!.all!!.keys.forEach {
            // Only keys holding both the marker and an underscore are collected, e.g.
            // "courses.to.download_42".
            if (it.contains("courses.to.download") && it.contains("_")) {
                coursesToDownload[it] = prefs?.getStringSet(it, setOf()) ?: setOf()
            }
        }
        return coursesToDownload
    }

}
