/*
 * Migrates one course's lecture files into a new course download and queues that download, using a
 * WorkManager job's input data. The input arrays are old request IDs and file paths. The course
 * and each lecture are fetched from the network with blocking calls. Each lecture's cached file is
 * then copied to a private cache path, and the rebuilt downloadable is enqueued. createWork runs
 * all of this inside a Single on the io scheduler, and any thrown exception becomes the Single's
 * error. Every input key is read with !!, so a missing key fails the work.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.downloads.model.EntityFileDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LectureDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import app.util.FileNames
import app.dialogs.DialogHelper
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import com.galmenia.cloudacademyapp.downloads.DownloadSettings

class CoursesMigrationWorker(appContext: Context, workerParameters: WorkerParameters):
    RxWorker(appContext, workerParameters) {

    companion object {
        private fun migrateCourseEmitter(worker: CoursesMigrationWorker, emitter: SingleEmitter<Result>) {
            // The lecture ID is the second-to-last path segment of each request file
            val lectureIDs = worker.inputData.getStringArray("request_files")!!.map {
                // For example, "a/b/L1/video.mp4" splits into four segments and yields "L1". A
                // path with fewer than two segments throws IndexOutOfBoundsException.
                it.split("/").let {
                    it[it.size - 2] }}.toList()
            val courseID = worker.inputData.getString("course_id")!!

            Timber.d("Starting Migration Worker for course ${courseID}")

            val oldIds = worker.inputData.getIntArray("request_ids")!!
            val filePaths = worker.inputData.getStringArray("request_files")!!
            // zip pairs each old request ID with the path at the same index. If the arrays differ
            // in length, the surplus entries are dropped.
            worker.migrateCourseEntity(courseID, lectureIDs, oldIds.zip(filePaths))

            Timber.d("Finished Migration for Course: ${courseID}")
            // Success is emitted only after the enqueue returns. Single.create routes anything
            // thrown earlier to onError instead.
            return emitter.onSuccess(Result.success())
        }

        private fun logError(e: Throwable) {
            return Timber.e(e)
        }
    }

    /**
     * Single.create and the subscribe run on an io thread, which keeps the blocking network calls
     * and file copies off the caller's thread.
     */
    override fun createWork() = Single.create<Result>({ migrateCourseEmitter(this, it) })
        .subscribeOn(Schedulers.io())
        .doOnError(Companion::logError)


    private fun migrateCourseEntity(courseID: String, lectures: List<String>, requests: List<Pair<Int, String>>) {
        // blockingFirst waits for each fetch in turn. The course's steps are replaced by the
        // lectures fetched in request_files order.
        val entity = NetworkService.instance.fetchUserEntity(StripeType.COURSE.toString(), courseID, false, true).blockingFirst()
            .copy(steps = lectures.map { NetworkService.instance.fetchLectureEntity(it, false).blockingFirst() })
        val downloadable = CourseDownloadable(entity, PreferencesHelper.videoQuality).also { downloadable ->
            downloadable.requests = requests

            // Every lecture child gets the same full request list, not a per-lecture subset.
            downloadable.childDownloads.forEach {
                it.requests = requests

                // Assumes every child is a LectureDownloadable; otherwise a ClassCastException
                // fails the work.
                val lectureDownload = it as LectureDownloadable
                // The lecture's last child is taken as the file download whose location is moved.
                lectureDownload.childDownloads.last().let {
                    val entityFileDownloadable = it as EntityFileDownloadable

                    // The existing cached file is located by a file name derived from the
                    // lecture's tag.
                    DownloadSettings.cacheFile(
                        DownloadSettings.appContext(),
                        true,
                        FileNames.toFileName(lectureDownload.tag),
                    ).let {
                        // The destination joins the relative paths of course, lecture and file
                        // child.
                        val resolveFile = DialogHelper.instance.getPrivateCacheFile(
                            downloadable.filePath + lectureDownload.filePath + entityFileDownloadable.filePath,
                            DownloadSettings.appContext(),
                        )
                        // overwrite = true replaces any file already at the destination; the
                        // source file is left in place.
                        it.copyTo(resolveFile, true)
                        entityFileDownloadable.completePath = resolveFile.path
                        // The file child's requests become a single pair of -1 and the new path,
                        // replacing the shared list set above.
                        entityFileDownloadable.requests = listOf(Pair(-1, resolveFile.path))
                    }
                }
            }
        }

        // Enqueued only after every lecture's file has been copied, so the downloadable carries
        // the new paths.
        DownloadSettings.enqueue(downloadable)
    }
}
