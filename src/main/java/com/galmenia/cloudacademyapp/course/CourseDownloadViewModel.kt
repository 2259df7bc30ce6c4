package com.galmenia.cloudacademyapp.course

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.download.DownloadManager
import app.landing.EntityViewPagerViewModel
import app.util.lastPart
import app.util.setErrorMessage
import app.util.updateNestedDownloadProgress
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LectureDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.NetworkType
import download.listeners.BaseDownloadListener
import download.listeners.GroupDownloadListener
import io.reactivex.Completable
import kotlinx.coroutines.launch

/**
 * The course screen's model with its downloads: the whole course, single lectures (kept in one
 * course downloadable) and their removal. tag is the course downloadable's tag, ending in the
 * course id; lpId is the learning path the course is opened from, if any.
 */
class CourseDownloadViewModel(
    application: Application,
    private val tag: String,
    private val lpId: String?
) : EntityViewPagerViewModel(application, tag.lastPart(), StripeType.COURSE) {

    /**
     * Takes only the downloads of this course and republishes the downloadable after each update.
     */
    private val downloadListener = object : GroupDownloadListener("Course", application) {

        override fun shouldHandle(download: Download) = download.extras.map["downloadable_tag"] == tag

        override fun getDownloadable(): GroupEntityDownloadable? = this@CourseDownloadViewModel.downloadable.value

        override fun clearDownloadable() = Unit

        override fun findAndUpdate(download: Download, error: Error?, throwable: Throwable?, waitingForNetwork: Boolean, saveAfterUpdate: Boolean) {
            getDownloadable()?.apply {
                val child = childDownloads.find { it.tag == download.extras.map["downloadable_child_tag"] }
                child?.updateNestedDownloadProgress(download)
                // The lecture's entity is the curriculum row's step, which shows its state.
                (child as? LectureDownloadable)?.lectureEntity?.updateDownloadData(download)
                child?.setErrorMessage(error, waitingForNetwork)
                setErrorMessage(error, waitingForNetwork)
                this@CourseDownloadViewModel.downloadable.postValue(this)
            }
        }
    }

    init {
        DownloadManager.addFetchListener(downloadListener)
    }

    override val playbackListener: BaseDownloadListener?
        get() = downloadListener

    override fun onParentDownload(entity: Entity, parentEntityId: String?, context: Context, forceCellularDownload: Boolean, callback: ((Downloadable) -> Unit)?) {
        viewModelScope.launch {
            DownloadManager.prepareCourseDownload(context, entity, forceCellularDownload, parentEntityId ?: lpId) { downloadable ->
                (downloadable as? CourseDownloadable)?.let {
                    this@CourseDownloadViewModel.downloadable.postValue(it)
                    callback?.invoke(it)
                }
            }
        }
    }

    /**
     * Downloads one lecture of the course at the quality in params ("quality"). The lecture joins
     * the lectures already downloaded; only its own files are requested.
     */
    override fun onChildDownload(context: Context, childId: String, lpId: String?, entity: Entity, params: Bundle, forceCellularDownload: Boolean, callback: ((Downloadable) -> Unit)?) {
        val lecture = entity.steps?.firstOrNull { it?.compoundId?.entityId == childId } ?: return
        val quality = params.getInt("quality", PreferencesHelper.videoQuality)
        val single = CourseDownloadable(entity.copy(steps = listOf(lecture)), quality).also {
            it.networkType = if (PreferencesHelper.isWifiOnly && !forceCellularDownload) NetworkType.WIFI_ONLY else NetworkType.ALL
        }
        val merged = (downloadable.value as? CourseDownloadable)?.plus(single) ?: single
        merged.networkType = single.networkType
        downloadable.postValue(merged)
        DownloadManager.enqueueDownloadable(context, single) {
            DownloadManager.syncDownloadable(merged) { saved -> saved?.let { callback?.invoke(merged) } }
        }
    }

    /**
     * Removes the whole course download.
     */
    override fun onEntityDownload(entity: Entity, parentEntityId: String?, callback: ((Downloadable) -> Unit)?) {
        downloadable.value?.let { current ->
            DownloadManager.deleteDownloadable(current.tag) {
                downloadable.postValue(null)
            }
        }
    }

    /**
     * Drops one lecture from the course download and saves what is left; the caller then deletes
     * the lecture's files.
     */
    fun cancelDownload(lecture: Entity): Completable = Completable.fromAction {
        val current = downloadable.value as? CourseDownloadable ?: return@fromAction
        val rest = CourseDownloadable(
            current.courseEntity.copy(steps = current.courseEntity.steps?.filter {
                it?.compoundId?.entityId != lecture.compoundId?.entityId
            }),
            current.selectedQualityOrdinal
        )
        DownloadManager.syncDownloadable(rest) { saved -> downloadable.postValue(saved as? GroupEntityDownloadable) }
    }

    class Factory(
        private val application: Application,
        private val tag: String,
        private val lpId: String?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CourseDownloadViewModel(application, tag, lpId) as T
    }
}
