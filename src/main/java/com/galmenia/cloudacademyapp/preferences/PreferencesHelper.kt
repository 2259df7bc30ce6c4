/*
 * Keeps the app's settings in one SharedPreferences file, "user.preferences", which init opens
 * once and every member then reads and writes. Reads go through a reified get that picks the typed
 * getter from the default value's type. Writes go through a reified put for strings and string
 * sets, or through Int, Float, Boolean and Long overloads that write via putPrimitiveValue. Each
 * write ends with apply. Many keys get the current getUserId value appended, so per-user settings
 * follow whoever is signed in. init must run first: the guarded calls throw a RuntimeException
 * before it, while the reset methods then quietly do nothing.
 */
package com.galmenia.cloudacademyapp.preferences

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.auth.AuthMethod
import app.util.JsonConverter
import app.util.RandomIdGenerator
import app.util.nullIfEmpty
import app.util.serialize
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig

// Stores and reads app settings in shared preferences.
object PreferencesHelper {

    /**
     * Same string as Constants.DEVICE_ID and the literal that setDeviceId writes, so getDeviceId
     * reads that entry.
     */
    private const val DEVICE_ID = "device_id"
    private const val DEVICE_TYPE = "device_type"
    private const val CURRENT_IP = "current.ip"
    private const val LP_TO_START_SET = "lp.to.start"
    /**
     * Same key as UPLOAD_QUEUE, so addIDToUploadSet writes the entry that getUploadSet and
     * removeIDFromUploadSet read.
     */
    private const val UPLOAD_SET = "upload.queue"
    private const val AUTH_METHOD = "auth_method"

    /**
     * These are only prefixes: the video getters append the user id, which gives the same keys the
     * setters build from Constants.CONFIG_VIDEO_SPEED and CONFIG_VIDEO_QUALITY.
     */
    private const val VIDEOPLAYER_SPEED = "config.videoplayer.speed"
    private const val VIDEOPLAYER_QUALITY = "config.videoplayer.quality"

    private const val USER_ID = "user.id"

    private const val UPLOAD_QUEUE = "upload.queue"

    /**
     * Equal to Constants.SUBSCRIPTION_INFO, which is the key setUserData writes.
     */
    private const val SUBSCRIPTION_INFO_NEWFORMAT = "subcription.info.newformat"

    private const val USER_ANONYM_ID = "user.anonym.id"

    /**
     * Null until init runs; every member reads and writes through this single handle.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Precondition for get, put, remove and the other guarded members: init must have set prefs.
     */
    private fun checkSharedPreferencesNotNull() {
        if (prefs == null) {
            throw RuntimeException("Initialize PreferencesHelper with #initWith(context) first.")
        }
    }

    /**
     * Chooses the getter from the reified type of defaultValue. For example, get(OPEN_COUNT, 0)
     * makes T Int and calls getInt. A type with no branch gets defaultValue back and nothing is
     * read.
     */
    private inline fun <reified T> get(key: String, defaultValue: T): T {
        checkSharedPreferencesNotNull()
        return when (T::class) {
            String::class -> prefs?.getString(key, defaultValue as String) as T
            Int::class -> prefs?.getInt(key, defaultValue as Int) as T
            Float::class -> prefs?.getFloat(key, defaultValue as Float) as T
            Boolean::class -> prefs?.getBoolean(key, defaultValue as Boolean) as T
            Long::class -> prefs?.getLong(key, defaultValue as Long) as T
            // Covers calls with a default such as setOf<String>(), where T is a Set.
            Set::class -> prefs?.getStringSet(key, defaultValue as Set<String>) as T
            else -> defaultValue
        }
    }

