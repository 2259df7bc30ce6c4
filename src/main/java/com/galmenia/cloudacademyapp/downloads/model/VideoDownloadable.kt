/*
 * Describes a video download of a given quality linked to a parent through parentTag, which run
 * stores in the extras of each request; the secondary constructor rebuilds one from any
 * BaseDownloadable.
 */
package com.galmenia.cloudacademyapp.downloads.model

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.tonyodev.fetch2.Request

class VideoDownloadable(val videoUrl : String , val name : String ,val quality : String, override var parentTag: String?) :
    BaseDownloadable(videoUrl) {

    companion object {
        const val TYPE_MP4 = "video/mp4"
    }

    override val filePath: String
        get() = "/${name}_$quality"

    override fun run(path: String): List<Request> {
        return super.run(path).onEach {
            // Extras are copied to a mutable form, given "parent_tag", then assigned back to the
            // request; a null parentTag is stored as an empty string.
            it.extras = it.extras.toMutableExtras().let { extras ->
                extras.putString("parent_tag", parentTag ?: "")
                extras
            }
        }
    }

    constructor(base: BaseDownloadable, parentTag: String) : this("", "", "", parentTag) {
        tag = base.tag
        groupId = base.groupId
        url = base.url
        this@VideoDownloadable.parentTag = parentTag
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
