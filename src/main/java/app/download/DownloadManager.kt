/*
 * Wraps one Fetch download engine and keeps the app's stored downloadables in step with it. `init`
 * must run first: it sets the lateinit notification service and Fetch instance, registers the
 * listener and notification receiver, and starts two coroutines. `enqueueDownloadable` turns a
 * downloadable into Fetch requests and saves the downloadable to disk when the enqueue result
 * arrives. Progress reports pass through `handleDownloadUpdate` into `events`. The first collector
 * applies each report to its group downloadable and publishes the result to `updateState`; the
 * second debounces that state and saves only the last valid value. Learning-path helpers find or
 * build a parent learning-path downloadable and attach a course to it.
 */
package app.download

import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import app.analytics.AnalyticsHelper
import app.analytics.AnalyticsSource
import app.config.NetworkMonitor
import app.dialogs.DialogHelper
import app.downloads.notification.DownloadNotificationManager
import com.galmenia.cloudacademyapp.logging.Logger
import app.util.firstPart
import app.util.lastPart
import app.util.getPrivateCacheRoot
import app.util.logError
import app.util.setErrorMessage
import app.util.updateNestedDownloadProgress
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.SmartDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LectureDownloadable
import com.galmenia.cloudacademyapp.downloads.notification.DownloadNotificationBroadcastReceiver
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.FetchNotificationManager
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import download.listeners.BaseDownloadListener
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

object DownloadManager {

    /**
     * Shared by the emissions in `handleDownloadUpdate` and the two collectors started in `init`,
     * so all of them run on IO threads.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Set in `init`. Reading it earlier, for example through `cancelAllNotifications`, throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var notificationService: NotificationManager
    /**
     * Assigned in `initFetch`. Every pause, resume, delete and enqueue helper below reads it, so
     * each of them needs `init` to have run.
     */
    lateinit var fetchInstance: Fetch
    /**
     * There is no replay. An event emitted before `init` starts its collector is dropped, because
     * a shared flow with no subscribers discards emissions. One extra buffered slot lets `emit`
     * return without waiting while the collector is busy with the previous event.
     */
    private val events: MutableSharedFlow<DownloadEvent> = MutableSharedFlow(extraBufferCapacity = 1)
    /**
     * Starts as null and then holds the latest (event, downloadable) pair. The second component is
     * `INVALID` when the event carried no downloadable. A state flow ignores a value equal to the
     * one it already holds.
     */
    val updateState: MutableStateFlow<Pair<DownloadEvent, GroupEntityDownloadable>?> = MutableStateFlow(null)

    /**
     * The getter reads `fetchInstance` on every call, so it needs `init`. It returns null only
     * when the configured notification manager is not a `DownloadNotificationManager`, which
     * `initFetch` otherwise sets.
     */
    val downloadNotificationManager: DownloadNotificationManager?
        get() {
            val fetchConfiguration: FetchConfiguration = fetchInstance.fetchConfiguration
            val fetchNotificationManager: FetchNotificationManager = fetchConfiguration.fetchNotificationManager
            return fetchNotificationManager as? DownloadNotificationManager?
        }

