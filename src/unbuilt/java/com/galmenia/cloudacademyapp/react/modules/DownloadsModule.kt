/*
 * Exposes download settings to the React Native side, mostly as blocking synchronous calls that
 * return values directly instead of through a promise. Each getter reads PreferencesHelper, and
 * each setter writes there first and then returns what the getter reads back, so JS receives the
 * stored value. Video quality is stored as a VideoFormat ordinal but crosses the bridge as that
 * format's string value.
 */
package com.galmenia.cloudacademyapp.react.modules

import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import helpers.DialogHelper
import downloads.DownloadSettings

class DownloadsModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext)  {
    override fun getName(): String {
        return "DownloadsModule"
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getAvailableVideoDownloadQualities(): WritableArray {
        val formats = Arguments.createArray()

        // The array follows the enum's declaration order, so its indexes match the ordinals stored
        // for video quality.
        VideoFormat.values().forEach { formats.pushString(it.value()) }
        return formats
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isDownloadWiFiOnly(): Boolean {
        return PreferencesHelper.isWifiOnly
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setDownloadWiFiOnly(value: Boolean): Boolean {
        PreferencesHelper.isWifiOnly = value
        // Runs after the preference is written, so DownloadSettings is notified once the new value
        // is already stored.
        DownloadSettings.onWifiOnlyChanged(value)
        return isDownloadWiFiOnly()
    }

    @ReactMethod
    fun deleteAllDownloads(promise: Promise) {
        // The promise resolves as soon as the dialog is shown, not when the user answers it, and
        // currentActivity!! throws if no activity is attached.
        DialogHelper.getInstance().createDeleteAllDownloadsDialog(currentActivity!!, currentActivity!!.window.decorView.findViewById(android.R.id.content)).show()
        promise.resolve(null)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getVideoDownloadQuality(): String {
        // The stored preference must be a valid VideoFormat ordinal, because indexing values()
        // with any other number throws.
        return VideoFormat.values()[PreferencesHelper.videoQuality].value()
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setVideoDownloadQuality(value: String): String {
        PreferencesHelper.videoQuality = VideoFormat.fromValue(value).ordinal
        return getVideoDownloadQuality()
    }
}
