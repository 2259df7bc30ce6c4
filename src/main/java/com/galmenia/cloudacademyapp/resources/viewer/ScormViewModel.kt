package com.galmenia.cloudacademyapp.resources.viewer

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Finds the launch link of a SCORM package: the link of the resource session's step, or the
 * session's own link when the step has none. content() holds the link, or null when it could not
 * be loaded, with the cause in error().
 */
class ScormViewModel : ViewModel() {

    private val content = MutableLiveData<String?>()
    private var error: Throwable? = null
    private var subscription: Disposable? = null

    fun content(): LiveData<String?> = content

    fun error(): Throwable? = error

    /**
     * Without a session id the user's current session on the resource is used.
     */
    fun load(activity: Activity, resId: Int, stepId: Int, sessionId: Int?) {
        val resourceType = StripeType.RESOURCE.toString()
        val session: Observable<Session> = if (sessionId != null) {
            NetworkService.instance.withCloudaApi { it.getSession(resourceType, resId, sessionId) }
        } else {
            NetworkService.instance.fetchUserEntity(resourceType, resId.toString(), true)
                .map { it.session ?: throw IllegalStateException("No session on resource $resId") }
        }
        subscription?.dispose()
        subscription = session
            .map { resource ->
                resource.steps
                    ?.firstOrNull { it?.entity?.compoundId?.entityId == stepId.toString() }
                    ?.scormLaunchLink ?: resource.scormLaunchLink
                    ?: throw IllegalStateException("No launch link for step $stepId")
            }
            .compose(NetworkService.instance.applySchedulersOnBackground())
            .subscribe({ link ->
                content.value = link
            }, { throwable ->
                Logger.error(throwable)
                error = throwable
                content.value = null
            })
    }

    override fun onCleared() {
        subscription?.dispose()
    }
}
