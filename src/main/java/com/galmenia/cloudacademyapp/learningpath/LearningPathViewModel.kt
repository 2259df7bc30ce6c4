/*
 * Backs a learning path screen: it loads the path's entity, queues or deletes the path's group
 * download, and reflects download progress in live data. A group download listener picks out the
 * Fetch downloads that belong to the current entity. It updates the matching child and the group,
 * then writes the group back into the downloadable live data. onParentDownload builds and queues
 * the downloadable off the main thread and posts it. onEntityDownload deletes it and resets each
 * step's download fields, and clearing the view model caches the current entity.
 */
package com.galmenia.cloudacademyapp.learningpath

import android.app.Application
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData

import app.download.DownloadManager
import app.entity.EntityRepository
import app.landing.EntityViewPagerViewModel
import app.util.applyBackgroundSchedulers
import app.util.setErrorMessage
import app.util.updateNestedDownloadProgress

import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.NetworkType

import download.listeners.BaseDownloadListener
import download.listeners.GroupDownloadListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class LearningPathViewModel(
    private val application: Application,
    val learningPathId: String
) : EntityViewPagerViewModel(
    application,
    learningPathId,
    StripeType.LEARNING_PATH
) {
    
    /**
     * Filled only by loadEntity, with postValue. It is separate from the inherited entity that the
     * listener, deletion and onCleared read.
     */
    var entityLiveData: MutableLiveData<Entity>? = MutableLiveData()
        private set

    private var downloadHelper: BaseDownloadListener? = object : GroupDownloadListener("LP", application) {

        // Compares the download's "downloadable_tag" extra with the current entity's tag. With no
        // entity loaded the right side is null, so only downloads lacking that extra match.
        override fun shouldHandle(download: Download) = download.extras.map["downloadable_tag"] == entity.getValue()?.downloadableTag

        override fun getDownloadable(): GroupEntityDownloadable?
            = this@LearningPathViewModel.downloadable.getValue()

        // Does nothing, so the group stays in the downloadable live data after the listener
        // finishes.
        override fun clearDownloadable() = Unit

        // Finds the child by the "downloadable_child_tag" extra. If no child matches, only the
        // group's error message changes before the group is written back.
        override fun findAndUpdate(download: Download, error: Error?, throwable: Throwable?, waitingForNetwork: Boolean, saveAfterUpdate: Boolean) {
            getDownloadable()?.apply {
                val childDownloadable = this.childDownloads.find { it.tag == download.extras.map["downloadable_child_tag"] }
                childDownloadable?.updateNestedDownloadProgress(download)
                childDownloadable?.setErrorMessage(error, waitingForNetwork)
                getDownloadable()?.setErrorMessage(error, waitingForNetwork)
                // Uses setValue, so this must run on the main thread.
                updateDownloadable(getDownloadable())
            }
        }

        private fun updateDownloadable(downloadable: GroupEntityDownloadable?) {
            this@LearningPathViewModel.downloadable.setValue(downloadable)
        }
    }

    init {
        // Register the listener so download updates reach this view model
        playbackListener?.let { DownloadManager.addFetchListener(it) }
    }

    override fun onParentDownload(entity: Entity, parentEntityId: String?, context: Context, forceCellularDownload: Boolean, callback: ((Downloadable) -> Unit)?) {
        entity.let { entity ->
            Observable.fromCallable {
                val downloadable = LearningPathDownloadable(entity).also {
                    // With Wi-Fi-only set and no forced cellular download this gives WIFI_ONLY; if
                    // either condition fails it gives ALL.
                    it.networkType = if (PreferencesHelper.isWifiOnly && !forceCellularDownload) NetworkType.WIFI_ONLY else NetworkType.ALL
                    it.onPreDownload()
                }

                DownloadManager.enqueueDownloadable(context, downloadable)

                // Uses postValue because this callable runs on an io thread.
                this.downloadable.postValue(downloadable)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Timber.d("LP Downloadable enqueueing Completed!")
                    },
                            {
                                Timber.e(it)
                            })
        }
    }

    override fun onEntityDownload(entity: Entity, parentEntityId: String?, callback: ((Downloadable) -> Unit)?) {
        // When no downloadable is held, nothing is deleted and the entity is left unchanged.
        downloadable.getValue()?.let { downloadable ->
            DownloadManager.deleteDownloadable(downloadable.tag) {
                // Runs in the delete callback, so the live data keeps the group until deletion
                // reports back.
                this.downloadable.setValue(null)
                val entity = this.entity.getValue()
                if (entity != null) {
                    // The copy gives observers a new entity, but its steps are the same objects,
                    // reset in place to id -1, status NONE and progress -1.
                    entity.copy(
                            steps = entity.steps?.map { step ->
                                step?.downloadId = -1
                                step?.downloadStatus = DownloadStatusType.NONE
                                step?.downloadProgress = -1
                                step
                            }
                    )
                } else {
                    // A null entity is set back as null.
                    null
                }.let(this.entity::setValue)
            }
        }
    }

    /**
     * Hands downloadHelper to the base class; init registers the same object with the
     * DownloadManager.
     */
    override val playbackListener: BaseDownloadListener? get() = downloadHelper

    override fun onCleared() {
        super.onCleared()
        // Only a loaded entity is cached, under the LEARNING_PATH stripe type name.
        entity.getValue()?.let {
            NetworkService.instance.cacheEntityDetail(it, StripeType.LEARNING_PATH.toString())
        }
    }

    fun loadEntity(compoundID: CompoundID) {
        // A missing type or id is sent as an empty string.
        NetworkService.instance.fetchUserEntity(compoundID.entityType.orEmpty(), compoundID.entityId.orEmpty(), true)
            .applyBackgroundSchedulers()
            .subscribe({
                entity: Entity? -> entityLiveData?.postValue(entity)
            }, {
                error: Throwable -> Timber.e(error)
            })
    }

    /**
     * A child came back changed from its own screen: the path is loaded again from the network.
     */
    fun onChildUpdated(childId: CompoundID) {
        loadEntity(CompoundID(learningPathId, StripeType.LEARNING_PATH.toString()), true)
    }

    fun updateSessionData(
            context: Context,
            entity: Entity
    ) {
        // The !! throws if no request is returned. Success and failure both reload the path, so
        // the screen shows server data either way, and the subscription is kept in disposables.
        disposables.add(EntityRepository.startSessionRequest(context, entity)!!.subscribe({
            loadEntity(CompoundID(learningPathId, StripeType.LEARNING_PATH.toString()), true)
            Timber.d("success data update")
        }, { error ->
            loadEntity(CompoundID(learningPathId, StripeType.LEARNING_PATH.toString()), true)
            Timber.e(error, "fail data update")
        }))
    }

    class LearningPathViewModelFactory(
            private val application: Application,
            private val learningPathId: String
    ) : ViewModelProvider.Factory {
        /**
         * Caches the first view model, so every later create call returns that same instance
         * whatever modelClass asks for.
         */
        private var viewModel: LearningPathViewModel? = null

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (viewModel == null) {
                viewModel = LearningPathViewModel(application, learningPathId)
            }
            return viewModel as T
        }
    }
}
