/*
 * Bridges download settings and actions to JavaScript. Wi-Fi-only and video quality live in
 * PreferencesHelper. Each setter writes the preference and returns the value read back through its
 * getter, so the caller sees what was stored. Video quality is stored as a VideoFormat ordinal but
 * crosses the bridge as that format's string value, so both the enum's declaration order and its
 * strings matter. deleteAllDownloads only shows a confirmation dialog and resolves as soon as it
 * is shown, before the user answers.
 */
package com.galmenia.cloudacademyapp

import android.view.View
import app.dialogs.DialogHelper
import app.download.DownloadManager
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray

class DownloadsModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "DownloadsModule"
    }

    @ReactMethod
    fun deleteAllDownloads(promise: Promise) {
        val activity = currentActivity!!
        // Building and showing the dialog must happen on the UI thread, while bridge methods are
        // called off it.
        activity.runOnUiThread {
            val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
            val alertDialog = DialogHelper.instance.createDeleteDownloadsDialog(
                activity,
                rootView
            )
            alertDialog.show()
            promise.resolve(null)
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isDownloadWiFiOnly(): Boolean {
        return PreferencesHelper.isWifiOnly
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setDownloadWiFiOnly(isWifiOnly: Boolean): Boolean {
        PreferencesHelper.isWifiOnly = isWifiOnly
        DownloadManager.changeNetworkType(isWifiOnly)
        return isDownloadWiFiOnly()
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getAvailableVideoDownloadQualities(): WritableArray {
        val writableArray = Arguments.createArray()

        // Lists every VideoFormat in declaration order, the same order whose ordinals are stored
        // as the chosen quality.
        for (videoQuality in VideoFormat.values()) {
            writableArray.pushString(videoQuality.value())
        }

        return writableArray
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getVideoDownloadQuality(): String {
        val videoQuality = PreferencesHelper.videoQuality
        // The stored Int indexes VideoFormat.values(). For example, a stored 1 returns the second
        // declared format's string. An index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        val videoQualityString = VideoFormat.values()[videoQuality]
        return videoQualityString.value()
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setVideoDownloadQuality(value: String): String {
        val videoQuality = VideoFormat.fromValue(value)
        // Persists the ordinal, the inverse of the lookup in getVideoDownloadQuality.
        PreferencesHelper.videoQuality = videoQuality.ordinal
        return getVideoDownloadQuality()
    }
}
