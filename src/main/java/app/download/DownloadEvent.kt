/*
 * Holds a download's state together with its matched group item, any error, and whether it is
 * waiting for a network.
 */
package app.download

import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error

data class DownloadEvent(
    val download: Download,
    val currentDownloadable: GroupEntityDownloadable?,
    val error: Error?,
    val waitingForNetwork : Boolean
)
