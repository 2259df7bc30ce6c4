package com.galmenia.cloudacademyapp.models.enumerations

import com.tonyodev.fetch2.Status

/**
 * The download state shown for an entity. Written to parcels by name.
 */
enum class DownloadStatusType {
    NONE,
    WAITING,
    DOWNLOADING,
    PAUSED,
    DOWNLOADED;

    companion object {
        /**
         * Queued and just-added downloads wait; cancelled, failed, removed and deleted ones count as
         * not downloaded.
         */
        @JvmStatic
        fun fromDownloadStatus(status: Status): DownloadStatusType = when (status) {
            Status.QUEUED, Status.ADDED -> WAITING
            Status.DOWNLOADING -> DOWNLOADING
            Status.PAUSED -> PAUSED
            Status.COMPLETED -> DOWNLOADED
            else -> NONE
        }
    }
}