    /**
     * A single instance is kept so that `registerListener` and `unregisterListener` add and remove
     * the same object.
     */
    private var listener: FetchListener = object : BaseDownloadListener("download") {

        override fun onAdded(download: Download) {
            // The notification is shown on add only for `GLOBAL_OFF` downloads, or for `WIFI_ONLY`
            // downloads while `NetworkMonitor.wifi` is true. A `WIFI_ONLY` download added on
            // cellular, or an `ALL` download, gets its first notification update from `onProgress`
            // instead.
            if (download.networkType == NetworkType.GLOBAL_OFF || (download.networkType == NetworkType.WIFI_ONLY && NetworkMonitor.wifi == true)) {
                downloadNotificationManager?.onDownloadUpdated(download)
            }
        }

        override fun onDeleted(download: Download) {

        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            // The base listener's handling runs first. After that, the notification is refreshed
            // on every progress tick.
            super.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond)
            val fetchNotificationManager = downloadNotificationManager
            fetchNotificationManager?.onDownloadUpdated(download)
        }
    }

    /**
     * Prefixing the user id keeps each user's cache entry separate. For example, user id 42 gives
     * "42downloads_cache".
     */
    val downloadsCacheKey: String
        get() = "${PreferencesHelper.userId}downloads_cache"

    private fun initFetch(context: Context) {
        // Auto-start resumes queued work when Fetch is created, retry-on-network-gain restarts
        // downloads that failed for lack of network, and up to 30 downloads run at once. The
        // notification manager set here is the one the `downloadNotificationManager` getter casts
        // back.
        val fetchConfiguration = FetchConfiguration.Builder(context)
            .enableAutoStart(true)
            .enableRetryOnNetworkGain(true)
            .setDownloadConcurrentLimit(30)
            .setNotificationManager(DownloadNotificationManager(context))
            .build()

        // This assignment must come before `registerListener`, which reads `fetchInstance`.
        fetchInstance = Fetch.Impl.getInstance(fetchConfiguration)
        registerListener()
    }

    /**
     * Works on two separate paths. Fetch's queued or running downloads are re-enqueued with the
     * new network type, filtered to `forEntity` when it is given. Every stored downloadable whose
     * group status is not `NONE` gets the new network type and is saved again; this path ignores
     * `forEntity`.
     */
    fun changeNetworkType(wifiOnly: Boolean, forEntity: Entity? = null) {
        fetchInstance.getDownloads { downloads ->
            enqueueMatchingDownloads(forEntity, wifiOnly, downloads)
        }

        NetworkService.instance.getAllDownloadables()
                .subscribe({
                    // Downloadables with `Status.NONE` were never started, so they keep their
                    // network type.
                    it.filter { downloadable -> downloadable.groupStatus != Status.NONE }.forEach { innerDownloadable ->
                        innerDownloadable.networkType = if (wifiOnly) NetworkType.WIFI_ONLY else NetworkType.ALL
                        syncDownloadable(innerDownloadable)
                    }
                }, { error ->
                    FirebaseCrashlytics.getInstance().logError(error, DownloadManager::class.java.simpleName, "Error in changeDownloadsNetworkType")
                    Logger.instance.logException(error)
                })
    }

    /**
     * Deletes the stored record first. On success, a course tag also evicts that course's cached
     * user detail. Then the Fetch downloads of the group and of its direct children are deleted,
     * the notification is cancelled, and the callback receives the removed downloadable. On any
     * error the callback receives null and nothing is removed from Fetch.
     */
    fun deleteDownloadable(tag: String, callback: ((downloadable: Downloadable?) -> Unit)? = null) {
        NetworkService.instance.deleteDownloadable(tag)
                .subscribe({
                    if (tag.contains(StripeType.COURSE.downloaderComponent.simpleName)) {
                        NetworkService.instance.evictKey("userEntityDetail-${StripeType.COURSE.extendedName}-${tag.lastPart()}")
                    }
                    // Each request is a pair whose first element is the Fetch download id. Only
                    // the group's own requests and one level of children are gathered here.
                    val requestIds = it.requests.map { request -> request.first.toInt() }
                    val childIds = it.childDownloads
                            .map { childDownloadable -> childDownloadable.requests.map { childRequest -> childRequest.first.toInt() } }
                    deleteDownloads(requestIds.plus(childIds.flatten()))
                    deleteDownloadTag(tag)
                    callback?.invoke(it)
                }, { error ->
                    Logger.instance.logException(error)
                    FirebaseCrashlytics.getInstance().logError(error, "DeleteDownloadable", tag)
                    callback?.invoke(null)
                })
    }

    private fun deleteDownloadTag(tag: String) {
        // The last part of the tag (the entity id) is the notification id, as the notification
        // manager numbers them.
        downloadNotificationManager?.cancelNotification(Integer.parseInt(tag.lastPart()))
    }

    /**
     * Clears both the Fetch database and the stored downloadables. Notifications are left alone;
     * `cancelAllNotifications` handles those.
     */
    fun deleteAllDownloads() {
        fetchInstance.deleteAll()
        NetworkService.instance.clearDownloads()
    }

    fun deleteDownload(id: Int) {
        fetchInstance.delete(id)
    }

    fun deleteDownloads(ids: List<Int>) {
        // Failures are only logged, and nothing is reported back to the caller.
        fetchInstance.delete(ids) { error: Error ->
            Logger.instance.debug(error.toString())
            Logger.instance.logException(error.throwable)
        }
    }

    fun registerListener() {
        fetchInstance.addListener(listener)
    }

    fun unregisterListener() {
        fetchInstance.removeListener(listener)
    }

    /**
     * `download.run` builds one request per file under the private cache root plus the
     * downloadable's `filePath`. Each target file is passed to `getPrivateCacheFile` before
     * enqueueing. The requests are returned at once; the enqueue outcome arrives later through
     * `onEnqueueResult`.
     */
    fun enqueueDownloadable(context: Context,
                            download: Downloadable, saveCallback: ((downloadable: Downloadable?) -> Unit)? = null): List<Request> {
        val requests = download.run(getPrivateCacheRoot(context).path + download.filePath)
        val fileNames = requests.map { request -> request.file }
        fileNames.forEach { filename ->
            DialogHelper.instance.getPrivateCacheFile(filename, context)
        }

        fetchInstance.enqueue(requests) { onEnqueueResult(download, context, saveCallback, it) }

        return requests
    }

    /**
     * Logs each failed request. `onPostEnqueue` runs only when every request succeeded, but the
     * downloadable is saved either way, so the callback always fires. For example, with three
     * requests and one error, `onPostEnqueue` is skipped and the save still happens.
     */
    private fun onEnqueueResult(download: Downloadable, context: Context,
                                callback: ((downloadable: Downloadable?) -> Unit)?,
                                result: List<Pair<Request, Error?>>) {
        val errors = result.filter { it.second != Error.NONE }
        errors.forEach {
            Logger.instance.error("Error with Request: ${it.first}, ${it.second}")
        }
        val allSuccess = result.all { it.second == Error.NONE }
        if (allSuccess) {
            download.onPostEnqueue(getPrivateCacheRoot(context).path, getPrivateCacheRoot(context).path + download.filePath)
        }
        syncDownloadable(download, callback)
    }

    /**
     * Emits from a new coroutine, so callers on any thread return immediately without suspending.
     */
    fun handleDownloadUpdate(download: Download,
                             currentDownloadable: GroupEntityDownloadable?,
                             error: Error? = null,
                             waitingForNetwork: Boolean = false) {
        scope.launch {
            events.emit(DownloadEvent(download, currentDownloadable, error, waitingForNetwork))
        }
    }

    /**
     * Mutates the group downloadable in place and returns the same reference, so a null argument
     * yields null.
     */
    fun applyDownloadProgress(
            currentDownloadable: GroupEntityDownloadable?,
            download: Download,
            error: Error?,
            waitingForNetwork: Boolean
    ): GroupEntityDownloadable? {
        currentDownloadable?.run {
            this@run.entity.updateDownloadData(download)
            // Course downloads may also match a child by its lecture id
            val childEntity = childDownloads.firstOrNull {
                // && binds tighter than ||, so a child matches either by the
                // downloadable_child_tag extra (without one, by the request's own tag: a PDF
                // resource's file carries its group's tag) or, only for a course, by the
                // lecture_id_extra equal to the first part of the child's tag. Only the first
                // matching child is updated.
                it.tag == (download.extras.map["downloadable_child_tag"] ?: download.tag) ||
                        this@run is CourseDownloadable
                        && download.extras.map["lecture_id_extra"] != null &&
                        it.tag.firstPart() == download.extras.map["lecture_id_extra"]
            }
            // A lecture child also carries a lecture entity, which needs the same download data as
            // the group entity.
            if (childEntity is LectureDownloadable) {
                childEntity.lectureEntity.updateDownloadData(download)
            }
            // The group's error message is set even when no child matched. When a child matched,
            // its progress and error are updated as well.
            childEntity?.updateNestedDownloadProgress(download)
            childEntity?.setErrorMessage(error, waitingForNetwork)
            this@run.setErrorMessage(error, waitingForNetwork)

        }
        return currentDownloadable
    }

    /**
     * Blocks the calling thread. An empty result makes `firstOrError` fail with
     * `NoSuchElementException`, which falls back like any other error to a `BaseDownloadable`
     * holding null.
     */
    fun findDownloadable(parentTag: String, downloadableTag: String, searchInChildren: Boolean): BaseDownloadable? {
        return NetworkService.instance.findChildDownloadable(parentTag, downloadableTag, searchInChildren)
            .firstOrError()
            .onErrorReturn { childErrorFallback(parentTag, downloadableTag, it) }
            .blockingGet()
    }

    /**
     * Blocks for at most about one second. A timeout or error becomes `INVALID`, and a stream that
     * completes empty also yields `INVALID` through the default of `blockingFirst`.
     */
    fun getDownloadableEntity(downloadableTag: String,
                              searchInChildren: Boolean): BaseDownloadable? {
        return NetworkService.instance.findDownloadable(downloadableTag, searchInChildren)
          .timeout(1, TimeUnit.SECONDS)
          .onErrorReturn {
              FirebaseCrashlytics.getInstance().logError(it, "checkSmartDownloads", "Error in getDownloadableEntity - $downloadableTag, searchInChildren: $searchInChildren")
              GroupEntityDownloadable.INVALID
          }
          .blockingFirst(GroupEntityDownloadable.INVALID)
    }


    /**
     * Logs the parent and child tags so a failed lookup can be traced. It returns a non-null empty
     * placeholder instead of propagating the error.
     */
    private fun childErrorFallback(parentTag: String, downloadableTag: String, it: Throwable): BaseDownloadable {
        FirebaseCrashlytics.getInstance().logError(it, DownloadManager::class.java.simpleName, "Error in getDownloadableChildentity - $parentTag, $downloadableTag")
        return BaseDownloadable(null)
    }

    /**
     * Steps run in this order so that Fetch and its listener exist before any collector can act on
     * an event.
     */
    fun init(context: Context) {
        notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        initFetch(context)
        registerNotificationReceiver(context)
        scope.launch {
            // Handles events one at a time, in emission order for this single collector. Every
            // event produces a state update, with `INVALID` standing in when there is no
            // downloadable.
            events.collect { event ->
                Logger.instance.debug("FindAndUpdate collecting")
                val download = event.download
                val error = event.error
                val updatedDownloadable: GroupEntityDownloadable? = applyDownloadProgress(event.currentDownloadable, download, error, event.waitingForNetwork)
                updateState.emit(event to (updatedDownloadable ?: GroupEntityDownloadable.INVALID))
            }
        }
        scope.launch {
            updateState
                    .debounce(2000)
                    .collectLatest {
                        Logger.instance.debug("Collecting Download event")
                        val updatedDownloadable = it?.second
                        // `INVALID` placeholders and a null initial state are skipped, so only
                        // real downloadables are written to disk.
                        if (updatedDownloadable?.isValid == true) {
                            syncDownloadable(updatedDownloadable)
                        }
                    }
        }
    }

    private fun registerNotificationReceiver(context: Context) {
        // From API 33 the overload with an export flag is used, and the receiver is registered as
        // exported. Older versions use the two-argument call. Both listen for the same
        // notification action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                    DownloadNotificationBroadcastReceiver(),
                    IntentFilter("com.tonyodev.fetch2.action.NOTIFICATION_ACTION"),
                    Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                    DownloadNotificationBroadcastReceiver(),
                    IntentFilter("com.tonyodev.fetch2.action.NOTIFICATION_ACTION")
            )
        }
    }

    fun pauseDownloads(ids: List<Int>) {
        fetchInstance.pause(ids)
    }

    fun pauseAllDownloads() {
        fetchInstance.pauseAll()
    }

    fun removeFetchListener(listener: FetchListener) {
        fetchInstance.removeListener(listener)
    }

    fun resumeDownloads(ids: List<Int>) {
        fetchInstance.resume(ids)
    }

    fun resumeAllDownloads() {
        fetchInstance.resumeAll()
    }

    fun retryDownloads(ids: List<Int>) {
        fetchInstance.retry(ids)
    }

    fun syncDownloadable(download: Downloadable, callback: ((downloadable: Downloadable?) -> Unit)? = null) {
        // The argument must be a `GroupEntityDownloadable`; any other `Downloadable` throws
        // `ClassCastException` here. The callback receives the saved value, or null after logging
        // a failed save.
        NetworkService.instance.saveDownloadableToDisk(download as GroupEntityDownloadable)
                .subscribe({
                    callback?.invoke(it)
                }, {
                    Logger.instance.logException(it)
                    FirebaseCrashlytics.getInstance().logError(it, "SaveDownloadable", download.description)
                    callback?.invoke(null)
                })
    }

    /**
     * The course is fetched, then each step's lecture entity is fetched in parallel and the course
     * is rebuilt with them. The network type is `WIFI_ONLY` only when the preference asks for it
     * and cellular is not forced. Null entity type or id fails on the `!!` checks. The analytics
     * event is logged once enqueueing has been started, without waiting for its result.
     */
    suspend fun prepareCourseDownload(context: Context, course: Entity, forceCellularDownload: Boolean, lpId: String?, callback: ((downloadable: Downloadable?) -> Unit)?) {
        withContext(Dispatchers.IO) {
            val updatedCourse = NetworkService.instance.fetchUserEntity(course.compoundId?.entityType!!, course.compoundId.entityId!!, false, true).blockingFirst()
            val stepRequests = mutableListOf<Deferred<Entity>>()
            // A course with null steps yields no lecture fetches and a course downloadable with no
            // steps.
            for (step in updatedCourse.steps ?: emptyList()) {
                stepRequests.add(async(Dispatchers.IO) {
                    NetworkService.instance.fetchLectureEntity(step?.compoundId?.entityId!!, false).blockingFirst()
                })
            }
            // `awaitAll` returns results in the order the deferreds were added, so step order is
            // kept. The first failed step fetch makes it throw.
            val steps = stepRequests.awaitAll()
            val courseWithSteps = updatedCourse.copy(steps = steps)
            val courseDownloadable = CourseDownloadable(courseWithSteps, PreferencesHelper.getVideoQuality())
            courseDownloadable.networkType = if (PreferencesHelper.isWifiOnly && !forceCellularDownload) NetworkType.WIFI_ONLY else NetworkType.ALL
            if (lpId != null) {
                // The learning path, with the course attached as a child, is what gets enqueued,
                // but the callback receives the course downloadable. If building the path fails,
                // the error is only logged and the callback never runs.
                updateParentLpDownloadable(lpId, courseDownloadable) { lpDownloadable ->
                    enqueueDownloadable(context, lpDownloadable!!) {
                        callback?.invoke(courseDownloadable)
                    }
                }
            } else {
                enqueueDownloadable(context, courseDownloadable, callback)
            }
            AnalyticsHelper.logCourseDownload(context, courseWithSteps.compoundId?.entityId, AnalyticsSource.COURSE)
        }
    }

    fun cancelAllNotifications() {
        notificationService.cancelAll()
    }

    fun addFetchListener(listener: FetchListener) {
        fetchInstance.addListener(listener)
    }

    /**
     * Runs the step update on an IO thread. Success produces nothing, and errors are only logged.
     */
    fun updateParentLpEntity(learningPathId: String, currentEntity: Entity) {
        Observable.fromCallable { updateLearningPathStep(learningPathId, currentEntity) }
                .subscribeOn(Schedulers.io())
                .subscribe({
                }, {
                    Logger.instance.logException(it)
                })
    }

    fun updateParentLpDownloadable(parentLpId: String?, currentDownloadable: GroupEntityDownloadable,
                                   callback: ((downloadable: Downloadable?) -> Unit)?) {
        // RxJava 2 treats a null callable result as an error, so a null `parentLpId` ends in the
        // logged error path and the callback is not invoked.
        Observable.fromCallable { buildLearningPathDownloadable(parentLpId, currentDownloadable) }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    callback?.invoke(it)
                }, {
                    Logger.instance.logException(it)
                })
    }

    fun fetchSmartDownloadable(context: Context, compoundId: CompoundID): Single<GroupEntityDownloadable?> {
        // Nothing runs until subscription, and the work then happens on an IO thread.
        return Single.fromCallable<GroupEntityDownloadable?> {
            resolveSmartDownload(compoundId, context)
        }.subscribeOn(Schedulers.io())
    }

    private fun resolveSmartDownload(
        compoundId: CompoundID,
        context: Context
    ): GroupEntityDownloadable? {
        val entityId = compoundId.entityId!!
        val entityType = compoundId.entityType!!
        // stepsForAdapter fills each step's progress from the session, in place.
        val compatEntity = NetworkService.instance.fetchUserEntity(entityType, entityId, true, true).blockingFirst().apply { stepsForAdapter() }
        // The list read hands the stored path back parsed into its own class.
        val onErrorReturn = NetworkService.instance.findDownloadable(compatEntity.downloadableTag, true)
          .onErrorReturn {
              FirebaseCrashlytics.getInstance().logError(it, "checkSmartDownloads", "Error in retrieveDownload - $compoundId")
              GroupEntityDownloadable.INVALID
          }
        var downloadable: GroupEntityDownloadable? = onErrorReturn
          .blockingFirst()
        // For a valid smart downloadable, each child tag's segment after the last underscore is
        // matched to a step entity id, and that step must be at least 100% complete. For example,
        // a child ending in "_55" passes only if a step with id "55" has completeness 100.0; 99.5
        // or a missing step fails. With no children, `all` is true and the completion hook runs.
        if (downloadable?.isValid == true && downloadable is SmartDownloadable) {
            val childList = downloadable.childDownloads.map { it.tag.split("_").last() }
            val allChildrenDownloaded = childList.all { tag ->
                val i = compatEntity.steps?.map { it?.compoundId?.entityId }?.indexOf(tag) ?: -1
                i >= 0 && (compatEntity.steps?.get(i)?.progress?.progressCompleteness ?: 0.0) >= 100.0
            }
            if (allChildrenDownloaded) {
                downloadable.onDownloadedContentCompleted(context)
            }
        } else {
            // Anything that is not a valid smart downloadable is reported as `INVALID`, never as
            // null.
            downloadable = GroupEntityDownloadable.INVALID
        }
        return downloadable
    }

    private fun enqueueMatchingDownloads(forEntity: Entity?, wifiOnly: Boolean, downloads: List<Download>) {
        // Only downloads that are still pending or running are re-enqueued; completed, failed and
        // cancelled ones are left as they are.
        var filteredList = downloads.filter {
            listOf(Status.DOWNLOADING, Status.ADDED, Status.QUEUED, Status.PAUSED).contains(it.status)
        }
        if (forEntity != null) {
            filteredList = filteredList.filter { it.extras.map["downloadable_tag"] == forEntity.downloadableTag }
        }
        if (filteredList.isNotEmpty()) {
            // Each request keeps its original URL, file, extras and tag; only its network type
            // changes.
            val requests = filteredList.map { download ->
                Request(download.url, download.file).apply {
                    this.extras = download.extras
                    this.tag = download.tag
                    this.networkType = if (wifiOnly) NetworkType.WIFI_ONLY else NetworkType.ALL
                }
            }
            fetchInstance.enqueue(requests)
        }
    }

    /**
     * Looks up the learning path by the tag built from the component class name and the path id.
     * It copies the current entity's download status and progress onto the matching step, rebuilds
     * the entity with that step list, caches the entity and saves the downloadable. No match
     * leaves everything unchanged.
     */
    private fun updateLearningPathStep(learningPathId: String, currentEntity: Entity) {
        val downloadable = NetworkService.instance.findDownloadable(StripeType.LEARNING_PATH.downloaderComponent.simpleName + "_" + learningPathId)
            .onErrorReturn {
                FirebaseCrashlytics.getInstance().logError(it, "updateParentLpEntity", "Error in retrieveDownload - LP: $learningPathId, Entity: ${currentEntity.compoundId}")
                GroupEntityDownloadable.INVALID
            }
            .blockingFirst()
        if (downloadable?.isValid == true) {
            val entity = downloadable.entity
            val index = entity.steps?.map { it?.compoundId?.entityId ?: "" }?.indexOf(currentEntity.compoundId?.entityId) ?: -1
            if (index >= 0) {
                // Steps are copied into a new list so the entity's own list keeps its shape. The
                // step object itself is shared, so the status and progress written to it also show
                // through the old entity. For example, with steps [A, B, C] and a match on B,
                // index 1 is removed and re-added, so the order stays [A, B, C].
                val steps = mutableListOf(*entity.steps!!.toTypedArray())
                steps.removeAt(index)
                val step = entity.steps[index]
                step?.downloadStatus = currentEntity.downloadStatus
                step?.downloadProgress = currentEntity.downloadProgress
                steps.add(index, step)
                val updatedEntity = entity.copy(steps = steps)
                downloadable.entity = updatedEntity
                NetworkService.instance.cacheEntityDetail(updatedEntity, updatedEntity.compoundId?.entityType!!)
                syncDownloadable(downloadable)
            }
        }
    }

    /**
     * Returns null when `lpId` is null. Otherwise it reuses the stored path entity when a valid
     * stored downloadable exists, and fetches the entity otherwise.
     */
    private fun buildLearningPathDownloadable(lpId: String?, currentDownloadable: GroupEntityDownloadable): LearningPathDownloadable? {
        var learningPathEntity: Entity? = null
        var learningPathDownloadable: LearningPathDownloadable? = null
        if (lpId != null) {
            val onErrorReturn = NetworkService.instance.findDownloadable(StripeType.LEARNING_PATH.downloaderComponent.simpleName + "_" + lpId)
                    .onErrorReturn {
                        FirebaseCrashlytics.getInstance().logError(it, "updateParentLPDownloadable", "Error in retrieveDownload - $lpId, ${currentDownloadable.description}")
                        GroupEntityDownloadable.INVALID
                    }
            val lpCourseDownloadable = onErrorReturn
                    .blockingFirst()?.takeIf { it.isValid }
            learningPathEntity = lpCourseDownloadable?.entity ?: NetworkService.instance.fetchUserEntity(StripeType.LEARNING_PATH.toString(), lpId, false).blockingFirst()
            learningPathDownloadable = LearningPathDownloadable(learningPathEntity!!).apply {
                // With this enqueue action Fetch leaves a request alone when that download already
                // exists, so re-enqueueing the path does not duplicate the files of other courses.
                enqueueAction = EnqueueAction.DO_NOT_ENQUEUE_IF_EXISTING
            }
        }
        // The path takes the course's network type, and the course is appended after any children
        // the new path downloadable already holds.
        learningPathDownloadable?.networkType = currentDownloadable.networkType
        learningPathDownloadable?.childDownloads = learningPathDownloadable?.childDownloads.orEmpty().plus(currentDownloadable)
        return learningPathDownloadable
    }

}
