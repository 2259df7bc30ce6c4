/*
 * Supplies default bodies for the Fetch2 listener callbacks so that subclasses override only the
 * events they need. The added, cancelled, completed, deleted and error callbacks do nothing. The
 * other eight each write one log line through the shared Logger instance, naming the download's
 * file. No state is kept, so the callbacks can arrive in any order.
 */
package download.listeners

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock
import com.galmenia.cloudacademyapp.logging.Logger

/**
 * Abstract Download Listener that logs Fetch2 events.
 *
 */
abstract class BaseDownloadListener(private val namespace: String) : FetchListener {

    /**
     * Left empty so that subclasses which do not override it ignore new downloads.
     */
    override fun onAdded(download: Download) {
    }

    override fun onCancelled(download: Download) {
    }

    override fun onCompleted(download: Download) {
    }

    override fun onDeleted(download: Download) {
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        Logger.instance.log("DOWN: On DownloadBlockUpdated: %s", download.file)
    }

    /**
     * Errors are not logged here, so a subclass that needs the error or throwable must override
     * this.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {
    }

    override fun onPaused(download: Download) {
        Logger.instance.log("DOWN: On Paused Download: %s", download.file)
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        // Runs on every progress tick and logs the file and the value of download.progress, so a
        // long transfer can produce many lines.
        Logger.instance.log("DOWN: On Progress Download: %s, %s", download.file, download.progress)
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        Logger.instance.log("DOWN: On Queued Download: %s", download.file)
    }

    override fun onRemoved(download: Download) {
        Logger.instance.log("DOWN: On Removed Download: %s", download.file)
    }

    override fun onResumed(download: Download) {
        Logger.instance.log("DOWN: On resumed Download: %s", download.file)
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        Logger.instance.log("DOWN: On Started Download: %s", download.file)
    }

    override fun onWaitingNetwork(download: Download) {
        Logger.instance.log("DOWN: On Waiting Download: %s", download.file)
    }

    companion object
}
