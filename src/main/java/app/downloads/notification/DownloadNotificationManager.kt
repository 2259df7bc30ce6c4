/*
 * Turns Fetch download callbacks into one custom Android notification per downloadable entity,
 * grouping individual downloads by their "downloadable_tag" extra. Fetch callbacks reach
 * postDownloadUpdate, which records a CustomDownloadNotification per download id and then cancels,
 * completes or calls notify for the entity. notify regroups all active entries and reposts each
 * group through a cached builder that getNotificationBuilder resets and updateNotification fills
 * with RemoteViews and pause, resume or cancel actions. The maps of active entries, groups and
 * builders are shared state, guarded by nested locks taken in the same order everywhere:
 * activeNotifications, then groupedDownloads.
 */
package app.downloads.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import app.download.DownloadManager
import com.galmenia.cloudacademyapp.logging.Logger
import app.config.NetworkMonitor
import app.resources.ui.ResourceFragment
import app.util.RxSchedulers
import app.util.capitalizeWords
import app.util.formatFileSize
import app.util.lastPart
import app.util.logError

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.downloads.model.CustomDownloadNotification
import com.galmenia.cloudacademyapp.downloads.model.EntityDownloadNotification
import com.galmenia.cloudacademyapp.downloads.model.SubtitleDownloadable
import com.galmenia.cloudacademyapp.downloads.notification.DownloadNotificationBroadcastReceiver
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.DownloadNotification
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchNotificationManager
import com.tonyodev.fetch2.Status

import kotlin.math.max

class DownloadNotificationManager(private val context: Context) : FetchNotificationManager {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Latest notification state per Fetch download id; each update for the same id replaces the
     * previous entry.
     */
    private val activeNotifications = mutableMapOf<Int, CustomDownloadNotification>()
    /**
     * One builder per notification id, reused across updates so the system updates the existing
     * notification rather than adding a new one.
     */
    private val notificationBuilders = mutableMapOf<Int, NotificationCompat.Builder>()
    /**
     * Active entries grouped by their downloadable tag, rebuilt on every notify and read by
     * postDownloadUpdate and removeNotification; a null key collects downloads without a tag.
     */
    private var groupedDownloads = mutableMapOf<String?, List<CustomDownloadNotification>>()

    fun onDownloadUpdated(download: Download) {
        postDownloadUpdate(download)
    }

    /**
     * Runs asynchronously and returns at once. It marks every child download COMPLETED, and the
     * children's own (a learning path's course keeps its lectures there), and then persists the
     * entity. Nothing stored under the tag does nothing. Errors are logged and never
     * rethrown.
     */
    fun reportCompletion(entityDownload: EntityDownloadNotification) {
        // The lookup and the status writes run on the background scheduler, so the caller, which
        // may hold this class's locks, is not blocked.
        NetworkService.instance.findDownloadable(entityDownload.tag, returnEmptyValue = false)
            .subscribeOn(RxSchedulers.background())
            .subscribe({ downloadable ->
                downloadable?.childDownloads?.forEach {
                    it.status = Status.COMPLETED
                    it.childDownloads.forEach { grandchild -> grandchild.status = Status.COMPLETED }
                }
                downloadable?.let { DownloadManager.syncDownloadable(it) }
            }, { error ->
                FirebaseCrashlytics.getInstance().logError(error, "DownloadNotification", "Error in retrieveDownload - ${entityDownload}")
                Logger.instance.error(error)
            })
    }

    /**
     * Property initializers run in declaration order before this block, so notificationManager is
     * already set when the channel is created.
     */
    init {
        createNotificationChannels(context, notificationManager)
    }

    /**
     * Fetch's own group id is not used for the notification id; each tag group gets its own id,
     * and groupId only sets the builder's group key.
     */
    override fun notify(groupId: Int) {
        // Subtitle downloads never produce a notification of their own.
        if (groupId == SubtitleDownloadable.SUBTITLE_GROUP_ID) {
            return
        }

        synchronized(activeNotifications) {
            synchronized(groupedDownloads) {
                // Regrouping starts from every active entry, so a group vanishes as soon as its
                // entries are removed elsewhere.
                val downloads = activeNotifications.values
                    .groupBy { it.download.extras.map["downloadable_tag"] }
                    .toMutableMap()
                groupedDownloads = downloads

                groupedDownloads.entries.forEach { entry ->
                    val notification = EntityDownloadNotification(downloads = entry.value)
                    // A download with no tag falls into the null group and is posted under id -1.
                    val notificationID = entry.key?.lastPart()?.toInt() ?: -1

                    // Finished or deleted entities are not reposted here; postDownloadUpdate and
                    // cancelNotification clear them instead.
                    if (!notification.isDownloadCompleted && !notification.isDownloadDeleted) {
                        val notificationBuilder = getNotificationBuilder(notificationID, groupId)
                        updateNotification(notificationBuilder, notification, context)
                        notificationManager.notify(notificationID, notificationBuilder.build())
                    }
                }
            }
        }
    }

