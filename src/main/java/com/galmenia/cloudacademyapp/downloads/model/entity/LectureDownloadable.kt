/*
 * Builds a lecture's download group: one video child per MP4 source that matches the selected
 * quality, one subtitle child per player subtitle, and an entity-file child last. The secondary
 * constructor rebuilds a group from a cached base by first running the primary constructor and
 * then copying the base's state over it. run() lets the base class create the requests, adds
 * extras to each one, and then rewrites the entity-file child's entity so that its player points
 * at the local video and subtitle files.
 */
package com.galmenia.cloudacademyapp.downloads.model.entity

import app.util.lastPart
import com.galmenia.cloudacademyapp.downloads.model.EntityFileDownloadable
import com.galmenia.cloudacademyapp.downloads.model.SubtitleDownloadable
import com.galmenia.cloudacademyapp.downloads.model.VideoDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.SourcesItem
import com.tonyodev.fetch2.Request

/**
 * Aggregate downloadable subclass for the LectureEntity.
 * Defines how to construct the different kinds of downloadable possible
 * in the context of a Lecture download group
 */
class LectureDownloadable(
    val lectureEntity: Entity,
    val selectedQualityOrdinal: Int,
    parentTag: String) : GroupEntityDownloadable(lectureEntity, null) {

    /**
     * For an entity id of 42 this gives "LectureDownloadable_42", and a null compoundId appends
     * "null".
     */
    override var tag: String = LectureDownloadable::class.java.simpleName + "_" +
            lectureEntity.compoundId?.entityId
    override var parentTag: String? = parentTag
    /**
     * Property initializers run in order, so url is reset to null before getDownloads() on the
     * childDownloads line sets it, and parentTag is set before getDownloads() passes it to each
     * child.
     */
    override var url: String? = null
    override var groupId: Int = 100
    override var childDownloads: List<BaseDownloadable> = getDownloads()

    /**
     * The primary constructor builds an Entity that has only a compoundId, and the body then
     * replaces its computed fields with the cached base's values.
     */
    constructor(base: BaseDownloadable, parentTag: String):
        this(lectureEntity = Entity(
                compoundId = CompoundID(base.tag.lastPart(),
                    StripeType.LECTURE.toString())),
            selectedQualityOrdinal = 0,
            parentTag = parentTag) {
        tag = base.tag
        groupId = base.groupId
        url = base.url
        childDownloads = base.childDownloads
        id = base.id
        status = base.status
        totalSize = base.totalSize
        creationDate = base.creationDate
        currentSize = base.currentSize
        networkType = base.networkType
        associatedMessage = base.associatedMessage
        progress = base.progress
        requests = base.requests
    }

    override val filePath: String get() {
        // Throws if the entity has no compoundId.
        return lectureEntity.let { "/lecture/${it.compoundId!!.entityId}" }
    }

    /**
     * Represents the current downloaded size of the group by looking at the progress of the
     * video size.
     */
    override val groupCurrentSize: Long get() {
        // Matches on the tag text, so the first video child supplies the size, and a group with no
        // video child reports 0.
        return childDownloads.firstOrNull { it.tag.contains("VideoDownloadable") }?.currentSize ?: 0
    }

    /**
     * Represents the total size of the group by looking at the progress of the
     * video size.
     */
    override val groupTotalSize: Long get() {
        return childDownloads.firstOrNull { it.tag.contains("VideoDownloadable") }?.totalSize ?: 0
    }

    override fun pause() {
        entity.downloadStatus = DownloadStatusType.PAUSED
        super.pause()
    }

    override fun resume() {
        entity.downloadStatus = DownloadStatusType.DOWNLOADING
        super.resume()
    }

    /**
     * All downloadables that will be considered as downloads for this lecture
     * @see com.galmenia.cloudacademyapp.downloads.model.VideoDownloadable
     * @see com.galmenia.cloudacademyapp.downloads.model.SubtitleDownloadable
     * @see com.galmenia.cloudacademyapp.downloads.model.EntityFileDownloadable
     */
    fun getDownloads(): List<BaseDownloadable> {
        // An out-of-range selectedQualityOrdinal throws here, and a null player or source list
        // returns an empty list, so there are no subtitle or entity-file children either.
        val videoDownloads = lectureEntity.player?.sources?.filter {
            it?.type == "video/mp4" && it.quality == VideoFormat.values()[selectedQualityOrdinal].value()
        }?.map {
            // Each matching source overwrites url, so url ends up holding the last match's src.
            url = it!!.src!!
            VideoDownloadable(videoUrl = it.src!!, name = getVideoName(it.src!!), quality = it.quality!!, parentTag = parentTag)
        } ?: return listOf()
        // A missing subtitle list gives no subtitle downloads.
        val subtitleDownloads = lectureEntity.player?.subtitles?.map {
            SubtitleDownloadable(subtitleUrl = it?.url!!, language = it.lang!!, name = it.langDisplayName!!, parentTag = parentTag)
        } ?: listOf()

        // The entity-file child must stay last, because run() reads it with childDownloads.last().
        return videoDownloads + subtitleDownloads + EntityFileDownloadable(lectureEntity)
    }

    override fun run(path: String): List<Request> {
        val requests = super.run(path)
        requests.forEach {
            it.extras = it.extras.toMutableExtras().apply {
                // Every request except .vtt files gets the lecture id, and every request gets the
                // parent tag, which is empty when it is null.
                if (!it.url.endsWith(".vtt")) {
                    putString("lecture_id_extra", lectureEntity.compoundId?.entityId!!)
                }

                putString("parent_tag", parentTag ?: "")
            }
        }
        val entityFileDownloadable = childDownloads.last() as EntityFileDownloadable
        val subtitleRequests = requests.filter { it.tag!!.contains(SubtitleDownloadable::class.java.simpleName) }

        val subtitleRequestData = subtitleRequests.map {
            // A file ending in "en_sub.vtt" gives the key "en", and a name without "_" is used
            // whole.
            val lang = it.file.split("/").lastOrNull()
            val langFile = lang?.split("_")?.firstOrNull() ?: "en"
            langFile to it.file
        }
        // Each subtitle copy takes the local path whose key equals its lang, or a null url when no
        // request matches.
        val subtitles = entityFileDownloadable.entity.player?.subtitles?.mapNotNull { it ->
            val pathFile = subtitleRequestData.firstOrNull { subtitleRequestData -> subtitleRequestData.first == it?.lang }
            it?.copy(url = pathFile?.second)
        } ?: listOf()
        // Throws if the base class produced no video request.
        val videoRequest = requests.firstOrNull { it.tag!!.contains(VideoDownloadable::class.java.simpleName) }!!
        val videoPath = videoRequest.file

        // Update entityFileDownloadable with new path for video
        entityFileDownloadable.entity = entityFileDownloadable.entity.copy(
            player = entityFileDownloadable.entity.player?.copy(
                sources = entityFileDownloadable.entity.player!!.sources!!.toMutableList().apply {
                    // The local video source is appended after the existing sources rather than
                    // replacing them, and a null source list throws.
                    this.add(SourcesItem(
                        videoPath,
                        "video/mp4",
                        VideoFormat.values()[selectedQualityOrdinal].value()))
                },
                subtitles = if (subtitleRequests.isNotEmpty()) {
                    // The subtitles are only replaced when subtitle requests exist; otherwise the
                    // original list is kept.
                    subtitles
                } else {
                    entityFileDownloadable.entity.player?.subtitles
                }
            )
        )
        return requests
    }

    /**
     * Gets the video name from the last param of the url
     * @param src source URL
     * @return just the name of the file, without the query part
     */
    private fun getVideoName(src: String) = src.split("/").last().split("?").first()
}
