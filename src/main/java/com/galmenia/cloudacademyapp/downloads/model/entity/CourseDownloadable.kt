/*
 * Models a course download as a group of per-lecture downloads and reports their combined size,
 * status and progress. It can be built in three ways: from a course entity, whose video steps
 * become lecture children; from Fetch download records, which are grouped by lecture and rolled up
 * into lecture and then course totals; or by copying the state of an existing group or base
 * downloadable. `plus` merges two courses' steps into a new instance.
 */
package com.galmenia.cloudacademyapp.downloads.model.entity

import com.galmenia.cloudacademyapp.downloads.model.SubtitleDownloadable
import com.galmenia.cloudacademyapp.downloads.model.VideoDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status

/**
 * The primary constructor derives children and tag from the entity; the secondary constructors run
 * it first and then overwrite that state.
 */
class CourseDownloadable(val courseEntity: Entity, val selectedQualityOrdinal: Int) :
    GroupEntityDownloadable(courseEntity, "") {
    /**
     * Only steps whose lecture type resolves to VIDEO become children, and each child carries the
     * course's downloadable tag. A course with null steps gets an empty child list.
     */
    override var childDownloads: List<BaseDownloadable> = courseEntity.steps?.filter {
        Entity.LectureType.getByValue(it?.lectureType) == Entity.LectureType.VIDEO
    }?.filterNotNull()?.map {
        LectureDownloadable(
            it,
            selectedQualityOrdinal,
            courseEntity.downloadableTag
        )
    } ?: listOf()
    /**
     * The entity id is appended through string templating, so a course with no compoundId gets a
     * tag ending in "_null".
     */
    override var tag: String = super.tag + "_" + courseEntity.compoundId?.entityId
    /**
     * The `!!` means reading the path throws when the course has no compoundId.
     */
    override val filePath: String
        get() = "/course/${courseEntity.compoundId!!.entityId}"

    /** Merges the steps of both courses, keeping the first step for each entity id. */
    operator fun plus(element: CourseDownloadable): CourseDownloadable {
        // Receiver steps come first, so when both courses share an entity id the receiver's step
        // is the one kept.
        val allSteps = (courseEntity.steps ?: emptyList()) + (element.courseEntity.steps ?: emptyList())
        val seenIds = HashSet<String?>()
        val distinctSteps = mutableListOf<Entity?>()
        for (step in allSteps) {
            // `HashSet.add` returns false for a key already seen, which filters duplicates in one
            // pass. Steps with a null step, compoundId or entityId all share the null key, so only
            // the first of them survives. For example, [a, b] + [b, c] gives [a, b, c].
            if (seenIds.add(step?.compoundId?.entityId)) {
                distinctSteps.add(step)
            }
        }
        // Every field except the steps comes from the receiver's entity, but the quality comes
        // from the argument.
        return CourseDownloadable(
            courseEntity.copy(steps = distinctSteps), element.selectedQualityOrdinal
        )
    }

    companion object {
        /** Rebuilds a course downloadable from its Fetch downloads. */
        fun fromFetchDownloads(downloads: List<Download>): CourseDownloadable {
            // Downloads are sorted by whether their Fetch tag contains the downloadable class's
            // simple name; downloads with null tags drop out of both lists.
            val parsedSubtitles = downloads.filter {
                it.tag?.contains(SubtitleDownloadable::class.java.simpleName) == true
            }
            val parsedVideoLectures = downloads.filter {
                it.tag?.contains(VideoDownloadable::class.java.simpleName) == true
            }
            // Subtitles are grouped per lecture by the "downloadable_child_tag" extra, and
            // downloads without that extra fall into a null-keyed group. Each download becomes a
            // leaf with one request, pairing its Fetch id with its file path.
            val subtitles =
                parsedSubtitles.groupBy { it.extras.map["downloadable_child_tag"] }
                    .map { (k, v) ->
                        k to v.map {
                            // The "downloadable_tag" extra becomes the leaf's parent tag, or an
                            // empty string when it is absent.
                            val tag = it.extras.map["downloadable_tag"]
                                ?: ""
                            val fileName = it.file.split("/").last()
                            SubtitleDownloadable(BaseDownloadable(it.url).apply {
                                id = -123
                                totalSize = it.total
                                currentSize = it.downloaded
                                status = it.status
                                progress = it.progress
                                requests = listOf(it.id to it.file)
                                childDownloads = listOf()
                            }, tag)
                        }
                    }.toMap()
            // Video downloads are grouped the same way as the subtitles, so both maps share the
            // same lecture keys.
            val videoLectures =
                parsedVideoLectures.groupBy { it.extras.map["downloadable_child_tag"] }
                    .map { (k, v) ->
                        k to v.map {
                            val tag =
                                it.extras.map["downloadable_tag"]?.run { this }
                                    ?: ""
                            val fileName = it.file.split("/").last()
                            VideoDownloadable(BaseDownloadable(it.url).apply {
                                id = -123
                                totalSize = it.total
                                currentSize = it.downloaded
                                status = it.status
                                progress = it.progress
                                requests = listOf(it.id to it.file)
                                childDownloads = listOf()
                            }, tag)
                        }
                    }.toMap()
            // The union of keys means a lecture with only video files, or only subtitles, still
            // gets an entry with an empty list on the other side.
            val parsedLectures: Map<String?, Pair<List<SubtitleDownloadable>, List<VideoDownloadable>>> =
                (subtitles.keys + videoLectures.keys).associateWith {
                    (subtitles[it] ?: emptyList()) to (videoLectures[it] ?: emptyList())
                }
            val lecturesSubdownloads = parsedLectures.entries.map {
                // A lecture's children are its subtitles followed by its videos.
                val childs = (it.value.first + it.value.second)
                LectureDownloadable(
                    BaseDownloadable(url = "").apply {
                        id = -123
                        totalSize = childs.sumOf { it.totalSize }
                        currentSize = childs.sumOf { it.currentSize }
                        // COMPLETED or PAUSED is reported only when every child is in that state;
                        // any mix, such as one completed and one paused, reports DOWNLOADING.
                        // Because `all` is true on an empty list, a group with no children reports
                        // COMPLETED.
                        status = when {
                            childs.all { it.status == Status.COMPLETED } -> {
                                Status.COMPLETED
                            }
                            childs.all { it.status == Status.PAUSED } -> {
                                Status.PAUSED
                            }
                            else -> {
                                Status.DOWNLOADING
                            }
                        }
                        // The lecture's progress is the mean of its children's progress values, so
                        // children at 100 and 50 give 75. `maxOf(…, 1)` avoids dividing by zero.
                        progress = childs.sumOf { it.progress } / maxOf(childs.size, 1)
                        requests = childs.flatMap { it.requests }
                        childDownloads = childs
                        // Inside `apply`, the bare `tag` is the new object's own tag, which is
                        // kept when the group key is null.
                        tag = it.key ?: tag
                    }, childs.firstOrNull()?.parentTag ?: ""
                )
            }
            // The course id is read from the first download only, and becomes an empty string when
            // the list is empty or the extra is missing.
            val courseId = downloads.firstOrNull()?.extras?.map?.get("downloadable_tag") ?: ""

            // This goes through the (BaseDownloadable, Entity) constructor, so the aggregated
            // state replaces whatever the stub entity would produce.
            return CourseDownloadable(
                BaseDownloadable(url = "").apply {
                    id = -123
                    totalSize = lecturesSubdownloads.sumOf { it.totalSize }
                    currentSize = lecturesSubdownloads.sumOf { it.currentSize }
                    // The course status uses the same rule as the lecture status, applied to the
                    // lecture statuses.
                    status = when {
                        lecturesSubdownloads.all { it.status == Status.COMPLETED } -> {
                            Status.COMPLETED
                        }
                        lecturesSubdownloads.all { it.status == Status.PAUSED } -> {
                            Status.PAUSED
                        }
                        else -> {
                            Status.DOWNLOADING
                        }
                    }
                    // `parsedLectures` has one entry per lecture, so this divisor equals the
                    // number of lectures. For example, lectures at 100, 40 and 10 give 50.
                    progress =
                        lecturesSubdownloads.sumOf { it.progress } / maxOf(parsedLectures.size, 1)
                    requests = lecturesSubdownloads.flatMap { it.requests }
                    childDownloads = lecturesSubdownloads
                },
                Entity(
                    compoundId = CompoundID(
                        entityId = courseId,
                        entityType = StripeType.COURSE.name
                    )
                )
            )
        }
    }

    /**
     * `VideoFormat.values()[i].ordinal` equals i, but the array lookup throws when the stored
     * preference falls outside the enum's range.
     */
    constructor(groupEntity: GroupEntityDownloadable) : this(
        groupEntity.entity,
        VideoFormat.values()[PreferencesHelper.videoQuality].ordinal
    ) {
        with(this) {
            // This replaces the tag built from the entity id with the cached group's tag.
            tag = groupEntity.tag
            groupId = groupEntity.groupId
            url = groupEntity.url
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
            // This second assignment overrides the one a few lines above, so the final children
            // are the parsed copies of the cached ones.
            childDownloads = groupEntity.childDownloads.map {
                BaseDownloadable.parseCachedChild(it)
            }
        }
    }
    /**
     * This constructor mirrors the group-copy one but takes the entity separately;
     * `fromFetchDownloads` uses it to wrap rolled-up state around a stub course entity.
     */
    constructor(baseDownloadable: BaseDownloadable, childEntity: Entity) : this(
        childEntity,
        VideoFormat.values()[PreferencesHelper.videoQuality].ordinal
    ) {
        with(this) {
            tag = baseDownloadable.tag
            groupId = baseDownloadable.groupId
            url = baseDownloadable.url
            childDownloads = baseDownloadable.childDownloads
            id = baseDownloadable.id
            status = baseDownloadable.status
            totalSize = baseDownloadable.totalSize
            currentSize = baseDownloadable.currentSize
            networkType = baseDownloadable.networkType
            creationDate = baseDownloadable.creationDate
            progress = baseDownloadable.progress
            requests = baseDownloadable.requests
            associatedMessage = baseDownloadable.associatedMessage
            // As in the other constructor, this parsed list replaces the raw children assigned
            // above.
            childDownloads = baseDownloadable.childDownloads.map {
                BaseDownloadable.parseCachedChild(it)
            }
        }
    }
}
