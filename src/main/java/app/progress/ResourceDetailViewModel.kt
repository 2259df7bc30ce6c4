package app.progress

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.download.DownloadManager
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import io.reactivex.disposables.Disposable

/**
 * The resource shown by the resource screen and its download. downloadId is the Fetch id of the
 * resource's file once a download is known; the screen ignores download events for other ids.
 */
class ResourceDetailViewModel(application: Application) : AndroidViewModel(application) {

    val entity = MutableLiveData<Entity>()
    var downloadId: Int? = null
    var downloadable: GroupEntityDownloadable? = null
    var parentLearningPathId: Int? = null
    private var subscription: Disposable? = null

    /**
     * With forceNetwork the server is asked even when a cached copy is fresh.
     */
    fun fetchResource(resourceId: String, forceNetwork: Boolean) {
        subscription?.dispose()
        subscription = NetworkService.instance
            .fetchUserEntity(StripeType.RESOURCE.toString(), resourceId, forceNetwork)
            .subscribe({ entity.value = it }, { Logger.error(it) })
    }

    /**
     * Downloads the resource alone; forceCellular overrides the Wi-Fi-only preference.
     */
    fun startDownload(context: Context, forceCellular: Boolean) {
        val resource = downloadable ?: return
        resource.networkType =
            if (PreferencesHelper.isWifiOnly && !forceCellular) NetworkType.WIFI_ONLY else NetworkType.ALL
        downloadId = DownloadManager.enqueueDownloadable(context, resource).firstOrNull()?.id
    }

    /**
     * Downloads the resource as a step of its learning path, so the path's download holds it.
     */
    fun startLearningPathDownload(context: Context) {
        val resource = downloadable ?: return
        DownloadManager.updateParentLpDownloadable(parentLearningPathId?.toString(), resource) { learningPath ->
            learningPath?.let {
                downloadId = DownloadManager.enqueueDownloadable(context, it)
                    .firstOrNull { request -> isResourceRequest(request, resource.tag) }?.id
            }
        }
    }

    private fun isResourceRequest(request: Request, tag: String): Boolean =
        request.extras.map[GroupEntityDownloadable.EXTRA_DOWNLOADABLE_CHILD_TAG] == tag ||
            request.extras.map[GroupEntityDownloadable.EXTRA_DOWNLOADABLE_TAG] == tag

    override fun onCleared() {
        subscription?.dispose()
    }
}
