/*
 * Models a learning path as a group download that fetches its steps in duration-capped batches
 * rather than all at once. smartEnqueue picks the next run of downloadable steps after the last
 * one downloaded. It resolves each step into a course, resource or quiz child, using blocking
 * network calls for course lectures and resource permission URLs, and stores them as
 * childDownloads. onPreDownload queues the first batch; when a batch finishes,
 * onDownloadedContentCompleted deletes the group, resets step state and enqueues the group again
 * from where the batch ended.
 */
package com.galmenia.cloudacademyapp.downloads.model.entity

import android.content.Context

import app.download.DownloadManager
import app.progress.ResourceViewModel
import app.util.lastPart

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.SmartDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.ResourcePermission

import io.reactivex.Single

import com.galmenia.cloudacademyapp.logging.Logger

import io.reactivex.android.schedulers.AndroidSchedulers

class LearningPathDownloadable(val lpEntity: Entity) : GroupEntityDownloadable(lpEntity, ""), SmartDownloadable {

    /**
     * Suffixes the inherited tag with the path's entity id; a null id becomes a literal "null"
     * suffix through the string template.
     */
    override var tag = "${super.tag}_${lpEntity.compoundId?.entityId}"

    constructor(groupEntity: GroupEntityDownloadable) : this(groupEntity.entity) {
        tag = groupEntity.tag
        url = groupEntity.url
        groupId = groupEntity.groupId
        childDownloads = groupEntity.childDownloads
        id = groupEntity.id
        status = groupEntity.status
        totalSize = groupEntity.totalSize
        currentSize = groupEntity.currentSize
        networkType = groupEntity.networkType
        creationDate = groupEntity.creationDate
        progress = groupEntity.progress
        requests = groupEntity.requests
        associatedMessage = groupEntity.associatedMessage

        // Re-parses every copied child against the path step whose entity id equals the last part
        // of the child's tag; first throws if no step matches, and steps must be non-null.
        childDownloads = groupEntity.childDownloads.map { downloadable ->
            val entityChild =
                groupEntity.entity.steps!!.first { it?.compoundId?.entityId == downloadable.tag.lastPart() }
            BaseDownloadable.Companion.parseLearningPathDownloadableChild(
                downloadable,
                entityChild!!
            )
        }
    }

    override fun onAllContentCompleted() {
        TODO("Not yet implemented")
    }

