/*
 * Reads device facts from Android: the secure Android ID, the OS release, and the maker and model,
 * each as one string for registration and headers.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Facts about this device for registration and request headers.
 */
object DeviceInfo {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getOs(): String = "Android ${Build.VERSION.RELEASE}"

    @JvmStatic
    fun getDeviceType(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
