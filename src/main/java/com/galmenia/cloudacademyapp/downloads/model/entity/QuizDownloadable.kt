package com.galmenia.cloudacademyapp.downloads.model.entity

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status

/**
 * Aggregate downloadable subclass for the quiz entity.
 * A quiz group has no file requests of its own.
 */
class QuizDownloadable(val quizEntity: Entity): GroupEntityDownloadable(quizEntity, "") {
    constructor(groupEntity: GroupEntityDownloadable): this(quizEntity = groupEntity.entity) {
        tag = groupEntity.tag
        groupId = groupEntity.groupId
        url = groupEntity.url
        childDownloads = groupEntity.childDownloads
        id = groupEntity.id
        status = groupEntity.status
        totalSize = groupEntity.totalSize
        currentSize = groupEntity.currentSize
        networkType = groupEntity.networkType
        progress = groupEntity.progress
        requests = groupEntity.requests
        associatedMessage = groupEntity.associatedMessage
        // Replaces the children copied above with ones rebuilt through parseCachedChild.
        childDownloads = groupEntity.childDownloads.map { BaseDownloadable.parseCachedChild(it) }
    }

    /**
     * Runs before the secondary constructor body, so there the copied tag wins. A null entityId
     * gives a "null" suffix.
     */
    override var tag: String = super.tag + "_" + quizEntity.compoundId?.entityId


    override val filePath: String get() {
        return ""
    }

    /**
     * A quiz brings no file to its group's download, so its part is done once the group runs it.
     */
    override fun run(path: String): List<Request> {
        status = Status.COMPLETED
        progress = 100
        return listOf()
    }

    /**
     * Reports the stored progress directly instead of aggregating the children.
     */
    override val groupProgress: Int get() {
        return progress
    }
    override val groupStatus: Status get() {
        return status
    }
}
