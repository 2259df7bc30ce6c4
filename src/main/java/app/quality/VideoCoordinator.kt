package app.quality

import android.content.Context
import app.config.NetworkMonitor
import app.download.DownloadManager
import com.galmenia.cloudacademyapp.logging.Logger
import app.push.SessionRequestBuilder
import app.util.JsonConverter
import app.util.applyBackgroundSchedulers
import app.util.logError
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.EntityFileDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import java.io.File

/**
 * Stateless singleton whose functions combine NetworkService, DownloadManager and JSON files on
 * disk to load, refresh and remove course, lecture and resource entities; several start their own
 * Rx subscriptions and return nothing.
 */
object VideoCoordinator {
    /**
     * Builds the entity to store from freshly fetched data while keeping offline parts of the
     * cached copy. For a lecture the player sits on the entity itself; otherwise it is the first
     * step's player. Updated subtitles take the local path of the cached subtitle with the same
     * lang, and the offline source is appended to the updated sources.
     */
    fun mergeUpdatedEntity(entityFileDownloadable: Entity?, updatedEntity: Entity, isLecture: Boolean): Entity {
        val videoPlayer = if(isLecture) entityFileDownloadable?.player else entityFileDownloadable?.steps?.firstOrNull()?.player

        // the locally stored (non-https) source of the cached player
        val offlineSource = videoPlayer?.sources?.first {
            // A null src makes the test null rather than false, so such sources are not chosen;
            // the https check ignores letter case.
            it?.src?.startsWith("https://", true) == false
        }

        // Nulls are dropped so the lang lookups below compare plain items.
        val cachedSubtitles = videoPlayer?.subtitles?.filterNotNull() ?: emptyList()
        val latestSubtitles = updatedEntity.player?.subtitles?.map {
            // Example: cached [en with a local path] and updated [en, fr] gives en with that path
            // and fr with path null.
            it?.copy(path = cachedSubtitles.firstOrNull { sb -> it?.lang == sb.lang }?.path)
        }
        // A lecture rebuilds only its own player; otherwise every step's player gets subtitle
        // paths and the offline source from the cached first step.
        return if(isLecture) {
            updatedEntity.copy(
                player = updatedEntity.player?.copy(subtitles = latestSubtitles, sources = mutableListOf(*updatedEntity.player?.sources?.toTypedArray()!!) + offlineSource)
            )
        } else {
            updatedEntity.copy(
                steps = updatedEntity.steps?.map {
                    it?.copy(player = it.player?.copy(subtitles = it.player?.subtitles?.map { s -> s?.copy(path = cachedSubtitles.firstOrNull { sb -> s?.lang == sb.lang }?.path) }, sources = mutableListOf(*it.player?.sources?.toTypedArray()!!) + offlineSource))
                }
            )
        }
    }

    fun syncEntity(mainEntity: Entity) {
        // Caches under the entity's own type; a null compoundId or entityType makes !! throw.
        NetworkService.instance.cacheEntityDetail(mainEntity, mainEntity.compoundId?.entityType!!)
    }

    /**
     * Resets each step's download status to NONE in the cached course, then removes downloads.
     * With an lpId, the downloadable under the learning path tag is fetched and all its request
     * ids are deleted. Without one, the course's own downloadable is deleted.
     */
    fun downloadCourse(context: Context, course: Entity, callback: ((Downloadable) -> Unit)?, lpId : String?) {
        // This runs on its own subscription; errors are only logged and do not stop the deletion
        // below.
        fetchCourseWithStatus(
            context,
            courseId = course.compoundId?.entityId!!,
            entityIds = course.steps?.map { it?.compoundId?.entityId!! }!!,
            statusType = DownloadStatusType.NONE)
                .subscribe({}, { Logger.instance.d(it) })
        if(lpId != null) {

            // Tag example: the learning path downloader component's simple name, "_", then lpId.
            val networkResult = NetworkService.instance.fetchDownloadable(
                StripeType.LEARNING_PATH.downloaderComponent.simpleName + "_" + lpId,
                course.downloadableTag
            )
            networkResult
                .subscribe({ dl ->
                    DownloadManager.deleteDownloads(dl.allRequestIds)
                    // The callback fires after deletion is requested and gets the fetched
                    // downloadable.
                    callback?.invoke(dl)
                }) { e ->
                    FirebaseCrashlytics.getInstance().logError(
                        e,
                        VideoCoordinator::class.java.simpleName,
                        "Error in cancelCourseDownload - "+course.downloadableTag+", lpId: "+lpId

                    )
                }
        } else {
            // A null result is passed on as GroupEntityDownloadable.INVALID, so the callback
            // always gets a value.
            DownloadManager.deleteDownloadable(course.downloadableTag) { dl ->
                callback?.invoke(dl ?: GroupEntityDownloadable.INVALID)
            }
        }
    }

    /**
     * Returns the fetch of the lecture's downloadable, keyed by the course component name and the
     * lecture's externalID, which also serves as the course id. As a side effect, the lecture's
     * step in that cached course is reset to NONE. Subscribing to the result is left to the
     * caller.
     */
    fun downloadLecture(context: Context, lecture: Entity): Observable<BaseDownloadable> {
        val networkResult = NetworkService.instance.fetchDownloadable(StripeType.COURSE.downloaderComponent.simpleName + "_" + lecture.externalID, lecture.downloadableTag)
        fetchCourseWithStatus(context, courseId = lecture.externalID!!, entityIds = listOf(lecture.compoundId?.entityId!!), statusType = DownloadStatusType.NONE)
            .subscribe({}, { Logger.instance.d(it) })
        return networkResult
    }

