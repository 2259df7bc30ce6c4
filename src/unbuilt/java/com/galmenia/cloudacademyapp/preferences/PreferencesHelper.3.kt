package com.galmenia.cloudacademyapp.preferences

import android.content.Context
import android.content.SharedPreferences
import utils.RandomIdGenerator
import utils.nullIfEmpty
import auth.AuthMethod

// This file shows part 6 of 7 of the PreferencesHelper class. This part holds the
// subtitle, SSO, anonymity and Wi-Fi reads, the list and queue cleanup, the session
// and access resets, and the setters for auth, device, IP, install, currency and purchase values.
// Members used here but declared in other parts:
//   private fun checkSharedPreferencesNotNull()
//   private fun <T> put(key: String, value: T)
//   private fun put(key: String, value: Long)
//   private fun put(key: String, value: Boolean)
//   fun getLPToStart(): Set<String>
//   fun getMobilePreference(): ConfigurationResponse?
//   fun getOfflineQueue(key: String): Set<String>
//   fun getUploadSet(): Set<String>
//   fun getUserId(): String?
//   fun getUserIdAnonymous(): String?
//   fun setMobilePreference(value: ConfigurationResponse)
//   fun setUserIdAnonymous(value: String)
class PreferencesHelper {

    /**
     * Held in the companion object, so every PreferencesHelper instance reads and writes the same
     * store once any one of them has run init.
     */
    companion object {
        private var prefs: SharedPreferences? = null
    }

    fun init(context: Context) {
        if (prefs == null) {
            // Only the first call opens the store; the application context keeps it from holding
            // on to an Activity.
            prefs = context.applicationContext.getSharedPreferences("user.preferences", Context.MODE_PRIVATE)
        }
    }

    fun isUserAnonymous(): Boolean {
        // With no signed-in user id, an anonymous id is created once and kept for later calls.
        if (getUserId().isNullOrEmpty()) {
            if (getUserIdAnonymous().isNullOrEmpty()) {
                setUserIdAnonymous(RandomIdGenerator().generateId())
            }
        }
        return getUserId().isNullOrEmpty()
    }

    fun setAuthMethod(value: AuthMethod) =
            put("auth_method", value.stringValue())

    fun setCurrentIp(value: String?) = put("current.ip", value)

    fun removeIDFromLPToStart(lpID: Int) {
        // An id of 0 is ignored and nothing is written.
        if (lpID == 0) return
        // Edits a fresh copy, then stores it back under the key.
        val _set = hashSetOf(*getLPToStart().toTypedArray())
        _set.remove(lpID.toString())
        val editor = prefs?.edit()
        editor?.putStringSet("lp.to.start", _set)
        editor?.apply()
    }

    fun removeIDFromOfflineQueue(key: String, idValue: String) {
        if (idValue.isEmpty()) return

        val _set = hashSetOf(*getOfflineQueue(key).toTypedArray())
        _set.remove(idValue)
        val editor = prefs?.edit()
        // An empty queue removes the per-user key instead of storing an empty set; with no user id
        // the key ends in the text null.
        if (_set.isEmpty()) {
            editor?.remove(key + getUserId())
        } else {
            editor?.putStringSet(key + getUserId(), _set)
        }
        editor?.apply()
    }

    fun removeIDFromUploadSet(sessionID: String?) {
        if (sessionID.isNullOrEmpty()) return
        val _set = hashSetOf(*getUploadSet().toTypedArray())
        _set.remove(sessionID)
        val editor = prefs?.edit()
        editor?.putStringSet("upload.queue", _set)
        editor?.apply()
    }

    fun isWifiOnly(): Boolean {
        checkSharedPreferencesNotNull()
        return prefs?.getBoolean("is.wifi.only", false) as Boolean
    }

    fun isSSOUser(): Boolean {
        // Keyed per user id, like the subtitle, purchase token and SSO provider keys.
        val key = "config.is.sso.user" + getUserId()
        checkSharedPreferencesNotNull()
        return prefs?.getBoolean(key, false) as Boolean
    }

    fun getVideoSubtitle(): String? {
        val key = "config.videoplayer.subtitle" + getUserId()
        checkSharedPreferencesNotNull()
        // The cast fails while the preferences are not initialised
        val subtitle = prefs?.getString(key, "") as String
        return subtitle.nullIfEmpty()
    }

    /**
     * Preferences for Segment
     */
    fun setFirstTimeInstallation(value: Boolean) = put("segment.app.installation", value)

    fun setHasShownSmartDownloadsDialog(value: Boolean) = put("has.shown.smart.download", value)

    fun setFirstInstallTime(value: Long) = put("first.install", value)

    /**
     * Integer division truncates: 4990000 is stored as 499.
     */
    fun setInAppPriceMicro(value: Long) =
            put("inapp.price.int", value / 10000)

    fun setInAppCurrency(value: String) = put("inapp.currency", value)

    fun setInAppPrice(value: String) = put("inapp.price", value)


    fun setDeviceId(value: String) = put("device_id", value)

    fun setDeviceType(value: String) = put("device_type", value)

    fun setInAppPurchaseToken(value: String) = put("inapp.purchase.token" + getUserId(), value)

    /**
     * The auth token is cleared separately by resetUserAccessSecret.
     */
    fun resetUserAccessKey() {
        val pref = prefs?.edit()
        pref?.remove("user.id")
        pref?.remove("user.anonym.id")
        pref?.remove("upload.queue")
        pref?.remove("upload.lecture.start.queue")
        pref?.remove("upload.lecture.end.queue")
        pref?.apply()
    }

    fun resetUserAccessSecret() {
        val pref = prefs?.edit()
        pref?.remove("auth.token")
        pref?.apply()
    }

    fun resetCAUserSession() {
        // Nothing is written when no configuration is stored.
        val configResponse = getMobilePreference() ?: return
        configResponse.ca_user_session = null
        setMobilePreference(configResponse)
    }

    fun resetUserEnterprise() {
        val pref = prefs?.edit()
        pref?.remove("config.sso.providers.info" + getUserId())
        pref?.apply()
    }

    fun putPrimitiveValue(putValue: (SharedPreferences.Editor) -> Unit) {
        checkSharedPreferencesNotNull()
        // All edits made by putValue are committed together by one apply; nothing runs if the
        // store is not open.
        prefs?.edit()?.let {
            putValue.invoke(it)
            it.apply()
        }
    }
}
