package download.listeners

import android.content.Context
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.DownloadBlock
import app.download.DownloadManager
import app.config.NetworkMonitor

/**
 * Convenience Abstract class to handle Fetch2 listener events for a group downloadable.
 *
 */
abstract class GroupDownloadListener(namespace: String, private val context: Context) : BaseDownloadListener(namespace) {

    /**
     * Override this method to filter and control if a certain download must be handled by the listener.
     */
    open fun shouldHandle(download: Download) = true

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        if (shouldHandle(download))
            findAndUpdate(download)
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        if (shouldHandle(download))
            findAndUpdate(download)
    }

    override fun onCompleted(download: Download) {
        if (shouldHandle(download)) {
            // The downloadable is read before findAndUpdate, and that same captured instance is
            // what gets saved. Nothing is saved when no item is held.
            val item = getDownloadable()
            findAndUpdate(download)
            if (item != null)
                DownloadManager.syncDownloadable(item)
        }
    }

    override fun onPaused(download: Download) {
        if (shouldHandle(download)) {
            val item = getDownloadable()
            findAndUpdate(download)
            if (item != null)
                DownloadManager.syncDownloadable(item)
        }
    }

    override fun onResumed(download: Download) {
        if (shouldHandle(download)) {
            val item = getDownloadable()
            findAndUpdate(download)
            if (item != null)
                DownloadManager.syncDownloadable(item)
        }
    }

    /**
     * Unlike the other handlers, this one does not consult shouldHandle. It acts only when the
     * download must wait for Wi-Fi.
     */
    override fun onAdded(download: Download) {
        // All three must hold: the Wi-Fi-only preference, a WIFI_ONLY download, and the monitor
        // reporting Wi-Fi as false.
        val waitingForNetwork = (PreferencesHelper.isWifiOnly()) && (download.networkType == com.tonyodev.fetch2.NetworkType.WIFI_ONLY && NetworkMonitor.wifi == false)
        if (waitingForNetwork) {
            // The held item is cleared before updating, so findAndUpdate starts from no cached
            // downloadable.
            clearDownloadable()
            findAndUpdate(download, waitingForNetwork = waitingForNetwork)
        }
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        if (shouldHandle(download)) {
            val item = getDownloadable()
            findAndUpdate(download, error, throwable)
            if (item != null)
                DownloadManager.syncDownloadable(item)
        }
    }

    override fun onWaitingNetwork(download: Download) {
        if (shouldHandle(download)) {
            val item = getDownloadable()
            // Marked as waiting for the network regardless of what the download state says.
            findAndUpdate(download, waitingForNetwork = true)
            if (item != null)
                DownloadManager.syncDownloadable(item)
        }
    }

    override fun onDeleted(download: Download) {
        if (shouldHandle(download)) {
            // Only drops the held item. Nothing is updated or saved for a deleted download.
            clearDownloadable()
        }
    }

    /**
     * The class must keep an instance of the downloadable item that can be read by this property.
     * @return [GroupEntityDownloadable] current instance of downloadable handled by the listener.
     */
    abstract fun getDownloadable(): GroupEntityDownloadable?


    /**
     * The class must keep an instance of the downloadable item that can be cleared by this method.
     */
    abstract fun clearDownloadable()

    /**
     * Updates the state of the item belonging to the given download.
     */
    abstract fun findAndUpdate(
        download: Download,
        error: Error? = null,
        throwable: Throwable? = null,
        waitingForNetwork: Boolean = false,
        saveAfterUpdate: Boolean = true
    )
}
