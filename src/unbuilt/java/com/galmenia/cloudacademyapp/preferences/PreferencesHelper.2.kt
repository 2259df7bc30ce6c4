package com.galmenia.cloudacademyapp.preferences

import android.content.SharedPreferences
import app.util.JsonConverter
import util.nullIfEmpty
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse

class PreferencesHelper {
    companion object {
        private const val VIDEOPLAYER_SPEED = "config.videoplayer.speed"
        private const val VIDEOPLAYER_QUALITY = "config.videoplayer.quality"

        private const val USER_ID = "user.id"

        private const val UPLOAD_QUEUE = "upload.queue"

        private const val SUBSCRIPTION_INFO_NEWFORMAT = "subcription.info.newformat"

        private const val USER_ANONYM_ID = "user.anonym.id"

        /**
         * This is shared by every PreferencesHelper instance, and every read below goes through
         * it.
         */
        private var prefs: SharedPreferences? = null
    }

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
            Set::class -> prefs?.getStringSet(UPLOAD_QUEUE, def)
            else -> def
        } as HashSet<String>
    }

    /**
     * A missing shared entry reads as "", the same as an empty one, so both fall through to the
     * per-user entry.
     */
    fun getUserData(): NewUserResponse {
        checkSharedPreferencesNotNull()
        // The subject is the constant String::class, so only the String branch runs. The "as
        // String" cast then needs a non-null result, so prefs must already be set.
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
            // From here on the name means the per-user key. For user id "42" it is
            // "subcription.info.newformat42"; a null id is templated as the text "null".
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

        return JsonConverter.fromJson(defData, NewUserResponse::class.java)
    }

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

        return nullIfEmpty(defData)
    }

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

        return nullIfEmpty(defData)
    }

    fun getVideoQuality(): Int {
        // Quality is kept per user: for user id "42" the key becomes
        // "config.videoplayer.quality42". A null id adds the suffix "null", so signed-out reads
        // share one key.
        @Suppress("NAME_SHADOWING")
        val VIDEOPLAYER_QUALITY = "$VIDEOPLAYER_QUALITY${getUserId()}"
        // Quality is stored as a VideoFormat ordinal, so reordering that enum changes what saved
        // values mean. With nothing saved, the RES_720P ordinal is returned.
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

    fun getVideoSpeed(): Int {
        // Speed reads only the user-suffixed key, built the same way as the quality key.
        @Suppress("NAME_SHADOWING")
        val VIDEOPLAYER_SPEED = "$VIDEOPLAYER_SPEED${getUserId()}"
        // 0 is returned when no speed has been saved under this user's key.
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

}
