/*
 * Describes a subtitle download tied to a parent through parentTag; run marks each request built
 * by the base class with a fixed group id so subtitle requests share their own group.
 */
package com.galmenia.cloudacademyapp.downloads.model

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.tonyodev.fetch2.Request

class SubtitleDownloadable(val subtitleUrl: String, val name: String, val language : String, override var parentTag: String?) :
    BaseDownloadable(subtitleUrl) {

    companion object {
        val SUBTITLE_GROUP_ID = -999
    }

    override var tag = "${super.tag}_$name"
    override val filePath: String
        get() = "/${language}_${name.replace(" ", "_").replace("(", "").replace(")", "")}"

    override fun run(path: String): List<Request> {
        return super.run(path).onEach { it.groupId = SUBTITLE_GROUP_ID }
    }

    /**
     * Copies base's state over the empty placeholders that the primary constructor sets.
     */
    constructor(base: BaseDownloadable, parentTag: String) : this("", "", "", parentTag) {
        tag = base.tag
        groupId = base.groupId
        url = base.url
        this@SubtitleDownloadable.parentTag = parentTag
        childDownloads = base.childDownloads
        id = base.id
        creationDate = base.creationDate
        status = base.status
        totalSize = base.totalSize
        currentSize = base.currentSize
        networkType = base.networkType
        associatedMessage = base.associatedMessage
        progress = base.progress
        requests = base.requests
    }
}