    /**
     * Loads the course, sets downloadStatus on each step whose entityId is listed, caches it under
     * "course" and emits it. Ids with no matching step are ignored; progress is not read.
     */
    fun fetchCourseWithStatus(context: Context, courseId: String, entityIds: List<String>, statusType: DownloadStatusType, progress: Int = 0): Observable<Entity> {
        val entityObservable = getCourse(courseId = courseId)
                .map {
                    entityIds.forEach { entityId ->
                        it.steps?.firstOrNull { it?.compoundId?.entityId == entityId }?.downloadStatus = statusType
                    }
                    NetworkService.instance.cacheEntityDetail(it, "course")
                    it
                }
        return entityObservable.applyBackgroundSchedulers()
    }

    /**
     * Zips course detail with the user's interaction record. Anonymous users get an empty
     * InteractionResponse without a request, and a failed interaction fetch also falls back to an
     * empty one, so only a course failure errors the stream.
     */
    fun getCourse(courseId: String, forceNetwork: Boolean = false): Observable<Entity> {
        val courseDetail = NetworkService.instance.fetchUserEntity(StripeType.COURSE.toString(), courseId, forceNetwork)
        val interaction = if(PreferencesHelper.isUserAnonymous()) Observable.just(InteractionResponse()) else NetworkService.instance.fetchInteraction(StripeType.COURSE.extendedName, courseId, forceNetwork).onErrorReturn { InteractionResponse() }
        // zip emits once both sources have emitted; results are delivered on the main thread.
        return Observable.zip(courseDetail, interaction, BiFunction { course: Entity, interaction: InteractionResponse -> course.apply { interactions = interaction } }).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * When a valid download exists, returns the cached JSON copy and, if online, starts a
     * background refresh of that file. The caller gets the cached copy, not the refreshed one.
     * Otherwise it fetches from the network; for lectures courseId forms the group tag.
     */
    fun getVideoEntity(isLecture: Boolean, videoId: String, courseId: String? = null): Observable<Entity> {
        // read the cached entity from its JSON file if a valid download exists
        val group =  if(isLecture) DownloadManager.findDownloadable(StripeType.COURSE.downloaderComponent.simpleName+"_"+courseId, StripeType.LECTURE.downloaderComponent.simpleName+"_"+videoId, true) else DownloadManager.getDownloadableEntity(StripeType.RESOURCE.downloaderComponent.simpleName + "_" + videoId, true)
        if(group != null && group.isValid) {
            // Child tag example: EntityFileDownloadable's simple name, "_", LECTURE or RESOURCE,
            // "_", then videoId.
            val cachedEntity = group.childDownloads.firstOrNull { it.tag == EntityFileDownloadable::class.java.simpleName+"_"+(if(isLecture) StripeType.LECTURE else StripeType.RESOURCE)+"_"+videoId }
            // The first request's second element is taken as the JSON file path.
            val file = File(cachedEntity!!.requests.first().second as String)
            val cachedTrainingEntity = JsonConverter.read(file, Entity::class.java)
            val entityObservable = Observable.just(cachedTrainingEntity!!)
            // Offline, the cached copy is used as is.
            if(NetworkMonitor.instance.connected) {
                refreshCachedEntity(file, videoId, isLecture)
            }
            return entityObservable
        } else {
            return if(isLecture) {
                NetworkService.instance.fetchLectureDetail(videoId)
            } else {
                NetworkService.instance.fetchUserEntity(StripeType.RESOURCE.toString(), videoId, false)
            }
        }
    }

    /**
     * fromCallable defers the read and the blocking fetch until subscription, on the schedulers
     * applied by applyBackgroundSchedulers. The fetched entity is merged with the cached one via
     * mergeUpdatedEntity and written back to the same file. On error it is only logged, and the
     * file is not written.
     */
    fun refreshCachedEntity(entityFile: File, videoId: String, isLecture: Boolean) {
        val updatedEntity = Observable.fromCallable {
            val cachedTrainingEntity = JsonConverter.read(entityFile, Entity::class.java)
            val obs = if(isLecture) {
                NetworkService.instance.fetchLectureDetail(videoId, false)
            } else {
                NetworkService.instance.fetchUserEntity(StripeType.RESOURCE.toString(), videoId, true, true)
            }
            // blockingFirst waits for the fetch's first emission and rethrows its error, which
            // reaches the error handler below.
            return@fromCallable mergeUpdatedEntity(cachedTrainingEntity, obs.blockingFirst(), isLecture)
        }.applyBackgroundSchedulers()
        updatedEntity.subscribe ({
             JsonConverter.write(entityFile, it)
        }) {
            Logger.instance.d(it)
        }

    }


    /**
     * Starts a session through SessionRequestBuilder with the active session id, call_context
     * "mobile" and zero time, progress and activity bounds. entity.session and its id, compoundId
     * and entityType must be present, and entityId must be numeric; otherwise !! or toInt throws.
     */
    fun postActivity(context: Context, entity: Entity) : Observable<Session> {
        val postAnalyticsParams = hashMapOf<String, Any>("active_session_id" to entity.session?.id!!,"call_context" to "mobile","time_spent" to 0,"progress" to 0,"activity_start" to 0,"activity_end" to 0)
        return SessionRequestBuilder(context).startSession(entity.compoundId?.entityType!!, entity.compoundId?.entityId?.toInt()!!, postAnalyticsParams)
    }

}