    /**
     * Only strings and string sets are handled here, and any other reified type throws. Int,
     * Float, Boolean and Long arguments never reach this, because Kotlin picks the non-generic
     * overloads at the end of the object over this generic one.
     */
    private inline fun <reified T> put(key: String, value: T) {
        checkSharedPreferencesNotNull()
        with(prefs?.edit()) {
            when (T::class) {
                String::class -> this?.putString(key, value as? String)
                Set::class -> this?.putStringSet(key, value as? Set<String>)
                else -> throw RuntimeException("Type ${T::class.java} not supported")
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following get already sees the new value.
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

    /**
     * An id of 0 is ignored. The stored set is copied into a new HashSet, so the instance the
     * preferences returned is not changed in place. Adding 7 to {"5"} stores {"5","7"}, and adding
     * 5 again leaves the contents as they were.
     */
    fun addIDToLPToStart(lpID: Int) {
        if (lpID == 0) return
        val set = hashSetOf<String>()
        set.addAll(getLPToStart())
        set.add(lpID.toString())
        with(prefs?.edit()) {
            this?.putStringSet(LP_TO_START_SET, set)
            this?.apply()
        }
    }

    /**
     * A null or empty session id is ignored. Otherwise the id is added to a copy of the upload
     * set, which is written back under the shared upload key.
     */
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
        // With nothing stored, the value is "password". first throws NoSuchElementException when
        // no AuthMethod's value equals the stored string.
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

    /**
     * Collects every key that contains both "courses.to.download" and "_".
     * "courses.to.download_12" is taken, but a bare "courses.to.download" is not. The !! calls
     * throw NullPointerException before init, instead of the guard's message.
     */
    fun getDownloadedCoursesQueue(): Map<String, Set<String>> {
        val coursesToDownload = hashMapOf<String, Set<String>>()
        prefs!!.all!!.keys.forEach {
            if (it.contains("courses.to.download") && it.contains("_")) {
                coursesToDownload[it] = prefs?.getStringSet(it, setOf()) ?: setOf()
            }
        }
        return coursesToDownload
    }

    /**
     * def::class is HashSet, so only the HashSet branch runs. The result is the stored set, or the
     * empty def when the key is absent.
     */
    fun getUploadSet(): Set<String> {
        val def = HashSet<String>()
        checkSharedPreferencesNotNull()
        @Suppress("UNCHECKED_CAST")
        return when (def::class) {
            String::class -> prefs?.getString(UPLOAD_QUEUE, def as String)
            Int::class -> prefs?.getInt(UPLOAD_QUEUE, def as Int)
            Float::class -> prefs?.getFloat(UPLOAD_QUEUE, def as Float)
            Boolean::class -> prefs?.getBoolean(UPLOAD_QUEUE, def as Boolean)
            Long::class -> prefs?.getLong(UPLOAD_QUEUE, def as Long)
            HashSet::class -> prefs?.getStringSet(UPLOAD_QUEUE, def)
            else -> def
        } as HashSet<String>
    }

    fun getUserData(): NewUserResponse? {
        checkSharedPreferencesNotNull()
        // The when subject is the constant String::class, so only the String branch is ever
        // evaluated.
        val defData: String = when (String::class) {
            String::class -> prefs?.getString(SUBSCRIPTION_INFO_NEWFORMAT, "")
            Int::class -> prefs?.getInt(SUBSCRIPTION_INFO_NEWFORMAT, "".toInt())
            Float::class -> prefs?.getFloat(
                SUBSCRIPTION_INFO_NEWFORMAT, "".toFloat()
            )
            Boolean::class -> prefs?.getBoolean(SUBSCRIPTION_INFO_NEWFORMAT, false)
            Long::class -> prefs?.getLong(SUBSCRIPTION_INFO_NEWFORMAT, "".toLong())
            Set::class -> prefs?.getStringSet(SUBSCRIPTION_INFO_NEWFORMAT, emptySet())
            else -> ""
        } as String

        // Fall back to the per-user key when the shared entry is empty.
        if (defData.isEmpty()) {
            // The fallback key is the prefix plus the user id: user "42" gives
            // "subcription.info.newformat42". A null id is written into the template as "null".
            @Suppress("NAME_SHADOWING")
            val defData = "$SUBSCRIPTION_INFO_NEWFORMAT${getUserId()}"
            checkSharedPreferencesNotNull()
            return JsonConverter.fromJson(when (String::class) {
                String::class -> prefs?.getString(defData, "")
                Int::class -> prefs?.getInt(defData, "".toInt())
                Float::class -> prefs?.getFloat(defData, "".toFloat())
                Boolean::class -> prefs?.getBoolean(defData, false)
                Long::class -> prefs?.getLong(defData, "".toLong())
                Set::class -> prefs?.getStringSet(defData, emptySet())
                else -> ""
            } as String, NewUserResponse::class.java
            )
        }

        // A non-empty shared entry is parsed as a NewUserResponse, and the per-user key is then
        // not read.
        return JsonConverter.fromJson(defData, NewUserResponse::class.java)
    }

    /**
     * Reads "user.id", which setUserId writes and resetUserAccessKey removes, and passes the
     * string through nullIfEmpty.
     */
    fun getUserId(): String? {
        checkSharedPreferencesNotNull()
        val defData: String = when (String::class) {
            String::class -> prefs?.getString(USER_ID, "")
            Int::class -> prefs?.getInt(USER_ID, "".toInt())
            Float::class -> prefs?.getFloat(USER_ID, "".toFloat())
            Boolean::class -> prefs?.getBoolean(USER_ID, false)
            Long::class -> prefs?.getLong(USER_ID, "".toLong())
            Set::class -> prefs?.getStringSet(USER_ID, emptySet())
            else -> ""
        } as String

        return defData.nullIfEmpty()
    }

    /**
     * The anonymous id is written by setUserIdAnonymous and by isUserAnonymous. setUserId and
     * resetUserAccessKey remove it.
     */
    fun getUserIdAnonymous(): String? {
        checkSharedPreferencesNotNull()

        val defData: String = when (String::class) {
            String::class -> prefs?.getString(USER_ANONYM_ID, "")
            Int::class -> prefs?.getInt(USER_ANONYM_ID, "".toInt())
            Float::class -> prefs?.getFloat(USER_ANONYM_ID, "".toFloat())
            Boolean::class -> prefs?.getBoolean(USER_ANONYM_ID, false)
            Long::class -> prefs?.getLong(USER_ANONYM_ID, "".toLong())
            Set::class -> prefs?.getStringSet(USER_ANONYM_ID, emptySet())
            else -> ""
        } as String

        return defData.nullIfEmpty()
    }

    /**
     * Reads the per-user key: user "42" reads "config.videoplayer.quality42". With nothing stored,
     * it returns the ordinal of VideoFormat.RES_720P.
     */
    fun getVideoQuality(): Int {
        @Suppress("NAME_SHADOWING")
        val VIDEOPLAYER_QUALITY = "$VIDEOPLAYER_QUALITY${getUserId()}"
        var defData: Int = VideoFormat.RES_720P.ordinal
        checkSharedPreferencesNotNull()
        @Suppress("UNCHECKED_CAST")
        defData = when (Int::class) {
            String::class -> prefs?.getString(VIDEOPLAYER_QUALITY, defData as String)
            Int::class -> prefs?.getInt(VIDEOPLAYER_QUALITY, defData)
            Float::class -> prefs?.getFloat(VIDEOPLAYER_QUALITY, defData as Float)
            Boolean::class -> prefs?.getBoolean(VIDEOPLAYER_QUALITY, defData as Boolean)
            Long::class -> prefs?.getLong(VIDEOPLAYER_QUALITY, defData as Long)
            Set::class -> prefs?.getStringSet(VIDEOPLAYER_QUALITY, defData as Set<String>)
            else -> defData
        } as Int

        return defData
    }

    /**
     * Same per-user key scheme as getVideoQuality, with 0 returned when no speed is stored.
     */
    fun getVideoSpeed(): Int {
        @Suppress("NAME_SHADOWING")
        val VIDEOPLAYER_SPEED = "$VIDEOPLAYER_SPEED${getUserId()}"
        var defData: Int = 0
        checkSharedPreferencesNotNull()
        @Suppress("UNCHECKED_CAST")
        defData = when (Int::class) {
            String::class -> prefs?.getString(VIDEOPLAYER_SPEED, defData as String)
            Int::class -> prefs?.getInt(VIDEOPLAYER_SPEED, defData)
            Float::class -> prefs?.getFloat(VIDEOPLAYER_SPEED, defData as Float)
            Boolean::class -> prefs?.getBoolean(VIDEOPLAYER_SPEED, defData as Boolean)
            Long::class -> prefs?.getLong(VIDEOPLAYER_SPEED, defData as Long)
            Set::class -> prefs?.getStringSet(VIDEOPLAYER_SPEED, defData as Set<String>)
            else -> defData
        } as Int
        return defData
    }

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

    fun init(context: Context) {
        // Only the first call opens the file, and later calls are ignored whatever context they
        // pass. The application context is used, so the handle is not tied to the component that
        // passed it.
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences("user.preferences", Context.MODE_PRIVATE)
        }
    }

    /**
     * Has a side effect. When there is no user id and no anonymous id, a new random anonymous id
     * is generated and stored before returning. The result is true exactly when no user id is
     * stored.
     */
    fun isUserAnonymous(): Boolean {
        if (getUserId().isNullOrEmpty()) {
            if (getUserIdAnonymous().isNullOrEmpty()) {
                setUserIdAnonymous(RandomIdGenerator().generateId())
            }
        }
        return getUserId().isNullOrEmpty()
    }

    /**
     * Stores stringValue(), while getAuthMethod matches the stored string against each entry's
     * value.
     */
    fun setAuthMethod(value: AuthMethod) =
            put("auth_method", value.stringValue())

    fun setCurrentIp(value: String?) = put("current.ip", value)

    /**
     * Mirrors addIDToLPToStart: 0 is ignored, and the set is rewritten even when the id was not in
     * it.
     */
    fun removeIDFromLPToStart(lpID: Int) {
        if (lpID == 0) return
        val _set = hashSetOf(*getLPToStart().toTypedArray())
        _set.remove(lpID.toString())
        val editor = prefs?.edit()
        editor?.putStringSet("lp.to.start", _set)
        editor?.apply()
    }

    /**
     * The queue key gets the user id appended: key "resources.download" with user "7" edits
     * "resources.download7".
     */
    fun removeIDFromOfflineQueue(key: String, idValue: String) {
        if (idValue.isEmpty()) return

        val _set = hashSetOf(*getOfflineQueue(key).toTypedArray())
        _set.remove(idValue)
        val editor = prefs?.edit()
        if (_set.isEmpty()) {
            // Removing the entry when the last id goes leaves no empty set stored under the key.
            editor?.remove(key + getUserId())
        } else {
            editor?.putStringSet(key + getUserId(), _set)
        }
        editor?.apply()
    }

    /**
     * Removes the id from a copy of the upload set and writes the copy back under "upload.queue".
     */
    fun removeIDFromUploadSet(sessionID: String?) {
        if (sessionID.isNullOrEmpty()) return
        val _set = hashSetOf(*getUploadSet().toTypedArray())
        _set.remove(sessionID)
        val editor = prefs?.edit()
        editor?.putStringSet("upload.queue", _set)
        editor?.apply()
    }

    /**
     * Defaults to false. setWifiOnly writes the same "is.wifi.only" key.
     */
    fun isWifiOnly(): Boolean {
        checkSharedPreferencesNotNull()
        return prefs?.getBoolean("is.wifi.only", false) as Boolean
    }

    /**
     * Per-user flag, written by setSSOUser under the same prefix plus the user id.
     */
    fun isSSOUser(): Boolean {
        val key = "config.is.sso.user" + getUserId()
        checkSharedPreferencesNotNull()
        return prefs?.getBoolean(key, false) as Boolean
    }

    /**
     * Reads the key that setVideoSubtitle writes: prefix plus user id.
     */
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

    /**
     * A Boolean argument, so the Boolean overload writes it through putPrimitiveValue.
     */
    fun setHasShownSmartDownloadsDialog(value: Boolean) = put("has.shown.smart.download", value)

    /**
     * Long overload. The firstInstallTime property reads this key and returns -1 when it was never
     * set.
     */
    fun setFirstInstallTime(value: Long) = put("first.install", value)

    /**
     * Integer division truncates: 4_995_000 is stored as 499.
     */
    fun setInAppPriceMicro(value: Long) =
            put("inapp.price.int", value / 10000)

    fun setInAppCurrency(value: String) = put("inapp.currency", value)

    fun setInAppPrice(value: String) = put("inapp.price", value)


    fun setDeviceId(value: String) = put("device_id", value)

    fun setDeviceType(value: String) = put("device_type", value)

    /**
     * Stored per user, so each signed-in user keeps a separate token entry.
     */
    fun setInAppPurchaseToken(value: String) = put("inapp.purchase.token" + getUserId(), value)

    /**
     * Removes the user id, the anonymous id and the three upload queues in one editor, so all five
     * removals are applied together. With no check, a null prefs makes this do nothing.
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

    /**
     * Removes the key that getToken reads. The refresh token stays.
     */
    fun resetUserAccessSecret() {
        val pref = prefs?.edit()
        pref?.remove("auth.token")
        pref?.apply()
    }

    /**
     * Returns early when no configuration is stored. Otherwise it clears ca_user_session and
     * serializes the whole response back under CONFIG_SSO_PROVIDERS.
     */
    fun resetCAUserSession() {
        val configResponse = getMobilePreference() ?: return
        configResponse.ca_user_session = null
        setMobilePreference(configResponse)
    }

    /**
     * Removes only the current user's provider info entry: prefix plus user id.
     */
    fun resetUserEnterprise() {
        val pref = prefs?.edit()
        pref?.remove("config.sso.providers.info" + getUserId())
        pref?.apply()
    }

    /**
     * Opens one editor, lets the caller write any number of values into it, then applies them
     * together. The primitive put overloads each use it for a single write.
     */
    fun putPrimitiveValue(putValue: (SharedPreferences.Editor) -> Unit) {
        checkSharedPreferencesNotNull()
        prefs?.edit()?.let {
            putValue.invoke(it)
            it.apply()
        }
    }

// Setters that store values in shared preferences, the primitive put overloads
// and the Constants holder. Members used here that are declared elsewhere in
// this class:
//   private fun checkSharedPreferencesNotNull()
//   private fun <T> put(key: String, value: T)
//   private fun remove(key: String)
//   val userId: String
//   fun putPrimitiveValue(putValue: (SharedPreferences.Editor) -> Unit)

    fun setLastUsedEmail(value: String) {
        put(Constants.CONFIG_LAST_USED_EMAIL, value)
    }

    /**
     * getMobilePreference parses this serialized string back, and resetCAUserSession rewrites it.
     */
    fun setMobilePreference(value: ConfigurationResponse?) {
        put(Constants.CONFIG_SSO_PROVIDERS, value.serialize())
    }

    fun setNeedsDownloadDialog(value: Boolean) {
        put(Constants.NEEDS_DOWNLOAD_DIALOG, value)
    }

    fun setNewVersionTrigger(value: Boolean) {
        put(Constants.NEW_VERSION_TRIGGER, value)
    }

    fun setOpenCount(value: Int) {
        put(Constants.OPEN_COUNT, value)
    }

    /**
     * getPushNotificationToken reads this key back.
     */
    fun setPushNotificationToken(value: String?) {
        put(Constants.FCM_TOKEN, value)
    }

    fun setRefreshToken(value: String?) {
        put(Constants.REFRESH_TOKEN, value)
    }

    /**
     * Same prefix plus user id that isSSOUser reads.
     */
    fun setSSOUser(value: Boolean) {
        put(Constants.CONFIG_IS_SSO_USER + userId, value)
    }

    /**
     * A null value throws at the !!. Each field goes to its own key, and the searchConfiguration
     * property reads those keys back.
     */
    fun setSearchConfiguration(value: SearchConfig?) {
        val searchConfig = value!!
        put(Constants.GENERAL_SEARCH_INDEX, searchConfig.generalIndex)
        put(Constants.ALGOLIA_API_KEY, searchConfig.algoliaApiKey)
        put(Constants.DATE_INDEX, searchConfig.dateIndex)
        put(Constants.ALGOLIA_APP_ID, searchConfig.appId)
        put(Constants.SUGGESTION_INDEX, searchConfig.suggestionIndex)

        // The list is joined with ";": ["a","b"] gives "a;b", and a null list gives "". On
        // reading, the string is split on ";" and empty pieces are dropped, so an entry that
        // itself contains ";" comes back as several entries.
        put(
            Constants.PRODUCT_LIST,
            if (searchConfig.productList == null) ""
            else TextUtils.join(";", searchConfig.productList ?: emptyList<String>())
        )
    }

    fun setToken(value: String?) {
        put(Constants.AUTH_TOKEN, value)
    }

    /**
     * Reads "auth.token", which setToken writes and resetUserAccessSecret removes.
     */
    fun getToken(): String? = get(Constants.AUTH_TOKEN, "").nullIfEmpty()

    fun setUserData(value: NewUserResponse?) {
        put(Constants.SUBSCRIPTION_INFO, value.serialize())
    }

    /**
     * Removing the anonymous id means the next isUserAnonymous call does not generate a new one
     * while this id is non-empty.
     */
    fun setUserId(value: String?) {
        put(Constants.USER_ID, value)
        remove(Constants.USER_ID_ANONYMOUS)
    }

    fun setUserIdAnonymous(value: String?) {
        put(Constants.USER_ID_ANONYMOUS, value)
    }

    /**
     * The key is built from the userId property, which calls getUserId, so it matches
     * getVideoQuality's key.
     */
    fun setVideoQuality(value: Int) {
        put(Constants.CONFIG_VIDEO_QUALITY + userId, value)
    }

    fun setVideoSpeed(value: Int) {
        put(Constants.CONFIG_VIDEO_SPEED + userId, value)
    }

    fun setVideoSubtitle(value: String?) {
        put(Constants.CONFIG_VIDEO_SUBTITLE + userId, value)
    }

    fun setWifiOnly(value: Boolean) {
        put(Constants.IS_WIFI_ONLY, value)
    }

    // Reads that the other parts and the callers use; each reads the key its setter writes.
    fun getLPToStart(): Set<String> = get(LP_TO_START_SET, setOf<String>())

    /**
     * Reads under the given key with the user id appended, the same key removeIDFromOfflineQueue
     * edits. It returns an empty set when none is stored.
     */
    fun getOfflineQueue(key: String): Set<String> = get(key + getUserId(), setOf<String>())

    /**
     * An empty or missing entry gives null. Otherwise the stored JSON is parsed into a
     * ConfigurationResponse.
     */
    fun getMobilePreference(): ConfigurationResponse? =
        get(Constants.CONFIG_SSO_PROVIDERS, "").nullIfEmpty()?.let { JsonConverter.fromJson(it, ConfigurationResponse::class.java) }

    fun getPushNotificationToken(): String? = get(Constants.FCM_TOKEN, "").nullIfEmpty()

    // Property forms of the getters and setters above, as the Kotlin callers write them.
    val userId: String? @JvmName("userIdProp") get() = getUserId()

    /**
     * JvmName gives each accessor its own JVM name, because the default accessor names would clash
     * with the functions of the same names.
     */
    val userIdAnonymous: String? @JvmName("userIdAnonymousProp") get() = getUserIdAnonymous()

    val userData: NewUserResponse? @JvmName("userDataProp") get() = getUserData()

    /**
     * Reading this property can store a new anonymous id, just as the function does.
     */
    val isUserAnonymous: Boolean @JvmName("isUserAnonymousProp") get() = isUserAnonymous()

    /**
     * The getter and setter may share one JvmName because their JVM signatures differ: one takes
     * no argument and the other takes an Int.
     */
    var videoQuality: Int
        @JvmName("videoQualityProp") get() = getVideoQuality()
        @JvmName("videoQualityProp") set(value) = setVideoQuality(value)

    var isWifiOnly: Boolean
        @JvmName("isWifiOnlyProp") get() = isWifiOnly()
        @JvmName("isWifiOnlyProp") set(value) = setWifiOnly(value)

    /**
     * Unset or empty gives null, through the same read pattern as getToken.
     */
    var refreshToken: String?
        get() = get(Constants.REFRESH_TOKEN, "").nullIfEmpty()
        @JvmName("refreshTokenProp") set(value) = setRefreshToken(value)

    var hasShownSmartDownloadsDialog: Boolean
        get() = get(Constants.HAS_SHOWN_SMART_DOWNLOAD, false)
        @JvmName("hasShownSmartDownloadsDialogProp") set(value) = setHasShownSmartDownloadsDialog(value)

    /**
     * Defaults to true, so the dialog counts as needed until false is stored.
     */
    var needsDownloadDialog: Boolean
        get() = get(Constants.NEEDS_DOWNLOAD_DIALOG, true)
        @JvmName("needsDownloadDialogProp") set(value) = setNeedsDownloadDialog(value)

    var newVersionTrigger: Boolean
        get() = get(Constants.NEW_VERSION_TRIGGER, false)
        @JvmName("newVersionTriggerProp") set(value) = setNewVersionTrigger(value)

    var openCount: Int
        get() = get(Constants.OPEN_COUNT, 0)
        @JvmName("openCountProp") set(value) = setOpenCount(value)

    /**
     * -1 marks that no install time was ever stored.
     */
    var firstInstallTime: Long
        get() = get(Constants.FIRST_INSTALL_DATE, -1L)
        @JvmName("firstInstallTimeProp") set(value) = setFirstInstallTime(value)

    /**
     * A new SearchConfig is built on each read. Unset string fields get EMPTY_INDEX, and an unset
     * product list becomes empty.
     */
    val searchConfiguration: SearchConfig?
        get() = SearchConfig(
            generalIndex = get(Constants.GENERAL_SEARCH_INDEX, Constants.EMPTY_INDEX),
            algoliaApiKey = get(Constants.ALGOLIA_API_KEY, Constants.EMPTY_INDEX),
            dateIndex = get(Constants.DATE_INDEX, Constants.EMPTY_INDEX),
            appId = get(Constants.ALGOLIA_APP_ID, Constants.EMPTY_INDEX),
            suggestionIndex = get(Constants.SUGGESTION_INDEX, Constants.EMPTY_INDEX),
            productList = get(Constants.PRODUCT_LIST, "").split(";").filter { it.isNotEmpty() }
        )

    //PUT METHODS
    private fun put(key: String, value: Int) {
        // Kotlin picks this overload over the generic put for Int arguments, as it does for the
        // three below.
        putPrimitiveValue(putValue = { editor -> editor.putInt(key, value) })
    }

    private fun put(key: String, value: Float) {
        putPrimitiveValue(putValue = { editor -> editor.putFloat(key, value) })
    }

    private fun put(key: String, value: Boolean) {
        putPrimitiveValue(putValue = { editor -> editor.putBoolean(key, value) })
    }

    private fun put(key: String, value: Long) {
        putPrimitiveValue(putValue = { editor -> editor.putLong(key, value) })
    }

    /**
     * Key names used by the setters and properties. Several equal the private constants at the
     * top, so both sets of names reach the same entries.
     */
    object Constants {
        /**
         * The same name that init passes to getSharedPreferences.
         */
        const val USER_FILE = "user.preferences"
        const val AUTH_TOKEN = "auth.token"
        const val AUTH_METHOD = "auth_method"
        const val AUTH_PROVIDER = "auth_provider"
        const val REFRESH_TOKEN = "refresh.token"
        const val USER_ID = "user.id"

        const val IS_WIFI_ONLY = "is.wifi.only"
        const val CURRENT_IP = "current.ip"

        //CONFIGURATION PREFERENCES
        const val CONFIG_VIDEO_QUALITY = "config.videoplayer.quality"
        const val CONFIG_VIDEO_SUBTITLE = "config.videoplayer.subtitle"
        const val CONFIG_VIDEO_SPEED = "config.videoplayer.speed"
        const val CONFIG_IS_SSO_USER = "config.is.sso.user"
        const val CONFIG_SSO_PROVIDERS = "config.sso.providers"
        const val CONFIG_SSO_PROVIDERS_INFO = "config.sso.providers.info"
        const val CONFIG_LAST_USED_EMAIL = "config.last.used.email"

        //DEVICE
        const val DEVICE_ID = "device_id"
        const val DEVICE_TYPE = "device_type"

        const val USER_ID_ANONYMOUS = "user.anonym.id"
        const val OPEN_COUNT = "open.count"

        //SEARCH PREFERENCES
        const val ALGOLIA_APP_ID = "algolia.app.id"
        const val PRODUCT_LIST = "product.list.search"
        const val ALGOLIA_API_KEY = "algolia.api.key"
        const val GENERAL_SEARCH_INDEX = "general.search.index"
        const val SUGGESTION_INDEX = "suggestion.index"
        /**
         * A default value returned for unset search fields, not a key.
         */
        const val EMPTY_INDEX = "empty_index"
        const val DATE_INDEX = "date.index"

        //UPLOAD OF EVENTS
        const val UPLOAD_LECTURE_START_QUEUE = "upload.lecture.start.queue"

        //NOTIFICATIONS
        const val FCM_TOKEN = "push.notification.token"

        /**
         * The same string as the private SUBSCRIPTION_INFO_NEWFORMAT that getUserData reads.
         */
        const val SUBSCRIPTION_INFO = "subcription.info.newformat"


        //USER AREA
        const val COURSES_TO_DOWNLOAD = "courses.to.download"
        const val LP_TO_START = "lp.to.start"
        const val HAS_SHOWN_SMART_DOWNLOAD = "has.shown.smart.download"

        //UPLOAD OF EVENTS
        const val UPLOAD_QUEUE = "upload.queue"

        //DOWNLOADS
        const val RESOURCES_DOWNLOAD = "resources.download"

        //Segment
        const val SEGMENT_APP_INSTALL = "segment.app.installation"

        //INAPP purchase
        const val INAPP_PRICE = "inapp.price"
        const val INAPP_CURRENCY = "inapp.currency"
        const val INAPP_PRICE_INT = "inapp.price.int"
        const val INAPP_PURCHASE_TOKEN = "inapp.purchase.token"

        //AppDate
        const val FIRST_INSTALL_DATE = "first.install"

        /**
         * Matches the literal that resetUserAccessKey removes, as does UPLOAD_LECTURE_START_QUEUE.
         */
        const val UPLOAD_LECTURE_COMPLETED_QUEUE = "upload.lecture.end.queue"

        const val NEEDS_DOWNLOAD_DIALOG = "needs.download.dialog"
        const val NEW_VERSION_TRIGGER = "new.version.trigger"
    }
}