    override fun onDownloadedContentCompleted(context: Context) {

        // Captured before the delete and re-enqueue because smartEnqueue replaces childDownloads;
        // the last child marks where the finished batch ended.
        val lastDownloaded =
            lpEntity.steps?.firstOrNull { it?.compoundId?.entityId == childDownloads.last().tag.lastPart() }

        DownloadManager.deleteDownloadable(tag) {
            // Runs in the delete callback. Step fields are reset so the next batch starts from
            // clean state. A missing last step falls back to id 0, which, unless some step has
            // that id, gives index -1 and restarts at the first step. Errors are only logged.
            Single.fromCallable {
                lpEntity.steps?.forEach { step ->
                    step?.downloadProgress = 0
                    step?.downloadStatus = DownloadStatusType.NONE
                    step?.downloadId = 0
                }
                smartEnqueue(lastDownloaded?.compoundId?.entityId?.toInt() ?: 0)
                DownloadManager.enqueueDownloadable(context, this)
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({}, { Logger.instance.log(it) })
        }
    }

    override fun onPreDownload() {
        // Queues the first batch before the download begins, relying on smartEnqueue's default
        // argument.
        smartEnqueue()
    }

    override val filePath: String get() {
        return ""
    }

    val duration: Double? = lpEntity.duration

    /**
     * Blocks the calling thread. It fetches the course entity, then replaces each of its steps
     * with that step's lecture detail, one blocking fetch per step. A course with null steps gets
     * an empty list.
     */
    fun retrieveCourseData(course: Entity): Entity {
        var courseEntity: Entity = NetworkService.instance
            .fetchUserEntity(
                course.compoundId!!.entityType!!,
                course.compoundId!!.entityId!!,
                forceNetwork = false,
                fromWorker = true
            ).blockingFirst()

        courseEntity =
            courseEntity.copy(steps = courseEntity.steps?.map {
                NetworkService.instance
                    .fetchLectureDetail(it!!.compoundId!!.entityId!!).blockingFirst()
            } ?: emptyList())

        return courseEntity
    }

    /**
     * Blocks to fetch the resource entity and a permission for its first step's resource handle.
     * It returns the entity together with the permission URL, which may be null.
     */
    fun retrieveFileStackUrl(resourceId: String): Pair<Entity, String?> {
        val stackListResource: Entity = NetworkService.instance.fetchUserEntity(
            StripeType.RESOURCE.extendedName,
            resourceId,
            forceNetwork = false,
            fromWorker = true
        ).blockingFirst()

        val resourcePermission: ResourcePermission = NetworkService.instance
            .fetchResourcePermission(stackListResource.steps?.first()!!.resourceHandle!!)
            .blockingFirst()

        return Pair(
            stackListResource,
            ResourceViewModel.buildPermissionUrl(
                resourcePermission,
                stackListResource.steps?.first()!!.resourceHandle!!
            )
        )
    }

    override fun smartEnqueue(lastDownloadedEntityId: Int?): List<BaseDownloadable> {
        val steps = lpEntity.steps
        val stepsCompounds = lpEntity.steps?.map { it!!.compoundId!!.entityId }

        // Without a last id, the batch starts at the first suitable step that is not yet 100%
        // complete.
        val nextEntityId = lastDownloadedEntityId
            ?: steps?.indexOfFirst { it != null && it.isSuitableForDownload() && (it.progress?.progressCompleteness ?: 0.0) < 100.0 }
                ?.takeIf { it >= 0 } ?: steps?.size ?: 0 // indexOfFirst gives -1 when no step is left to download
        // With step ids 11, 12, 13 and last id 12, index is 1 and the batch starts at index 2; an
        // id that is not found gives -1, so the batch starts at 0.
        val index = stepsCompounds?.indexOf(lastDownloadedEntityId?.toString() ?: "") ?: -1

        // we need to take and compare the index of the last downloaded into the Lp stack
        val nextEntityIndex: Int =
            if (lastDownloadedEntityId == null) nextEntityId else index + 1

        // keeps the downloadable steps while their running duration stays under the limit plus its tolerance
        var currentDurationSeconds = 0
        // The running sum includes each step before its check, so for non-negative durations, once
        // it passes 4200 × 1.2 = 5040, every later step is rejected. Durations 3000, 1800, 600
        // give sums 3000, 4800, 5400, keeping the first two.
        val stepsToDownload =
            steps?.subList(nextEntityIndex, steps.size)?.filter { nextEntity ->
                currentDurationSeconds += if (nextEntity != null && nextEntity.isSuitableForDownload()) (nextEntity.duration?.toInt()
                    ?: 0) else 0
                nextEntity != null
                    && nextEntity.isSuitableForDownload()
                    && currentDurationSeconds < MAX_DOWNLOADED_DURATION * (1 + DURATION_THRESHOLD_TOLERANCE)
            }

        // a fresh download with nothing under the limit takes the first downloadable step alone
        val freshStepsToDownload =
            if (nextEntityIndex == 0 && stepsToDownload != null && stepsToDownload.isEmpty())// if the first one is beyond MAX_DOWNLOADED_DURATION threshold
                steps?.filterNotNull()?.filter { it.isSuitableForDownload() }?.take(1) ?: emptyList()
            else stepsToDownload

        // Course and resource steps trigger the blocking fetches above. Resource steps without a
        // URL and unknown types become BaseDownloadable(""), and only children whose isValid holds
        // are kept.
        val validDownloads = (freshStepsToDownload?.map {
            when (StripeType.createStripeTypeFromString(it!!.compoundId!!.entityType!!)) {
                StripeType.COURSE -> CourseDownloadable(
                    retrieveCourseData(it),
                    VIDEO_QUALITY
                )
                StripeType.RESOURCE -> {
                    val fileStack =
                        retrieveFileStackUrl(it.compoundId!!.entityId!!)

                    if (fileStack.second != null)
                        ResourceDownloadable(fileStack.first, fileStack.second!!)
                    else BaseDownloadable("")
                }
                StripeType.QUIZ -> QuizDownloadable(it)
                else -> BaseDownloadable("")
            }
        } ?: listOf<BaseDownloadable>())
            .filter { it.isValid }

        // Replaces the children, so groupProgress and the completion callback see only this batch.
        childDownloads = validDownloads
        return validDownloads
    }

    /**
     * Integer mean of the children's progress, truncated: 100 and 33 give 133 / 2 = 66.
     */
    override val groupProgress: Int get() {
        return when {
            childDownloads.isEmpty() -> 0
            else -> childDownloads.sumOf { child -> child.groupProgress } / childDownloads.size
        }
    }

    companion object {
        val VIDEO_QUALITY = VideoFormat.RES_720P.ordinal
        const val DURATION_THRESHOLD_TOLERANCE = 0.2 // 20%
        /**
         * Compared with the running sum of step durations; with the tolerance the effective cap is
         * 5040.
         */
        const val MAX_DOWNLOADED_DURATION = 4200
    }
}