    override fun updateNotification(
        notificationBuilder: NotificationCompat.Builder,
        downloadNotification: DownloadNotification,
        context: Context,
    ) {
        // Callers must pass an EntityDownloadNotification; any other DownloadNotification makes
        // this cast throw ClassCastException.
        val notification = downloadNotification as EntityDownloadNotification
        val isPaused = downloadNotification.isPaused
        val iconId = if (isPaused) {
            R.drawable.ic_notification_paused
        } else {
            R.drawable.ic_logo_monochromatic
        }

        val viewExpanded = RemoteViews(
            context.packageName,
            R.layout.notification_view
        )

        val viewCollapsed = RemoteViews(
            context.packageName,
            R.layout.notification_view_collapsed
        )

        // The collapsed and expanded layouts are separate RemoteViews and are filled separately
        // below, because they show different detail.
        notificationBuilder
            .setSmallIcon(iconId)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(viewCollapsed)
            .setCustomBigContentView(viewExpanded)
            .setContentIntent(createContentIntent(notification))
        // The notification cannot be swiped away while the entity is queued or downloading; once
        // it completes or fails it becomes dismissable.
        notificationBuilder.setOngoing(!downloadNotification.isDownloadCompleted && !downloadNotification.isDownloadFailed && (downloadNotification.isDownloadQueued || downloadNotification.isGroupEntityDownloading))
        notificationBuilder.setOnlyAlertOnce(true)
        populateRemoteViews(notification, viewCollapsed, true)
        populateRemoteViews(notification, viewExpanded, false)

        // The check order matters: a queued entity gets no buttons even if it also counts as
        // downloading. The builder comes from getNotificationBuilder, which cleared earlier
        // actions, so these calls do not stack up across updates.
        if (downloadNotification.isDownloadCompleted || downloadNotification.isDownloadFailed || downloadNotification.isDownloadQueued){
            //add nothing.
        } else if (downloadNotification.isGroupEntityDownloading) {
            // The cancel button sends the DELETE action type, which getActionPendingIntent maps to
            // code 2, not the CANCEL code.
            notificationBuilder.addAction(
                    R.drawable.ic_notification_paused,
                    context.getString(R.string.fetch_notification_download_pause),
                    getActionPendingIntent(
                            downloadNotification,
                            DownloadNotification.ActionType.PAUSE
                    )
                ).addAction(
                    R.drawable.ic_notification_cancel,
                    context.getString(R.string.fetch_notification_download_cancel),
                    getActionPendingIntent(
                        downloadNotification,
                        DownloadNotification.ActionType.DELETE
                    )
                )
        } else if (downloadNotification.isGroupEntityPaused) {
            notificationBuilder.addAction(
                    R.drawable.ic_notification_resume,
                    context.getString(R.string.fetch_notification_download_resume),
                    getActionPendingIntent(
                        downloadNotification,
                        DownloadNotification.ActionType.RESUME
                    )
                ).addAction(
                    R.drawable.ic_notification_cancel,
                    context.getString(R.string.fetch_notification_download_cancel),
                    getActionPendingIntent(
                        downloadNotification,
                        DownloadNotification.ActionType.DELETE
                    )
                )
        }

    }

