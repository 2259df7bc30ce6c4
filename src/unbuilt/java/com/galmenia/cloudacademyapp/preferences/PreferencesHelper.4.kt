package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences
import android.text.TextUtils
import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import util.serialize

// Setters that store values in shared preferences, the primitive put overloads
// and the Constants holder. Members used here that are declared elsewhere in
// this class:
//   private fun checkSharedPreferencesNotNull()
//   private fun <T> put(key: String, value: T)
//   private fun remove(key: String)
//   val userId: String
//   fun putPrimitiveValue(putValue: (SharedPreferences.Editor) -> Unit)
object PreferencesHelper {

    private var prefs: SharedPreferences? = null

    fun setLastUsedEmail(value: String) {
        put(Constants.CONFIG_LAST_USED_EMAIL, value)
    }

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

    fun setPushNotificationToken(value: String?) {
        put(Constants.FCM_TOKEN, value)
    }

    fun setRefreshToken(value: String?) {
        put(Constants.REFRESH_TOKEN, value)
    }

    fun setSSOUser(value: Boolean) {
        // The key ends with the current userId and has no separator, so userId "42" gives
        // "config.is.sso.user42". A call made before setUserId writes under the previous user's
        // key.
        put(Constants.CONFIG_IS_SSO_USER + userId, value)
    }

    fun setSearchConfiguration(value: SearchConfig?) {
        // A null value throws here, before any key is written, so a failed call never leaves half
        // a search configuration stored.
        val searchConfig = value!!
        put(Constants.GENERAL_SEARCH_INDEX, searchConfig.generalIndex)
        put(Constants.ALGOLIA_API_KEY, searchConfig.algoliaApiKey)
        put(Constants.DATE_INDEX, searchConfig.dateIndex)
        put(Constants.ALGOLIA_APP_ID, searchConfig.appId)
        put(Constants.SUGGESTION_INDEX, searchConfig.suggestionIndex)

        // A null list and an empty list are both stored as "", so a reader cannot tell them apart;
        // otherwise entries are joined with ";", so ["a", "b"] becomes "a;b".
        put(
            Constants.PRODUCT_LIST,
            if (searchConfig.productList == null) ""
            else TextUtils.join(";", searchConfig.productList ?: emptyList<String>())
        )
    }

    fun setToken(value: String?) {
        put(Constants.AUTH_TOKEN, value)
    }

    fun setUserData(value: NewUserResponse?) {
        put(Constants.SUBSCRIPTION_INFO, value.serialize())
    }

    fun setUserId(value: String?) {
        // The anonymous id is removed only after the real id is stored, so at most one of the two
        // ids is kept once a user signs in.
        put(Constants.USER_ID, value)
        remove(Constants.USER_ID_ANONYMOUS)
    }

    fun setUserIdAnonymous(value: String?) {
        put(Constants.USER_ID_ANONYMOUS, value)
    }

    fun setVideoQuality(value: Int) {
        // Video settings are stored per user, like the SSO flag, so they follow whichever userId
        // is stored when this runs.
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

    //PUT METHODS
    private fun put(key: String, value: Int) {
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
     * These strings are the keys already stored on devices, so renaming one stops existing values
     * from being read.
     */
    object Constants {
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
        const val EMPTY_INDEX = "empty_index"
        const val DATE_INDEX = "date.index"

        //UPLOAD OF EVENTS
        const val UPLOAD_LECTURE_START_QUEUE = "upload.lecture.start.queue"

        //NOTIFICATIONS
        const val FCM_TOKEN = "push.notification.token"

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

        const val UPLOAD_LECTURE_COMPLETED_QUEUE = "upload.lecture.end.queue"

        const val NEEDS_DOWNLOAD_DIALOG = "needs.download.dialog"
        const val NEW_VERSION_TRIGGER = "new.version.trigger"
    }
}
