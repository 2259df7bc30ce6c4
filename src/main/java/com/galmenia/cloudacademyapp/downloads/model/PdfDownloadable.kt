/*
 * Describes a PDF download stored under /pdf/ with its name, whose tag extends the base tag with
 * the name; the secondary constructor rebuilds one from any BaseDownloadable.
 */
package com.galmenia.cloudacademyapp.downloads.model

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable

class PdfDownloadable(pdfUrl: String, val name: String) :
    BaseDownloadable(pdfUrl) {

    override var tag = "${super.tag}_$name"
    override val filePath: String
        get() = "/pdf/$name"

    /**
     * Runs the primary constructor with empty values, then overwrites the tag and all the listed
     * state with the values held by base.
     */
    constructor(base: BaseDownloadable) : this("", "") {
        tag = base.tag
        groupId = base.groupId
        url = base.url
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
