package com.galmenia.cloudacademyapp.application

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.analytics.AnalyticsManager
import app.config.NetworkMonitor
import app.download.DownloadManager
import app.util.LaunchDarklyManager
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.downloads.DownloadSettings
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import timber.log.Timber
import java.io.File

/**
 * Sets up, once per process, everything the screens and services read without setting it up
 * themselves. The order matters: preferences first, since the network, the flags and the open
 * count read them.
 */
open class BaseApplication : GalmeNiaApp() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())

        PreferencesHelper.init(this)
        NetworkMonitor.start(this)

        // The disk caches must exist before the first request, and the stored token before the
        // first authenticated one.
        val networkService = NetworkService.instance
        networkService.diskCacheDir = File(cacheDir, "network")
        networkService.downloadsCacheDir = File(cacheDir, "downloads")
        networkService.initDownloadsStore(this)
        networkService.migrateDownloadsStore()
        networkService.token = PreferencesHelper.getToken()

        DataHelper.getInstance().init(this)
        DownloadManager.init(this)
        DownloadSettings.init(this)
        LaunchDarklyManager.initialize(this)
        AnalyticsManager.createInstance()
        AnalyticsManager.initialize(this)

        createPushNotificationChannel()
        // Read by the rating prompt and by the first-open notification permission request.
        PreferencesHelper.openCount = PreferencesHelper.openCount + 1
    }

    /**
     * Push notifications are posted on this channel (CAMessagingService); channels exist from
     * API 26.
     */
    private fun createPushNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            "firebase_cloud_messaging_notification",
            getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }
}