    /**
     * Runs once from init and creates the default channel only if it is missing, so an existing
     * channel keeps the importance and settings the user chose.
     */
    override fun createNotificationChannels(
        context: Context,
        notificationManager: NotificationManager
    ) {
        val defaultChannelId =
            context.getString(R.string.fetch_notification_default_channel_id)
        val channel = notificationManager.getNotificationChannel(defaultChannelId)
        if (channel == null) {
            val channelName =
                context.getString(R.string.fetch_notification_default_channel_name)
            val notificationChannel =
                NotificationChannel(
                    defaultChannelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Builds the tap target from the entity's extras: a course or learning path opens its screen,
     * a resource opens a fragment host with the fragment class and its params, and any other type
     * opens the login coordinator.
     */
    fun createContentIntent(entityDownloadNotification: EntityDownloadNotification): PendingIntent {
        val downloadExtras = entityDownloadNotification.download.extras
        val title = downloadExtras.map["title"]
        val entityId = downloadExtras.map["entity_id"]
        val type = StripeType.createStripeTypeFromString(downloadExtras.map["entity_type"])
        val intent = when (type) {
            StripeType.COURSE -> {
                val courseIntent = Intent(context, CourseActivity::class.java)
                courseIntent.putExtra("entity_id", entityId)
                courseIntent.putExtra("entity_title", title)
                courseIntent
            }

            StripeType.LEARNING_PATH -> {
                val learningPathIntent = Intent(context, LearningPathActivity::class.java)
                learningPathIntent.putExtra("entity_id", entityId)
                learningPathIntent
            }

            StripeType.RESOURCE -> {
                val resourceIntent = Intent(context, BaseFragmentActivity::class.java)
                val bundle = Bundle()
                bundle.putString("resource_id", entityId)
                bundle.putString("resource_title", title)
                resourceIntent.putExtra("class", ResourceFragment::class.java)
                resourceIntent.putExtra("fragment_params", bundle)
                resourceIntent
            }

            else -> Intent(context, LoginCoordinatorActivity::class.java)
        }
        // The request code comes from the entity id, so each entity keeps its own PendingIntent
        // and FLAG_UPDATE_CURRENT refreshes that entity's extras; without an id the code is 0.
        return PendingIntent.getActivity(context, entityId?.hashCode() ?: 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Callers hold both locks. Finds the group whose key ends, after the last "_", in this id; for
     * example the key "course_42" matches 42. It drops that group and the active entries of all
     * its downloads.
     */
    private fun removeNotification(notificationId: Int) {
        notificationBuilders.remove(notificationId)

        groupedDownloads.keys.firstOrNull {
            return@firstOrNull it?.split("_")?.lastOrNull()?.toInt() == notificationId
        }?.let {
            val downloads = groupedDownloads.remove(it)
            downloads?.map { download -> download.download.id }?.forEach { id ->
                activeNotifications.remove(id)
            }
        }
    }

    override fun cancelNotification(notificationId: Int) {
        synchronized(activeNotifications) {
            synchronized(groupedDownloads) {
                // Takes both locks in the same order as notify and postDownloadUpdate; JVM
                // monitors are reentrant, so calls that already hold them can enter again.
                notificationManager.cancel(notificationId)
                removeNotification(notificationId)
            }
        }
    }

    /**
     * Only entries whose isActive is true are dropped; others stay and can be posted again.
     */
    override fun cancelOngoingNotifications() {
        synchronized(activeNotifications) {
            val iterator = activeNotifications.values.iterator()
            while (iterator.hasNext()) {
                val downloadNotification = iterator.next()
                if (downloadNotification.isActive) {
                    notificationManager.cancel(downloadNotification.notificationId)
                    notificationBuilders.remove(downloadNotification.notificationId)
                    // Removing through the iterator is what allows deletion while walking the
                    // map's values.
                    iterator.remove()
                    // Reposts the remaining entries of that group, because notify rebuilds every
                    // group from what is left in activeNotifications.
                    notify(downloadNotification.groupId)
                }
            }
        }
    }

    /**
     * Entry point for every Fetch update. Deleted downloads are ignored, but true is still
     * returned either way.
     */
    override fun postDownloadUpdate(download: Download): Boolean {
        synchronized(activeNotifications) {
            synchronized(groupedDownloads) {
                Logger.instance.log("onPostDownloadUpdate: $download")
                if (download.status != Status.DELETED) {
                    val groupedDownloadsList =
                        groupedDownloads[download.extras.map["downloadable_tag"]] ?: listOf(CustomDownloadNotification(download))
                    val notification = EntityDownloadNotification(downloads = groupedDownloadsList)
                    val notificationId =
                        download.extras.map["downloadable_tag"]?.lastPart()?.toInt() ?: -1
                    notification.notificationId = notificationId
                    notification.groupId = download.group
                    notification.download = download
                    // A download whose downloaded byte count equals its total is treated as
                    // COMPLETED, whatever status Fetch reports.
                    notification.status = if (download.downloaded == download.total) Status.COMPLETED else download.status
                    notification.total = download.total
                    notification.downloaded = download.downloaded
                    notification.downloadedBytesPerSecond = download.downloadedBytesPerSecond
                    notification.etaInMilliSeconds = download.etaInMilliSeconds
                    // Stored before the branch below, so notify and the removal helpers see the
                    // latest state of this download.
                    activeNotifications[download.id] = notification
                    val downloadNotification = notification
                    when {
                        downloadNotification.isGroupEntityCancelled -> {
                            Logger.instance.log("Notification entity cancelled")
                            cancelNotification(notificationId)
                        }

                        // Completion is accepted either from the status flags or from 100 percent
                        // progress with some bytes received, so a download still flagged as
                        // running at full size also closes the entity.
                        downloadNotification.isDownloadCompleted ||
                                (downloadNotification.totalProgress == 100 && downloadNotification.totalDownloaded > 0) -> {
                            Logger.instance.log("Notification download completed")
                            // Completion is persisted on a background thread, and the notification
                            // is removed here right away.
                            reportCompletion(downloadNotification)
                            removeNotification(notificationId)
                            cancelNotification(notificationId)
                        }

                        else -> {
                            notify(download.group)
                        }
                    }
                }
                return true
            }
        }
    }

    override fun shouldCancelNotification(downloadNotification: DownloadNotification): Boolean {
        TODO("Not yet implemented")
    }

    override fun shouldUpdateNotification(downloadNotification: DownloadNotification): Boolean {
        TODO("Not yet implemented")
    }

    override fun updateGroupSummaryNotification(
        groupId: Int,
        notificationBuilder: NotificationCompat.Builder,
        downloadNotifications: List<DownloadNotification>,
        context: Context
    ): Boolean {
        return false
    }

    /**
     * Holds the activeNotifications lock while the cached builder is fetched or created and then
     * reset.
     */
    override fun getNotificationBuilder(notificationId: Int, groupId: Int): NotificationCompat.Builder {
        synchronized(activeNotifications) {
            val notificationBuilder = notificationBuilders[notificationId]
                ?: NotificationCompat.Builder(context, getChannelId(notificationId, context))
            notificationBuilders[notificationId] = notificationBuilder
            // The reset clears style, progress, text, intents, ongoing state and all actions
            // before updateNotification fills them in again. The second setGroup overrides the
            // first, so the builder ends up grouped by groupId.
            notificationBuilder
                .setGroup(notificationId.toString())
                .setStyle(null)
                .setProgress(0, 0, false)
                .setContentTitle(null)
                .setContentText(null)
                .setContentIntent(null)
                .setGroupSummary(false)
                .setOngoing(false)
                .setGroup(groupId.toString())
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .mActions.clear()
            return notificationBuilder
        }
    }

    /**
     * Every notification uses the default channel, whatever its id.
     */
    override fun getChannelId(notificationId: Int, context: Context): String {
        return context.getString(R.string.fetch_notification_default_channel_id)
    }

    /**
     * Falls back to the literal "Download" when the download has no "title" extra.
     */
    override fun getDownloadNotificationTitle(download: Download): String {
        return download.extras.map["title"] ?: "Download"
    }

    /**
     * From Android 13 (TIRAMISU), registerReceiver needs an explicit export flag, so the receiver
     * is registered as exported there and without a flag on older versions.
     */
    override fun registerBroadcastReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                getBroadcastReceiver(),
                IntentFilter(getNotificationManagerAction()), Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                getBroadcastReceiver(),
                IntentFilter(getNotificationManagerAction())
            )
        }
    }

    override fun unregisterBroadcastReceiver() {
        // Unregisters the same lazy instance that was registered; unregisterReceiver throws
        // IllegalArgumentException if it was never registered.
        context.unregisterReceiver(getBroadcastReceiver())
    }

    /**
     * The namespace argument is ignored, and Fetch's default instance is always returned.
     */
    override fun getFetchInstanceForNamespace(namespace: String): Fetch {
        return Fetch.Impl.getDefaultInstance()
    }

    /**
     * Lazy, so registering and unregistering both use one receiver instance.
     */
    private val receiver: BroadcastReceiver by lazy { DownloadNotificationBroadcastReceiver() }

    override fun getBroadcastReceiver(): BroadcastReceiver {
        return receiver
    }

    /**
     * Returns 60 000 ms, which is 60 seconds.
     */
    override fun getNotificationTimeOutMillis(): Long {
        return 60000L
    }

    override fun getSubtitleText(
        context: Context,
        downloadNotification: DownloadNotification
    ): String {
        return ""
    }

    /**
     * The same action string is used for the receiver's IntentFilter and for the action intents,
     * so the two must match.
     */
    override fun getNotificationManagerAction(): String {
        return "com.tonyodev.fetch2.action.NOTIFICATION_ACTION"
    }

    /**
     * Builds one broadcast carrying all download ids of the entity, its tag, its notification id
     * and an action code, so the receiver acts on the whole entity.
     */
    override fun getActionPendingIntent(
        downloadNotification: DownloadNotification,
        actionType: DownloadNotification.ActionType,
    ): PendingIntent {
        synchronized(activeNotifications) {
            val intent = Intent(context, DownloadNotificationBroadcastReceiver::class.java)
            intent.action = getNotificationManagerAction()
            intent.putExtra("com.tonyodev.fetch2.extra.NAMESPACE", (downloadNotification as EntityDownloadNotification).download.namespace)
            intent.putExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", downloadNotification.downloads.map { it.download.id }.toIntArray())
            intent.putExtra("downloadable_tag", downloadNotification.tag)
            intent.putExtra("com.tonyodev.fetch2.extra.NOTIFICATION_ID", downloadNotification.notificationId)
            // Action codes: PAUSE 0, RESUME 1, DELETE 2, CANCEL 4, RETRY 5, and -1 for anything
            // else.
            val action = when (actionType) {
                DownloadNotification.ActionType.CANCEL -> {
                    4
                }

                DownloadNotification.ActionType.DELETE -> {
                    2
                }

                DownloadNotification.ActionType.RESUME -> {
                    1
                }

                DownloadNotification.ActionType.PAUSE -> {
                    0
                }

                DownloadNotification.ActionType.RETRY -> {
                    5
                }

                else -> -1
            }

            intent.putExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false)
            intent.putExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", downloadNotification.groupId)
            intent.putExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", action)
            // The request code gives each button of each notification its own PendingIntent; for
            // example, notification 42 gets 420 for pause and 422 for delete. Without distinct
            // codes, FLAG_UPDATE_CURRENT would overwrite one button's extras with another's.
            return PendingIntent.getBroadcast(
                context,
                downloadNotification.notificationId * 10 + action,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Returns a PendingIntent over an empty Intent and ignores its arguments.
     */
    override fun getGroupActionPendingIntent(
        groupId: Int,
        downloadNotifications: List<DownloadNotification>,
        actionType: DownloadNotification.ActionType,
    ): PendingIntent {
        return PendingIntent.getActivity(
            context,
            0,
            Intent(),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The checks run in priority order: completed, failed, paused, queued, then downloading. A
     * queued entity under the Wi-Fi-only preference shows "waiting for Wi-Fi" whenever wifi is not
     * true, including null.
     */
    private fun buildStatusText(context: Context, downloadNotification: EntityDownloadNotification): String {
        val status =
            when {
                downloadNotification.isDownloadCompleted ->
                    context.getString(R.string.fetch_notification_download_complete)

                downloadNotification.isFailed -> context.getString(R.string.fetch_notification_download_failed)
                downloadNotification.isGroupEntityPaused -> context.getString(R.string.fetch_notification_download_paused)
                downloadNotification.isDownloadQueued -> {
                    if (PreferencesHelper.isWifiOnly && NetworkMonitor.instance.wifi != true){
                        context.getString(R.string.waiting_for_wifi)
                    } else {
                        context.getString(R.string.waiting_for_network)
                    }
                }

                downloadNotification.isGroupEntityDownloading -> context.getString(R.string.fetch_notification_download_downloading)
                else -> ""
            }

        // While downloading with a non-negative remaining time, the ETA is appended to the status
        // after " - ".
        return if (downloadNotification.isGroupEntityDownloading && (!downloadNotification.isGroupEntityDownloading || downloadNotification.remainingTime >= 0)) "$status - ${buildEtaText(context, downloadNotification.remainingTime)}" else { status }
    }

    /**
     * The collapsed view shows only the percentage, for example "37%"; the expanded view shows
     * formatted sizes in the "%s of %s" pattern.
     */
    private fun buildProgressText(
        downloaded: Long,
        totalDownload: Long,
        progress: Int,
        isCollapsed: Boolean,
    ): String {
        return if (isCollapsed) "$progress%" else String.format(
            "%s of %s",
            downloaded.formatFileSize(),
            totalDownload.formatFileSize()
        )
    }

    /**
     * Builds the type name plus the completed and total counts of subelements, leaving out
     * downloads whose tag contains the subtitle class name; a null tag on any download throws
     * there.
     */
    private fun buildAdditionalInfo(entityType: StripeType, downloadNotification: EntityDownloadNotification): String {
        val downloads = downloadNotification.downloads.filterNot { download ->
            return@filterNot download.download.tag!!.contains(SubtitleDownloadable::class.java.simpleName)
        }
        // Largest "children_size" extra, compared as text
        val maxCount = downloadNotification.downloads.maxOf { download -> download.download.extras.map["children_size"] ?: "0" }.toInt()
        // The total is whichever is larger, the count of non-subtitle downloads or the
        // "children_size" extra; for example, 3 downloads with children_size "5" give 5, and if 2
        // are completed the message gets 2 and 5.
        val totalCount = max(downloads.size, maxCount)
        return "${entityType.extendedName.lowercase().capitalizeWords()} - " + String.format(context.getString(R.string.subelements_msg), downloads.count { it.isCompleted }, totalCount)
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and uses the coarsest non-zero format;
     * for example, 3 725 000 ms gives 3725 s, which becomes 1 h, then 125 s, which becomes 2 min 5
     * s, and the hours string is filled with 1, 2 and 5.
     */
    private fun buildEtaText(context: Context, etaInMilliSeconds: Long): String {
        var seconds = etaInMilliSeconds / 1000
        val hours = seconds / (60 * 60)
        seconds -= hours * (60 * 60)
        val minutes = seconds / 60
        seconds -= minutes * 60
        if (hours > 0) {
            return context.getString(R.string.fetch_notification_download_eta_hrs, hours, minutes, seconds)
        }
        if (minutes > 0) {
            return context.getString(R.string.fetch_notification_download_eta_min, minutes, seconds)
        }
        return context.getString(R.string.fetch_notification_download_eta_sec, seconds)
    }

    /**
     * Fills one layout; isCollapsed picks the collapsed rules, and each call changes only the
     * RemoteViews passed in.
     */
    private fun populateRemoteViews(downloadNotification: EntityDownloadNotification, remoteView: RemoteViews, isCollapsed: Boolean){
        val downloadExtras = downloadNotification.download.extras
        val title = downloadExtras.map["title"]
        val type = StripeType.createStripeTypeFromString(downloadExtras.map["entity_type"])

        remoteView.setTextViewText(R.id.title, title)
        remoteView.setTextViewText(R.id.download_status, buildStatusText(context, downloadNotification))
        remoteView.setTextViewText(R.id.additional_info, buildAdditionalInfo(type, downloadNotification))
        // The size line appears only in the expanded view while downloading; otherwise it is
        // INVISIBLE, so it keeps its space in the layout.
        if (!isCollapsed) {
            if (downloadNotification.isGroupEntityDownloading) {
                remoteView.setViewVisibility(R.id.download_size_progress, View.VISIBLE)
                remoteView.setTextViewText(
                    R.id.download_size_progress,
                    buildProgressText(
                        downloadNotification.totalDownloaded,
                        downloadNotification.totalEstimatedSize,
                        downloadNotification.totalProgress,
                        isCollapsed
                    )
                )
            } else {
                remoteView.setViewVisibility(R.id.download_size_progress, View.INVISIBLE)
            }
        }

        remoteView.setImageViewResource(R.id.img, type.iconId)

        if (downloadNotification.isFailed || downloadNotification.isDownloadCompleted) {
            // On failure or completion the bar is removed from the collapsed layout but keeps its
            // space in the expanded one.
            remoteView.setViewVisibility(R.id.download_progress, if (isCollapsed) View.GONE else View.INVISIBLE)
            if (isCollapsed) {
                remoteView.setViewVisibility(R.id.download_status, View.VISIBLE)
            }
        } else {
            if (downloadNotification.isQueued) {//Si està en cua true
                // A queued entity gets an indeterminate bar; otherwise the bar shows totalProgress
                // out of 100.
                remoteView.setProgressBar(R.id.download_progress, 100, 0, true)
            } else {
                val progress = downloadNotification.totalProgress
                remoteView.setProgressBar(R.id.download_progress, 100, progress, false)
            }
        }
    }

}
