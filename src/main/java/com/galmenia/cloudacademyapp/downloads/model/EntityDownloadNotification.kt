package com.galmenia.cloudacademyapp.downloads.model

import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.Status
import kotlin.math.roundToInt

/**
 * downloads must not be empty, and its first download must carry a String "downloadable_tag"
 * extra; otherwise construction throws.
 */
class EntityDownloadNotification(val entity: Entity? = null, val downloads: List<CustomDownloadNotification>) : CustomDownloadNotification(downloads.first().download ) {
    /**
     * Computed once at construction; later status changes don't update it.
     */
    val remainingTime = getCompositeRemainingTime()
    val tag = downloads.first().download.extras.map.getValue("downloadable_tag") as String
    val isGroupEntityPaused: Boolean
        get() {
            // Completed, failed and queued items are ignored. This is true only when paused items
            // outnumber the rest, so 2 paused against 2 downloading gives false.
            val filteredDownloads = downloads.filter { !it.isCompleted && !it.isFailed && !it.isQueued }.map { it.status }
            val pausedIgnoredSize = filteredDownloads.count { it == Status.PAUSED }
            return pausedIgnoredSize > filteredDownloads.size - pausedIgnoredSize
        }
    val isGroupEntityDownloading: Boolean
        get() {
            val filteredDownloads = downloads.filter { !it.isCompleted && !it.isFailed && !it.isQueued}.map { it.status }
            val pausedIgnoredSize = filteredDownloads.count { it == Status.DOWNLOADING }
            return pausedIgnoredSize > filteredDownloads.size - pausedIgnoredSize
        }
    val isGroupEntityCancelled: Boolean
        get() {
            return downloads.any { it.isCancelledNotification }
        }
    val isDownloadCompleted: Boolean
        get() {
            return downloads.all { it.isCompleted }
        }
    val isDownloadFailed: Boolean
        get() {
            return downloads.all { it.isFailed }
        }
    val isDownloadQueued: Boolean
        get() {
            return downloads.all { it.isQueued }
        }
    val isDownloadDeleted: Boolean
        get() {
            return downloads.all { it.isDeleted }
        }

    private val totalCurrentlyDownloadingSize get() = downloads.sumByLong { it.total }
    val totalDownloaded get() = downloads.sumByLong { it.downloaded }
    /**
     * Example: 300 bytes across 3 items, one ADDED non-vtt item gives 300 + 100 × 1 = 400.
     */
    val totalEstimatedSize: Long /*bytes*/
    get() {
        /*  1. Sum all the current existing downloadable size */
        val totalAvailableSize = totalCurrentlyDownloadingSize
        /* 2. Per-item estimate: the total divided by the number of downloads */
        val estimatedItemSize = totalCurrentlyDownloadingSize / downloads.size
        /* 3. Apply the estimate to every added, non vtt item */
        return totalAvailableSize + estimatedItemSize * (downloads.filter { !it.download.url.endsWith(".vtt") && it.status == Status.ADDED }.size)
    }

    /**
     * 150 of 600 bytes gives 25. An estimate of 0 gives 0.
     */
    val totalProgress: Int
        get() {
            val estimated = totalEstimatedSize
            if (estimated == 0L) return 0
            return ((totalDownloaded.toDouble() / estimated) * 100).roundToInt()
        }


    /**
     * With nothing downloading, the average is NaN, which toLong turns into 0. ETAs 1000 and 3000
     * with 2 queued items give 2000 + 2 × 2000 = 6000.
     */
    private fun getCompositeRemainingTime(): Long {
        /* Implementation using the average of the items currently downloading */

        val avgEtaDownloading =  downloads.filter { it.isDownloading }.map{ it.etaInMilliSeconds }.average().toLong()
        // Assume you wait the avg time for NEW added also
        val addedNotified = downloads.filter { it.isQueued || it.status == Status.ADDED }
        val totalAddedTime = avgEtaDownloading * addedNotified.size

        return  avgEtaDownloading + totalAddedTime
    }
}
