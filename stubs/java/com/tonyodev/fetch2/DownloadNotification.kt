// Stand-in for Fetch2's com.tonyodev.fetch2.DownloadNotification: what a notification shows of
// one download.
package com.tonyodev.fetch2

import android.os.Parcel
import android.os.Parcelable

open class DownloadNotification : Parcelable {
    var status: Status = Status.NONE
    var notificationId: Int = -1
    var groupId: Int = -1
    var etaInMilliSeconds: Long = -1L
    var downloadedBytesPerSecond: Long = -1L
    var total: Long = -1L
    var downloaded: Long = -1L

    val isPaused: Boolean get() = status == Status.PAUSED
    val isCompleted: Boolean get() = status == Status.COMPLETED
    val isFailed: Boolean get() = status == Status.FAILED
    val isQueued: Boolean get() = status == Status.QUEUED
    val isDeleted: Boolean get() = status == Status.DELETED
    val isCancelledNotification: Boolean get() = status == Status.CANCELLED
    val isDownloading: Boolean get() = status == Status.DOWNLOADING
    val isActive: Boolean get() = status == Status.QUEUED || status == Status.DOWNLOADING

    enum class ActionType {
        PAUSE, RESUME, CANCEL, DELETE, RETRY
    }

    override fun describeContents(): Int = 0

    /**
     * Fetch2's class also parcels progress, namespace and title and has a CREATOR to read them
     * back; this one only writes these seven.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status.name)
        dest.writeInt(notificationId)
        dest.writeInt(groupId)
        dest.writeLong(etaInMilliSeconds)
        dest.writeLong(downloadedBytesPerSecond)
        dest.writeLong(total)
        dest.writeLong(downloaded)
    }
}
