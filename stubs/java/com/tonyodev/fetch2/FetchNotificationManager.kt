// Stand-in for Fetch2's com.tonyodev.fetch2.FetchNotificationManager: the notification side of
// Fetch. The stand-in engine hands every download update to postDownloadUpdate.
package com.tonyodev.fetch2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import androidx.core.app.NotificationCompat

interface FetchNotificationManager {
    fun postDownloadUpdate(download: Download): Boolean
    fun notify(groupId: Int)
    fun updateNotification(notificationBuilder: NotificationCompat.Builder, downloadNotification: DownloadNotification, context: Context)
    fun updateGroupSummaryNotification(groupId: Int, notificationBuilder: NotificationCompat.Builder, downloadNotifications: List<DownloadNotification>, context: Context): Boolean
    fun createNotificationChannels(context: Context, notificationManager: NotificationManager)
    fun cancelNotification(notificationId: Int)
    fun cancelOngoingNotifications()
    fun shouldCancelNotification(downloadNotification: DownloadNotification): Boolean
    fun shouldUpdateNotification(downloadNotification: DownloadNotification): Boolean
    fun getNotificationBuilder(notificationId: Int, groupId: Int): NotificationCompat.Builder
    fun getChannelId(notificationId: Int, context: Context): String
    fun getDownloadNotificationTitle(download: Download): String
    fun getSubtitleText(context: Context, downloadNotification: DownloadNotification): String
    fun getNotificationTimeOutMillis(): Long
    fun getNotificationManagerAction(): String
    fun getBroadcastReceiver(): BroadcastReceiver
    fun registerBroadcastReceiver()
    fun unregisterBroadcastReceiver()
    fun getFetchInstanceForNamespace(namespace: String): Fetch
    fun getActionPendingIntent(downloadNotification: DownloadNotification, actionType: DownloadNotification.ActionType): PendingIntent
    fun getGroupActionPendingIntent(groupId: Int, downloadNotifications: List<DownloadNotification>, actionType: DownloadNotification.ActionType): PendingIntent
}
