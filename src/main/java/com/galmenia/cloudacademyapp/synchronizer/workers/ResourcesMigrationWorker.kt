/*
 * Migrates one resource into a new download and queues it, driven by a WorkManager job's input
 * data. The resource entity is fetched with a blocking network call, and the old request IDs and
 * file paths are attached to it. If the resource is a video, its existing file is copied into a
 * private cache path. The whole run happens inside a Single on the io scheduler. The resource's ID
 * is removed from the offline queue only after this succeeds.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.downloads.model.EntityFileDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.ResourceDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.ResourceTypes
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import app.util.UserFiles
import app.dialogs.DialogHelper
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import com.galmenia.cloudacademyapp.downloads.DownloadSettings

class ResourcesMigrationWorker(appContext: Context, workerParameters: WorkerParameters):
    RxWorker(appContext, workerParameters) {

    companion object {
        private fun migrateResourceEmitter(worker: ResourcesMigrationWorker, emitter: SingleEmitter<Result>) {
            // Every input key is read with !!, so a missing key throws and Single.create turns it
            // into the work's error.
            val resourceID = worker.inputData.getString("entity_id")!!

            Timber.d("Starting Resource Migration Worker for ${resourceID}")

            val oldIds = worker.inputData.getIntArray("request_ids")!!
            val filePaths = worker.inputData.getStringArray("request_files")!!
            // zip drops entries beyond the shorter of the two arrays.
            worker.migrateResource(resourceID, oldIds.zip(filePaths))

            Timber.d("Finished Migration for Resource ${resourceID}")
            // Reached only when migrateResource returns normally, so a failed migration leaves the
            // ID in the "resources.download" queue.
            PreferencesHelper.removeIDFromOfflineQueue("resources.download", resourceID)
            return emitter.onSuccess(Result.success())
        }

        private fun logError(e: Throwable) {
            return Timber.e(e)
        }
    }

    /**
     * Subscribing on io keeps the blocking fetch and the file copy off the caller's thread.
     */
    override fun createWork() = Single.create<Result>({ migrateResourceEmitter(this, it) })
        .subscribeOn(Schedulers.io())
        .doOnError(Companion::logError)

    private fun migrateResource(resourceID: String, requests: List<Pair<Int, String>>) {
        // blockingFirst blocks the io thread until the fetch emits.
        val entity = NetworkService.instance.fetchUserEntity(StripeType.RESOURCE.toString(), resourceID, false, true).blockingFirst()
        val downloadable = ResourceDownloadable(entity, "").also { downloadable ->
            downloadable.requests = requests

            (downloadable.childDownloads.first() as BaseDownloadable).requests = requests
            // Only video resources have a file to move
            ResourceTypes.getResourceType(entity.steps?.first()!!.resourceMetadata!!.type).let {
                // The type lookup just above throws if steps is null or empty or has no
                // resourceMetadata. Non-video resources are enqueued without any file copy.
                if (it == ResourceTypes.VIDEO) {
                    // The last child is taken as the file download whose location is moved.
                    downloadable.childDownloads.last().let {
                        val entityFileDownloadable = it as EntityFileDownloadable

                        // The old file is located by resource type, the VIDEO type and the
                        // resource ID.
                        DownloadSettings.resourceFile(
                            DownloadSettings.appContext(),
                            StripeType.RESOURCE.toString(),
                            ResourceTypes.VIDEO.toString(),
                            resourceID,
                            false
                        ).let {
                            // Unlike the course migration, the destination is prefixed with the
                            // user files directory path before the relative paths.
                            val resolveFile = DialogHelper.instance.getPrivateCacheFile(
                                UserFiles.directory(DownloadSettings.appContext()).path + downloadable.filePath +  entityFileDownloadable.filePath,
                                DownloadSettings.appContext(),
                            )
                            // Overwrites any existing destination file; the source is kept.
                            it.copyTo(resolveFile, true)
                            entityFileDownloadable.completePath = resolveFile.path
                            // Replaces the file child's requests with a single pair of -1 and the
                            // new path.
                            entityFileDownloadable.requests = listOf(Pair(-1, resolveFile.path))
                        }
                    }
                }
            }
        }

        // Runs for every resource type, once any video file has been copied.
        DownloadSettings.enqueue(downloadable)
    }
}
