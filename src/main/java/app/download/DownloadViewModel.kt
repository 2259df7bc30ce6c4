/*
 * Connects download engine callbacks to a list of group downloadables streamed from the network
 * service's download store. The nested listener is registered with DownloadManager when the view
 * model is built and removed in onCleared, so it only receives callbacks during the view model's
 * lifetime. Each callback looks up the matching item by the download's "downloadable_tag" extra.
 * It then passes the download, that item or null, any error and a waiting flag to
 * DownloadManager.handleDownloadUpdate. The list is built lazily on first read, and WorkManager
 * job info for quiz downloads is exposed alongside it.
 */
package app.download

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.config.NetworkMonitor
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.QuizDownloadable
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2core.DownloadBlock
import download.listeners.GroupDownloadListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.galmenia.cloudacademyapp.logging.Logger

class DownloadViewModel(val app : Application) : AndroidViewModel(app) {

    val namespace: String = "DOWNLOAD_VIEWMODEL_NAMESPACE"

    /**
     * Declared inner so findAndUpdate can read the enclosing view model's groupDownloads.
     */
    inner class DownloadListener : GroupDownloadListener(namespace,app.applicationContext) {

        override fun onAdded(download: Download) {
            // True only when all three conditions hold; because the check is wifi == false, a null
            // NetworkMonitor.wifi counts as not waiting.
            val waitingForNetwork = PreferencesHelper.isWifiOnly()
                    && download.networkType == NetworkType.WIFI_ONLY
                    && NetworkMonitor.wifi == false


            clearDownloadable()

            // An added download is only reported when it is already blocked on Wi-Fi; otherwise
            // later start or progress callbacks report it.
            if (waitingForNetwork) {
                findAndUpdate(download, waitingForNetwork = waitingForNetwork)
            }
        }

        /**
         * Sets the flag to true directly, without the preference and Wi-Fi checks used in onAdded.
         */
        override fun onWaitingNetwork(download: Download) {
            findAndUpdate(download, waitingForNetwork = true)
        }

        override fun onCompleted(download: Download) {
            findAndUpdate(download)
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            findAndUpdate(download, error)
        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            findAndUpdate(download)
        }

        override fun onPaused(download: Download) {
            findAndUpdate(download)
        }

        override fun onResumed(download: Download) {
            findAndUpdate(download)
        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            findAndUpdate(download, saveAfterUpdate = false)
        }

        override fun getDownloadable(): GroupEntityDownloadable {
            TODO("Not yet implemented")
        }

        override fun clearDownloadable() {

        }

        override fun findAndUpdate(
            download: Download,
            error: Error?,
            throwable: Throwable?,
            waitingForNetwork: Boolean,
            saveAfterUpdate: Boolean
        ) {

            // The value is null until the LiveData has an active observer and an emission, so the
            // item is null then, and also when no tag matches; null is still forwarded to the
            // manager.
            val downloadable = groupDownloads.value?.firstOrNull {
                it.tag == download.extras.map["downloadable_tag"]
            }

            DownloadManager.handleDownloadUpdate(download,downloadable,error,waitingForNetwork)
        }

        override fun onDeleted(download: Download) {
            clearDownloadable()
        }

    }

    /**
     * The store flow is not created until groupDownloads is first read, and every later read
     * returns the same LiveData.
     */
    private val groupDownloadsLazy = lazy {
        val endpoint = NetworkService.instance.downloadsStoreListFlow(GroupEntityDownloadable::class.java)
        // Maps each cached file to its list of downloadables, empty when there is no response
        object : Flow<List<GroupEntityDownloadable>> {
            override suspend fun collect(
                collector: FlowCollector<List<GroupEntityDownloadable>>
            ) {
                endpoint.collect(object : FlowCollector<CachedFile<*>> {
                    override suspend fun emit(value: CachedFile<*>) {
                        Logger.log("dataStoreListFlow: ${value.response}")
                        collector.emit((value.response as List<GroupEntityDownloadable>?)
                            .orEmpty())


                    }
                })
            }
        }.asLiveData()
    }


    val groupDownloads: LiveData<List<GroupEntityDownloadable>>
        get() = groupDownloadsLazy.value

    val downloadEvents = MutableLiveData<Pair<Int,GroupEntityDownloadable>>()


    /**
     * Only work enqueued with the tag "QuizDownloadable", the class's simple name, appears in this
     * list.
     */
    val workInfos: LiveData<List<WorkInfo>> = WorkManager.getInstance(app.applicationContext).getWorkInfosByTagLiveData(
        QuizDownloadable::class.java.simpleName
    )

    /**
     * Declared before the init block because property initializers and init blocks run in source
     * order, so the listener exists when it is registered.
     */
    private val downloadListener = DownloadListener()


    init {

        Logger.log("DownloadViewModel Init")
        DownloadManager.addFetchListener(downloadListener)
    }

    override fun onCleared() {
        super.onCleared()
        Logger.log("DownloadViewModel onCleared")
        // Removes the same instance that init added, so the manager stops calling into a cleared
        // view model.
        DownloadManager.removeFetchListener(downloadListener)
    }

    fun removeDownload(download: Downloadable) {
        // Deletion is keyed by the downloadable's tag alone.
        DownloadManager.deleteDownloadable(download.tag)
    }



}
