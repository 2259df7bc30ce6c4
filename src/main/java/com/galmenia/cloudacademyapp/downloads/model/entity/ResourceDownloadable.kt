/*
 * Models a single course resource as a download group whose children depend on the resource type
 * read from the entity's first step. Construction derives the tag, then `type` and the child list,
 * in that order. A video resource yields a video file plus an entity file. A PDF resource yields
 * one PDF fetched from `filestackUrl`. `run` builds the requests through the superclass, then
 * rewrites the cached entity so its player lists the downloaded video file. The secondary
 * constructors rebuild an instance from a stored group and convert each stored child with
 * `parseCachedChild`.
 */
package com.galmenia.cloudacademyapp.downloads.model.entity

import com.galmenia.cloudacademyapp.downloads.model.EntityFileDownloadable
import com.galmenia.cloudacademyapp.downloads.model.PdfDownloadable
import com.galmenia.cloudacademyapp.downloads.model.VideoDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.enumerations.ResourceTypes
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.SourcesItem
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status

class ResourceDownloadable(val resourceEntity: Entity, val filestackUrl: String) :
    GroupEntityDownloadable(resourceEntity, filestackUrl) {

    /**
     * If `compoundId` is null, string concatenation still succeeds and the tag ends in "_null".
     */
    override var tag: String = javaClass.simpleName + "_" + resourceEntity.compoundId?.entityId
    /**
     * Stays FAKE until `getDownloads` assigns the detected type. It is still FAKE when the type
     * string is missing, since an empty string is passed for lookup.
     */
    var type = ResourceTypes.FAKE
    /**
     * Declared after `tag` so that the PDF branch can copy an already-initialised tag onto its
     * child.
     */
    override var childDownloads: List<BaseDownloadable> = getDownloads()

    /**
     * Returns no children for unsupported types, or for a video with no source matching the
     * preferred quality.
     */
    fun getDownloads(): List<BaseDownloadable> {
        val downloadable: BaseDownloadable?

        when (ResourceTypes.getResourceType(resourceEntity.steps?.firstOrNull()?.resourceMetadata?.type
                ?: "").also { type = it }
        ) {
            ResourceTypes.VIDEO -> {
                // The stored preference is an ordinal into `VideoFormat`, and an out-of-range
                // value throws.
                val videoQuality =
                    VideoFormat.values()[PreferencesHelper.videoQuality].value()
                val videoSource =
                    resourceEntity.steps?.firstOrNull()?.player?.sources?.firstOrNull { it?.quality == videoQuality }

                // Throws if the matching source has no src or quality, or if the step metadata has
                // no name.
                downloadable = if (videoSource != null) VideoDownloadable(
                    videoSource.src!!,
                    resourceEntity.steps?.firstOrNull()?.resourceMetadata?.name!!,
                    videoSource.quality!!,
                    resourceEntity.downloadableTag
                ) else null
            }
            ResourceTypes.PDF -> {
                downloadable = PdfDownloadable(
                    filestackUrl,
                    resourceEntity.steps?.firstOrNull()?.resourceMetadata?.name!!
                )

                // The PDF child reuses the group tag, so the request and the group share one
                // identifier.
                downloadable.tag = tag

            }
            else -> downloadable = null
        }

        return if (downloadable != null) {
            // `EntityFileDownloadable` must stay last, because `run` finds it by position.
            if (type == ResourceTypes.VIDEO) listOf(downloadable, EntityFileDownloadable(entity)) else listOf(
                downloadable
            )
        } else
            listOf()
    }

    /**
     * Group size, progress, status and total all mirror only the first child. With no children the
     * total is -1, which differs from the 0 reported for the current size.
     */
    override val groupCurrentSize: Long get() {
        return childDownloads.firstOrNull()?.currentSize ?: 0
    }

    override val groupProgress: Int get() {
        return childDownloads.firstOrNull()?.progress ?: 0
    }

    override val groupStatus: Status get() {
        return childDownloads.firstOrNull()?.status ?: Status.NONE
    }

    override val groupTotalSize: Long get() {
        return childDownloads.firstOrNull()?.totalSize ?: -1
    }

    override fun run(path: String): List<Request> {
        val request = super.run(path)

        // Only the video case produces two children, so PDFs skip this rewrite.
        if (childDownloads.count() > 1) {
            if (childDownloads.last().tag.contains(EntityFileDownloadable::class.java.simpleName)) {
                // Add the downloaded video file as a source of the cached entity's player
                val entityFileDownloadable = childDownloads.last() as EntityFileDownloadable
                // Throws if none of the requests carries a tag containing the VideoDownloadable
                // class name.
                val videoFile = request.firstOrNull { it.tag!!.contains(VideoDownloadable::class.java.simpleName) }!!.file
                val copyPlayer = entityFileDownloadable.entity.steps?.first()?.player
                val playerWithFile = if (copyPlayer != null) {
                    // `copy` returns a new player with the video path added. The original player
                    // is left as it was.
                    copyPlayer.copy(
                        sources = copyPlayer.sources!! + listOf(
                            SourcesItem(
                                videoFile,
                                "video/mp4",
                                VideoFormat.values()[PreferencesHelper.videoQuality].value()
                            )
                        )
                    )
                } else null

                // Replaces the steps with a one-element list, so any steps after the first are
                // dropped from the cached entity.
                entityFileDownloadable.entity = entityFileDownloadable.entity.copy(
                    steps = listOf(
                        entityFileDownloadable.entity.steps!!.first()?.copy(
                            player = playerWithFile
                        )
                    )
                )

                // Extras are copied into a mutable set and reassigned, so the new key is stored on
                // the first request.
                request.first().extras = request.first().extras.toMutableExtras().also {
                    it.putString(
                        "downloadable_child_tag",
                        VideoDownloadable::class.java.simpleName
                    )
                }
            }
        }

        return request
    }

    /**
     * The primary constructor runs first with an empty `filestackUrl`, building fresh children
     * that these assignments then overwrite. The children are finally replaced by converting each
     * stored child.
     */
    constructor(groupEntity: GroupEntityDownloadable) : this(groupEntity.entity, "") {
        this.tag = groupEntity.tag
        this.groupId = groupEntity.groupId
        this.url = groupEntity.url
        this.childDownloads = groupEntity.childDownloads
        this.id = groupEntity.id
        this.status = groupEntity.status
        this.totalSize = groupEntity.totalSize
        this.currentSize = groupEntity.currentSize
        this.networkType = groupEntity.networkType
        this.creationDate = groupEntity.creationDate
        this.associatedMessage = groupEntity.associatedMessage
        this.progress = groupEntity.progress
        this.requests = groupEntity.requests

        this.childDownloads = groupEntity.childDownloads.map {
            parseCachedChild(
                it
            )
        }
    }

    /**
     * Works like the group constructor, except that the entity comes from `childEntity` while all
     * other state comes from `baseDownloadable`.
     */
    constructor(baseDownloadable: BaseDownloadable, childEntity: Entity) : this(childEntity, "") {
        this.tag = baseDownloadable.tag
        this.groupId = baseDownloadable.groupId
        this.url = baseDownloadable.url
        this.childDownloads = baseDownloadable.childDownloads
        this.id = baseDownloadable.id
        this.status = baseDownloadable.status
        this.totalSize = baseDownloadable.totalSize
        this.currentSize = baseDownloadable.currentSize
        this.networkType = baseDownloadable.networkType
        this.creationDate = baseDownloadable.creationDate
        this.progress = baseDownloadable.progress
        this.requests = baseDownloadable.requests
        this.associatedMessage = baseDownloadable.associatedMessage

        this.childDownloads = baseDownloadable.childDownloads.map {
            parseCachedChild(
                it
            )
        }
    }
}
