/*
 * Receives Firebase Cloud Messaging events and logs each message's sender and data payload. When a
 * message carries a notification payload, it is first reported to analytics and then posted as a
 * system notification. Tapping that notification opens LoginCoordinatorActivity, with any
 * non-empty open_url from the data payload passed along as an extra. New registration tokens are
 * stored through PreferencesHelper.
 */
package com.galmenia.cloudacademyapp.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import app.analytics.AnalyticsHelper
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class CAMessagingService : FirebaseMessagingService() {

    /**
     * Returns null when the data map is empty or open_url is missing or empty, so an empty URL is
     * never attached to the intent.
     */
    private fun extractOpenUrl(data: Map<String, String>): String? {
        if (data.isEmpty())
            return null
        val url = data["open_url"]
        if (url.isNullOrEmpty()) {
            return null
        }
        Timber.d("Notification URL: %s", url)
        return url
    }

    private fun showNotification(messageBody: RemoteMessage.Notification, url: String?) {
        val intent = Intent(this, LoginCoordinatorActivity::class.java)
        // If LoginCoordinatorActivity is already in the task, activities above it are cleared so
        // the tap returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        if (url != null)
            intent.putExtra("open_url", url)

        // The notification replaces the one before it, so its tap takes this message's extras.
        val pendingIntent = PendingIntent.getActivity(this, 0 /*Request code*/, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // setAutoCancel(true) removes the notification from the tray once the user taps it.
        val notificationBuilder = NotificationCompat.Builder(this, "firebase_cloud_messaging_notification")
                .setSmallIcon(R.drawable.ic_logo_monochromatic)
                .setContentTitle(messageBody.title)
                .setContentText(messageBody.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }


    private fun handleNotificationData(message: RemoteMessage) {
        // Only called after onMessageReceived has checked notification for null, so this !! holds
        // on that path.
        val notification = message.notification!!

        val title = notification.title
        // open_url is read raw here, so analytics can receive an empty string where extractOpenUrl
        // would give null.
        val open_url = message.data["open_url"]
        val template_id = message.data["template_id"]
        val notifications_id = message.getMessageId()

        AnalyticsHelper.trackNotification(applicationContext, open_url, template_id, notifications_id, title)
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: %s", remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: %s", remoteMessage.data)
        }

        // Check if message contains a notification payload, then track and show it.
        if (remoteMessage.notification != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.notification!!.body)
            handleNotificationData(remoteMessage)
            // Tracking runs first, so the message is reported even if building or posting the
            // notification throws.
            showNotification(remoteMessage.notification!!, extractOpenUrl(remoteMessage.data))
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PreferencesHelper.setPushNotificationToken(token)
        Timber.d("New token %s", token)
    }

    companion object {

    }
}
