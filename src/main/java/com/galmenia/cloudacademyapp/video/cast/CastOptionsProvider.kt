/*
 * Supplies the Cast framework's configuration. It builds a media notification with four playback
 * actions and a ten-second skip step, wraps it in media options, and ties it to a fixed receiver
 * application id.
 */
package com.galmenia.cloudacademyapp.video.cast

import android.content.Context

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

import java.util.concurrent.TimeUnit

class CastOptionsProvider : OptionsProvider {

    /**
     * Null declares no additional session providers beyond the framework's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }

    override fun getCastOptions(context: Context): CastOptions {

        // The int array gives positions in the action list above that the compact notification
        // view uses. Rewind and forward jump by 10 000 ms, and tapping the notification opens
        // LoginCoordinatorActivity.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(listOf(
                "com.google.android.gms.cast.framework.action.REWIND",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.FORWARD",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
            ), intArrayOf(0, 1, 2, 3))
            .setSkipStepMs(TimeUnit.SECONDS.toMillis(10)).setTargetActivityClassName(LoginCoordinatorActivity::class.java.name)
            .setSmallIconDrawableResId(R.drawable.ic_logo_monochromatic).build()

        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions).build()
        // The notification options reach the Cast framework only through the media options
        // attached here.
        return CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setCastMediaOptions(mediaOptions).build()
    }
}
