package com.galmenia.cloudacademyapp.downloads.model.base

import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status

/**
 * Contract for a single download or a group of child downloads, tracked through Fetch requests.
 */
interface Downloadable {

    var status: Status

    /**
     * The size may be unknown before the download reports it; BaseDownloadable uses -1 for that.
     */
    var totalSize: Long

    var progress: Int

    var currentSize: Long

    var networkType: NetworkType

    val description: String
        get() {
            // Reads filePath and tag through the implementing class, so the text reflects subclass
            // overrides.
            return "Downloadable(status=$status, totalSize=$totalSize, progress=$progress, tag='$tag', networkType=$networkType, path=$filePath, creationDate=$creationDate)"
        }

    /**
     * - tag attaches metadata to the [Request]
     * - the simple name of this instance to identify this component when fetch instance receives download data.
     */
    var tag: String

    /**
     * @see [BaseDownloadable.tag]
     */
    var parentTag: String?

    /**
     * downloaded content's path.
     */
    val filePath: String

    /**
     * download request enqueue action.
     */
    var enqueueAction: EnqueueAction

    /**
     * downloaded item's extensive downloads. for example, Lecture contains video and pdf downloads that are specified here.
     */
    var childDownloads: List<BaseDownloadable>

    /**
     * @return the time in millis at which the download requests were built; -1 until then.
     */
    var creationDate: Long

    /**
     * id and file path of each download request.
     */
    var requests: List<Pair<Int, String>>

    /**
     * saved download's group-id.
     */
    var groupId: Int

    var associatedMessage: String?

    /**
     * this [id] is taken from the [Request] built in [run].
     */
    var id: Int

    /**
     * @param path destination path of the download; [filePath] by default.
     * @return built [Downloadable]'s requests.
     */
    fun run(path: String = filePath): List<Request>

    /**
     * Called with the cache directory and the enqueued file once a request is enqueued.
     * BaseDownloadable leaves it empty.
     */
    fun onPostEnqueue(cacheDirPath: String, enqueuedFile: String)

    /**
     * pauses the download of this [BaseDownloadable] instance with its [BaseDownloadable.childDownloads].
     */
    fun pause()

    /**
     * removes the child download with the given [downloadId].
     */
    fun removeChildDownload(downloadId: Int)

    /**
     * resumes the partially downloaded [BaseDownloadable]'s download.
     */
    fun resume()

    /**
     * retries the downloads of this instance.
     */
    fun retry()
}
