// Stand-in for Fetch2's com.tonyodev.fetch2.Download: the state of one enqueued request.
// Listeners receive a snapshot taken when the event happened.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Extras

class Download internal constructor(internal val request: Request, val namespace: String) {
    val id: Int = request.id
    val url: String = request.url
    val file: String = request.file
    val group: Int = request.groupId
    val tag: String? = request.tag
    val networkType: NetworkType = request.networkType
    val extras: Extras = request.extras

    var status: Status = Status.NONE
        internal set
    var error: Error = Error.NONE
        internal set
    var downloaded: Long = 0L
        internal set
    var total: Long = -1L
        internal set
    var downloadedBytesPerSecond: Long = -1L
        internal set
    var etaInMilliSeconds: Long = -1L
        internal set

    /** Percent done, or -1 while the size is unknown. */
    val progress: Int
        get() = when {
            // A completed download of unknown size reports 100 here, while Fetch2 gives -1
            // whenever the total is below 1.
            total < 1 -> if (status == Status.COMPLETED) 100 else -1
            downloaded >= total -> 100
            else -> (downloaded * 100 / total).toInt()
        }

    internal fun snapshot(): Download = Download(request, namespace).also {
        it.status = status
        it.error = error
        it.downloaded = downloaded
        it.total = total
        it.downloadedBytesPerSecond = downloadedBytesPerSecond
        it.etaInMilliSeconds = etaInMilliSeconds
    }

    override fun toString(): String =
        "Download(id=$id, namespace=$namespace, url=$url, file=$file, group=$group, tag=$tag, status=$status, " +
            "error=$error, downloaded=$downloaded, total=$total, progress=$progress, extras=$extras)"
}
