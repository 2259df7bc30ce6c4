/*
 * Turns an entity made of child steps into one flat batch of download requests and tracks the
 * group's combined state. run asks each child to build its requests under a path nested below the
 * parent's path. It records each request's id and file and stamps the parent entity's details onto
 * every request's extras. It then sets the group status from the network rule and records the
 * creation time. onPostEnqueue passes paths down to the children the same way, groupStatus folds
 * the children's statuses into one, and parseDownloadable rebuilds a concrete subclass from the
 * tag's first part.
 */
package com.galmenia.cloudacademyapp.downloads.model.base

import app.config.NetworkMonitor
import app.download.DownloadManager
import app.util.firstPart
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.ResourceDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Extras
import java.util.Calendar

/**
 * The downloadable entity for courses and other entities composed of children steps.
 */
open class GroupEntityDownloadable(
    entity: Entity,
    override var url: String?
) : BaseDownloadable(url) {

    override var progress: Int = 0

    /**
     * Filled by run with one pair of request id and file path for each child request, in child
     * order.
     */
    override var requests: List<Pair<Int, String>> = emptyList()

    override var id: Int = -1
    override var status: Status = Status.NONE
    override var totalSize: Long = -1L
    override var currentSize: Long = -1L
    override var groupId: Int = 200

    var entity: Entity = entity

    /**
     * The child's own tag is read before this group's tag overwrites it, and it is kept under
     * EXTRA_DOWNLOADABLE_CHILD_TAG unless it was empty; each !! throws NullPointerException if the
     * entity lacks that field.
     */
    private fun buildEntityInfoExtras(extras: Extras): Extras {
        val mutableExtras = extras.toMutableExtras()
        val childTag = mutableExtras.getString(EXTRA_DOWNLOADABLE_TAG, "")

        mutableExtras.putString(EXTRA_TITLE, entity.title!!)
        mutableExtras.putString(EXTRA_IMAGE, entity.coverUrl!!)
        mutableExtras.putString(EXTRA_ENTITY_ID, entity.compoundId!!.entityId!!)
        mutableExtras.putString(EXTRA_ENTITY_TYPE, entity.compoundId!!.entityType!!)
        // A null or empty step list counts as 0 children.
        mutableExtras.putInt(
            EXTRA_CHILDREN_SIZE,
            if (!entity.steps.isNullOrEmpty()) entity.steps!!.size else 0
        )
        mutableExtras.putString(EXTRA_DOWNLOADABLE_TAG, tag)
        if (childTag.isNotEmpty())
            mutableExtras.putString(EXTRA_DOWNLOADABLE_CHILD_TAG, childTag)
        return mutableExtras
    }

    /**
     * Get the file path that this entity occupies in the device, built from the entity type and id so that
     * two or more entities with the same name don't collide.
     */
    override val filePath: String get() {
        // For type "course" and id "42" this gives "/course/42"; a null compound id prints as
        // "/null/null" in the string template.
        return "/${entity.compoundId?.entityType}/${entity.compoundId?.entityId}"
    }

    /**
     * Each child inherits the group's network type before building its requests, so every request
     * follows the same Wi-Fi rule.
     */
    override fun run(path: String): List<Request> {
        val requestsList = mutableListOf<List<Request>>()

        /**
         * Each child is run under its own path below the parent path.
         */
        childDownloads.forEach { downloadable ->
            downloadable.networkType = networkType
            // For run("/base") and a child whose filePath is "/x/7", the child runs under
            // "/base/x/7".
            requestsList.add(downloadable.run("$path${downloadable.filePath}"))
        }
        val flatRequests = requestsList.flatten()
        this.requests = flatRequests.map { it.id to it.file }

        // Stamping happens after flattening, so every child's request carries the same parent
        // title, cover, id, type, child count and tag.
        flatRequests.forEach {
            it.extras = buildEntityInfoExtras(it.extras)
        }
        // A Wi-Fi-only group starts QUEUED when NetworkMonitor.wifi is false or null; otherwise it
        // starts DOWNLOADING.
        this.status = if (this.networkType == NetworkType.WIFI_ONLY && NetworkMonitor.wifi != true) {
            Status.QUEUED
        } else {
            Status.DOWNLOADING
        }
        this.creationDate = Calendar.getInstance().timeInMillis
        return flatRequests
    }

    override val isValid: Boolean get() {
        // Only a tag exactly equal to this class's simple name is invalid; tags of subclasses
        // pass.
        return tag != GroupEntityDownloadable::class.java.simpleName
    }

    companion object {

        const val EXTRA_TITLE = "title"
        const val EXTRA_IMAGE = "image"
        const val EXTRA_ENTITY_ID = "entity_id"
        const val EXTRA_ENTITY_TYPE = "entity_type"
        const val EXTRA_CHILDREN_SIZE = "children_size"
        const val EXTRA_DOWNLOADABLE_TAG = "downloadable_tag"
        const val EXTRA_DOWNLOADABLE_CHILD_TAG = "downloadable_child_tag"
        const val EXTRA_PARENT_TAG = "parent_tag"

        val INVALID = GroupEntityDownloadable(
            entity = Entity(),
            url = ""
        )

        @Suppress("RemoveRedundantQualifierName")
        /**
         * Wraps a group downloadable into its concrete subclass, chosen by the first part of its tag.
         * Unknown tags return the given instance unchanged.
         */
        fun parseDownloadable(groupDownloadable: GroupEntityDownloadable): GroupEntityDownloadable {
            return when (groupDownloadable.tag.firstPart()) {
                CourseDownloadable::class.java.simpleName -> CourseDownloadable(groupDownloadable)
                ResourceDownloadable::class.java.simpleName -> ResourceDownloadable(groupDownloadable)
                LearningPathDownloadable::class.java.simpleName -> LearningPathDownloadable(groupDownloadable)
                else -> groupDownloadable
            }
        }
    }

    /**
     * This uses the same path nesting as run, so each child receives enqueuedFile followed by its
     * own filePath.
     */
    override fun onPostEnqueue(cacheDirPath: String, enqueuedFile: String) {
        childDownloads.forEach { downloadable ->
            downloadable.onPostEnqueue(cacheDirPath, "$enqueuedFile${downloadable.filePath}")
        }
    }

    open val groupStatus: Status
        get() {

            // all() is true on an empty list, so a group with no children reports COMPLETED.
            fun hasCompleted(): Boolean = childDownloads.all { it.status == Status.COMPLETED }

            val childStatusWithoutCompleted =
                childDownloads.map { it.status }.filter { it != Status.COMPLETED && it != Status.QUEUED }

            // The order of the checks matters. For children DOWNLOADING, DOWNLOADING, PAUSED and
            // COMPLETED, the rest are [D, D, P], and a count of 2 against 1 gives DOWNLOADING. For
            // DOWNLOADING and PAUSED, neither majority holds, so the result is NONE.
            return when {
                hasCompleted() ->
                    Status.COMPLETED
                status == Status.FAILED || childDownloads.any { it.status == Status.FAILED } ->
                    Status.FAILED
                childDownloads.map { it.status }.filter { it != Status.COMPLETED }
                    .all { it == Status.QUEUED } ->
                    Status.QUEUED
                // Queued and completed children are excluded before counting, so a strict majority
                // of downloading among the rest is needed.
                childStatusWithoutCompleted.any { it == Status.DOWNLOADING } && childStatusWithoutCompleted.count { it == Status.DOWNLOADING } > childStatusWithoutCompleted.count { it != Status.DOWNLOADING } ->
                    Status.DOWNLOADING
                childStatusWithoutCompleted.any { it == Status.PAUSED } && childStatusWithoutCompleted.count { it == Status.PAUSED } > childStatusWithoutCompleted.count { it != Status.PAUSED } ->
                    Status.PAUSED
                childStatusWithoutCompleted.all { it == Status.QUEUED } ->
                    Status.QUEUED
                else ->
                    Status.NONE
            }
        }


    /**
     * The child leaves the list before DownloadManager deletes its download; an id that matches no
     * child leaves the list unchanged but is still passed to deleteDownload.
     */
    override fun removeChildDownload(downloadId: Int) {
        childDownloads = childDownloads.filter { it.id != downloadId }
        DownloadManager.deleteDownload(downloadId)
    }
}
