package com.galmenia.cloudacademyapp.downloads.model.base

import app.download.DownloadManager
import app.util.firstPart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import com.galmenia.cloudacademyapp.downloads.model.PdfDownloadable
import com.galmenia.cloudacademyapp.downloads.model.VideoDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LectureDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.QuizDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.ResourceDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status

import java.util.Calendar

/**
 * base [Downloadable] implementation. A stored downloadable and its children are read back as the
 * base classes, without the fields of their subclasses, and rebuilt by tag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class BaseDownloadable internal constructor(open var url: String?) : Downloadable {

    companion object {

        /**
         * Rebuilds a typed downloadable from a cached base one. The subclass is chosen by the part
         * of tag that firstPart returns. A null parentTag is passed on as an empty string, and an
         * unmatched tag returns the input unchanged.
         */
        fun parseCachedChild(baseDownload: BaseDownloadable): BaseDownloadable {
            return when (baseDownload.tag.firstPart()) {
                StripeType.LECTURE.downloaderComponent.simpleName ->
                    LectureDownloadable(baseDownload, baseDownload.parentTag ?: "")
                VideoDownloadable::class.java.simpleName ->
                    VideoDownloadable(baseDownload, baseDownload.parentTag ?: "")
                PdfDownloadable::class.java.simpleName -> PdfDownloadable(baseDownload)
                else -> baseDownload
            }
        }

        /**
         * Same dispatch for a learning path child. QuizDownloadable is built from childEntity
         * and keeps only its stored status and progress, and any other tag yields
         * GroupEntityDownloadable.INVALID.
         */
        fun parseLearningPathDownloadableChild(
            baseDownload: BaseDownloadable,
            childEntity: Entity
        ): GroupEntityDownloadable {
            return when (baseDownload.tag.firstPart()) {
                StripeType.COURSE.downloaderComponent.simpleName -> CourseDownloadable(baseDownload, childEntity)
                StripeType.RESOURCE.downloaderComponent.simpleName -> ResourceDownloadable(baseDownload, childEntity)
                StripeType.QUIZ.downloaderComponent.simpleName -> QuizDownloadable(childEntity)
                    .apply { status = baseDownload.status; progress = baseDownload.progress }
                else -> GroupEntityDownloadable.INVALID
            }
        }
    }

    override var associatedMessage: String? = null

    /**
     * @return false when [tag] is still the simple name of [BaseDownloadable]
     */
    open val isValid: Boolean
        get() = tag != BaseDownloadable::class.java.simpleName

    /**
     * this [id] is taken from the [Request] built in [run].
     */
    override var id: Int = -1

    /**
     * @see [Status]
     */
    override var status: Status = Status.NONE

    /**
     * -1 until a size is known; groupProgress treats any total of 0 or less as an unsized child.
     */
    override var totalSize: Long = -1L

    override var currentSize: Long = -1L

    override var progress: Int = 0

    /**
     * - tag attaches metadata to the [Request]
     * - the simple name of this instance to identify this component when fetch instance receives download data.
     */
    override var tag: String = this::class.java.simpleName

    /**
     * saved download's group-id.
     */
    override var groupId: Int = 100

    /**
     * Network type set on the download requests, by default it's all network; it's also applied to all [childDownloads].
     */
    override var networkType: NetworkType = NetworkType.ALL
        set(value) {
            // Pushes the value down to the current children. A list assigned to childDownloads
            // afterwards keeps its own network types.
            childDownloads.forEach { it.networkType = value }
            field = value
        }

    /**
     * download request enqueue action.
     */
    override var enqueueAction: EnqueueAction = EnqueueAction.UPDATE_ACCORDINGLY

    /**
     * @return the time in millis at which the download requests were built in [run]; -1 until then.
     */
    override var creationDate: Long = -1L

    /**
     * This is used when the downloadable is a group request.
     */
    override var childDownloads: List<BaseDownloadable> = listOf()

    override var parentTag: String? = null

    /**
     * @return sum of the currentSize of all [childDownloads] if any exist; otherwise this [currentSize] is returned.
     * @see [childDownloads]
     */
    open val groupCurrentSize: Long
        get() = if (childDownloads.isNotEmpty()) childDownloads.sumOf { it.currentSize } else currentSize

    /**
     * @return sum of the totalSize of all [childDownloads] if any exist; otherwise this [totalSize] is returned.
     */
    open val groupTotalSize: Long
        get() = if (childDownloads.isNotEmpty()) childDownloads.sumOf { it.totalSize } else totalSize

    /**
     * id and file path of each download request.
     * @see [allRequestIds]
     */
    override var requests: List<Pair<Int, String>> = mutableListOf()

    /**
     * @return the value of progress of an extensive downloads added to their instances in [childDownloads].
     * @see [childDownloads]
     */
    open val groupProgress: Int
        get() = if (childDownloads.isEmpty()) {
            // With no children, the group progress is this instance's own progress.
            progress
        } else {
            /**
             * @return group progress value
             * @param totalMaterialSize as the size of all sized child downloads
             * @param unSizedChildEntities as the child entities without a positive [groupTotalSize]
             * @param remainedUnSizedChildFileSize is assumed as the average size per active child download (totalMaterialSize / activeChildEntities)
             * @param currentWholeDownloadSize as sum of the current size of all child downloads with a positive [groupCurrentSize]
             */
            val sizedChildEntities = childDownloads.filter { it.groupTotalSize > 0 }
            // Example: children with totals 100, 300 and 0 and current sizes 50, 150 and 20. Sized
            // total is 400.
            val totalMaterialSize = sizedChildEntities.sumOf { it.groupTotalSize }.toFloat()
            val unSizedChildEntities = childDownloads.filter { it.groupTotalSize <= 0 }
            // Children with any downloaded bytes count as active, whether sized or not; in the
            // example all 3 are active.
            val activeChildEntities = childDownloads.filter { it.groupCurrentSize > 0 }
            // 400 / 3 ≈ 133.3 is the size assumed for each unsized child, so the denominator is
            // 400 + 133.3 × 1 ≈ 533.3.
            val remainedUnSizedChildFileSize = totalMaterialSize / activeChildEntities.size
            // The example sums to 220, giving 220 / 533.3 × 100 ≈ 41.25, truncated to 41 by toInt.
            val currentWholeDownloadSize = childDownloads.filter { it.groupCurrentSize > 0 }.sumOf { it.groupCurrentSize }
            ((currentWholeDownloadSize / (totalMaterialSize + remainedUnSizedChildFileSize * unSizedChildEntities.size)) * 100).toInt()
        }



    /**
     * The base has no own path, so run() without an argument receives this value unless a subclass
     * overrides it.
     */
    override val filePath: String
        get() = ""

    override fun run(path: String): List<Request> {

        val request = Request(url!!, path)
        // Stored so that pause, resume and retry can address this request through allRequestIds.
        id = request.id
        request.tag = tag
        request.networkType = networkType
        request.enqueueAction = enqueueAction
        // Replaces any earlier entries, so only the latest built request is tracked for this
        // instance.
        requests = listOf(request.id to request.file)
        // Stamped when the request is built, before it is enqueued.
        creationDate = Calendar.getInstance().timeInMillis

        return listOf(request)
    }

    /**
     * The base has no child bookkeeping to update.
     */
    override fun removeChildDownload(downloadId: Int) = Unit

    /**
     * pauses the download of this [Downloadable] instance with its [childDownloads].
     * @see [DownloadManager.pauseDownloads]
     * @see [allRequestIds]
     */
    override fun pause() {
        DownloadManager.pauseDownloads(allRequestIds)
    }

    /**
     * resumes the partially downloaded [Downloadable]'s download.
     * @see [DownloadManager.resumeDownloads]
     */
    override fun resume() {
        DownloadManager.resumeDownloads(allRequestIds)
    }

    override fun retry() {
        DownloadManager.retryDownloads(allRequestIds)
    }

    /**
     * all download ids of [requests] including childDownloads.
     * @see [pause]
     */
    val allRequestIds: List<Int>
        get() = requests.map { it.first } + childDownloads.map {
            // Collects ids from children and grandchildren only; anything nested deeper is not
            // included.
            it.requests.map { pairs -> pairs.first } + it.childDownloads.map { childDownload ->
                childDownload.requests.map { pairs -> pairs.first }
            }.flatten()
        }.flatten()

    /**
     * No post-enqueue work in the base.
     */
    override fun onPostEnqueue(cacheDirPath: String, enqueuedFile: String) = Unit

    /**
     * Equality depends on tag alone, so instances of the same subclass with default tags are equal
     * whatever their url or id.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is BaseDownloadable && other.tag == tag
    }

    override fun hashCode(): Int {
        return tag.hashCode()
    }
}
