package com.galmenia.cloudacademyapp.application

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.galmenia.cloudacademyapp.AuthenticationModule
import com.galmenia.cloudacademyapp.DownloadsModule
import com.galmenia.cloudacademyapp.KnowledgeCheckModule
import com.galmenia.cloudacademyapp.RouterModule
import com.galmenia.cloudacademyapp.SettingsModule
import com.galmenia.cloudacademyapp.UserModule

/**
 * The application object every activity reaches through `application as GalmeNiaApp`. It owns the
 * React Native host shared by the React screens, and asks the user for a store review.
 */
open class GalmeNiaApp : Application(), ReactApplication {

    companion object {
        /**
         * Counts the entries of the next-lecture screen in this process; a review is asked for
         * from the second one on.
         */
        var instanceCount: Int = 0
    }

    /**
     * One module per JS name. The copies under react.modules carry the same names, so only the
     * root-package modules are registered.
     */
    private val appPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(
                AuthenticationModule(reactContext),
                DownloadsModule(reactContext),
                KnowledgeCheckModule(reactContext),
                RouterModule(reactContext),
                SettingsModule(reactContext),
                UserModule(reactContext)
            )
    }

    private val host: ReactNativeHost by lazy {
        object : ReactNativeHost(this) {
            override fun getUseDeveloperSupport(): Boolean = false

            override fun getPackages(): List<ReactPackage> = listOf(appPackage)
        }
    }

    override fun getReactNativeHost(): ReactNativeHost = host

    /**
     * Opens this app's page in the store so the user can rate it; the web page is the fallback
     * when no store app is installed.
     */
    fun requestReview(activity: Activity) {
        val storePage = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        try {
            activity.startActivity(storePage)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    /**
     * A finished course is a moment the user is likely to rate the app.
     */
    fun onCourseCompleted(activity: Activity) {
        requestReview(activity)
    }
}
