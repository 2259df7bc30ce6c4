/*
 * Loads a signed URL for a resource and, when progress is wanted, the user's entity for it, then
 * reports and completes viewing progress through the inherited event methods. Construction starts
 * the permission fetch and, if needsProgress is set, a network-forced entity fetch whose result
 * sets mainEntity and stepEntity and calls resumeActivity. That override refreshes the URL, starts
 * the five-second completion timer, sends the start or continue event and uploads queued sessions.
 * The URL, or null on failure, is published through permissionLiveData.
 */
package app.progress

import io.reactivex.disposables.Disposable as ConfigSubscription
import android.app.Application
import app.dialogs.DialogHelper
import androidx.lifecycle.MutableLiveData
import app.util.applyBackgroundSchedulers
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.ResourcePermission
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import com.galmenia.cloudacademyapp.logging.Logger

class ResourceViewModel(application: Application,
                        private val resourceHandle: String,
                        private val entityId: String,
                        val needsProgress: Boolean
) : ActivityProgressViewModel(application) {

    val permissionLiveData: MutableLiveData<String?> = MutableLiveData()
    private var permissionSubscription: ConfigSubscription? = null
    private var progressSubscription: ConfigSubscription? = null

    init {
        loadPermission(resourceHandle)
        if(needsProgress){
            loadEntity(entityId)
        }
    }

    fun loadPermission(handle: String){
        // Errors post null rather than failing, so observers must handle a missing URL.
        permissionSubscription = NetworkService.instance.fetchResourcePermission(handle).subscribe({ response ->
            permissionLiveData.postValue(buildPermissionUrl(response, handle))
        }, {
            permissionLiveData.postValue(null)
        })
    }

    fun loadEntity(entityId: String) {
        progressSubscription = NetworkService.instance.fetchUserEntity(StripeType.RESOURCE.toString(), entityId = entityId, forceNetwork = true)
            .subscribe({
                mainEntity = it
                // The first step becomes the tracked step, so the entity must have at least one
                // non-null step.
                stepEntity = it.steps!!.first()!!
                resumeActivity()
            }, { Logger.instance.error(it) })
    }

    override fun resumeActivity() {
        loadPermission(resourceHandle)
        startProgressTimer()
        super.resumeActivity()
        // The event is only queued: it is uploaded now, as the video player uploads its own (the viewer's
        // sync, started as it opened, may have read the queue before the entity came).
        DialogHelper.instance.uploadSessions(getApplication())
    }

    override fun startProgressTimer() {
        // After 5 seconds the resource counts as completed, unless it already is
        setTimerDisposable(Observable.timer(5, TimeUnit.SECONDS)
            .applyBackgroundSchedulers()
            .subscribe {
                // A missing progress counts as 0.0, so an entity with no recorded progress is
                // completed, while one at 100 or above is left as is.
                val progressCompleteness = this.mainEntity.progress?.progressCompleteness ?: 0.0
                if (needsProgress && hasMainEntity() && progressCompleteness < 100) {
                    markActivityComplete()
                    // The completion, too, is only queued: it is uploaded now, as the start event is.
                    DialogHelper.instance.uploadSessions(getApplication())
                } })
    }

    override fun onCleared() {
        // Disposes its own subscriptions before super disposes the timer.
        permissionSubscription?.dispose()
        progressSubscription?.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Fills handle, policy and signature into the CDN URL; a null permission gives null.
         */
        fun buildPermissionUrl(resourcePermission: ResourcePermission?, handle: String): String? {
            if (resourcePermission == null){
                return null
            }
            return "https://cdn.filestackcontent.com/%s?policy=%s&signature=%s".format(handle, resourcePermission.policy, resourcePermission.signature)
        }
    }

}
