/*
 * Handles taps on download notifications: a check action dismisses one notification by its id, and
 * a notification action pauses, resumes, cancels, deletes or retries downloads. Group actions
 * split the parcelled notification list by each download's namespace and run one call per
 * namespace on that namespace's ids. Single actions load every download in the intent's namespace
 * and keep those whose extras carry the matching tag. A Fetch instance is built by createFetch for
 * each namespace and closed once its action call is issued.
 */
package com.galmenia.cloudacademyapp.downloads.notification

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galmenia.cloudacademyapp.downloads.model.EntityDownloadNotification
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration

internal class DownloadNotificationBroadcastReceiver : BroadcastReceiver() {

    @SuppressLint("WrongConstant")
    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast without a context or an intent is ignored.
        context ?: return
        intent ?: return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val namespace = intent.getStringExtra("com.tonyodev.fetch2.extra.NAMESPACE")
        val currentTag = intent.getStringExtra("downloadable_tag")
        // -1 marks a missing integer extra, and the checks below compare against it before acting.
        val actionType = intent.getIntExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", -1)
        val notificationId = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_ID", -1)
        val notificationGroupId = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", -1)
        val groupAction = intent.getBooleanExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false)
        val downloadNotifications = mutableListOf<EntityDownloadNotification>()
        // A missing list extra becomes an empty list, which makes the group path do nothing.
        downloadNotifications.addAll(intent.getParcelableArrayListExtra<EntityDownloadNotification>("con.tonyodev.fetch2.extra.DOWNLOAD_NOTIFICATIONS") ?: emptyList())
        when (intent.action) {
            "com.tonyodev.fetch2.action.NOTIFICATION_CHECK" -> {
                if (notificationId != -1) {
                    notificationManager.cancel(notificationId)
                }
            }
            "com.tonyodev.fetch2.action.NOTIFICATION_ACTION" -> {
                when (groupAction) {
                    true -> {
                        // The group path needs both a group id and at least one notification,
                        // otherwise nothing is done.
                        if (notificationGroupId != -1 && downloadNotifications.isNotEmpty()) {
                            // For example, notifications from namespaces A, A and B give two
                            // entries, so two Fetch instances get id lists of two and one.
                            val groupedMap = mutableMapOf<String, MutableList<EntityDownloadNotification>>()
                            downloadNotifications.forEach { downloadNotification ->
                                val namespaceGrouped = downloadNotification.download.namespace
                                val downloadNotificationList = groupedMap.getOrPut(namespaceGrouped) {
                                    mutableListOf()
                                }
                                downloadNotificationList.add(downloadNotification)
                            }
                            groupedMap.forEach { entry ->
                                val downloadIds = entry.value.map { it.download.id }
                                val fetch = createFetch(context, entry.key)
                                // Group action types
                                when (actionType) {
                                    6 -> fetch.pause(downloadIds)
                                    7 -> fetch.resume(downloadIds)
                                    8 -> fetch.cancel(downloadIds)
                                    9 -> fetch.delete(downloadIds)
                                    10 -> fetch.retry(downloadIds)
                                }
                                fetch.close()
                            }
                        }
                    }
                    false -> {
                        if (!namespace.isNullOrEmpty()) {
                            if (actionType != -1) {
                                // A missing tag falls back to "download_notification", so only
                                // downloads whose extras hold that tag are affected.
                                performActionOnTag(context, currentTag ?: "download_notification", namespace, actionType)
                            }
                        }
                    }
                }
            }
            else -> return
        }
    }

    private fun performActionOnTag(context: Context, currentTag: String, namespace: String, actionType: Int) {
        val fetch = createFetch(context, namespace)
        // The filter, the action and the close all run inside the getDownloads callback, after the
        // list has been delivered.
        fetch.getDownloads { download ->
            val downloads = download.filter { it.extras.map["downloadable_tag"] == currentTag }
            val ids = downloads.map { it.id }
            // Single download action types
            when (actionType) {
                0 -> fetch.pause(ids)
                1 -> fetch.resume(ids)
                4 -> fetch.cancel(ids)
                // Type 2 issues delete and then cancel on the same ids.
                2 -> {
                    fetch.delete(ids)
                    fetch.cancel(ids)
                }
                5 -> fetch.retry(ids)
            }
            fetch.close()
        }
    }

    private fun createFetch(context: Context, namespace: String): Fetch {
        // Each call builds its own configuration with auto start off and a concurrency limit of
        // 30, and the namespace decides which downloads the instance sees.
        val fetchConfiguration = FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(30)
                .enableAutoStart(false)
                .setNamespace(namespace)
                .build()
        return Fetch.Impl.getInstance(fetchConfiguration)
    }

}
