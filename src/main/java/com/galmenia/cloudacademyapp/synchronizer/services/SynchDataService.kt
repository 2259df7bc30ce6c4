/*
 * Uploads pending sync data in one blocking background run and reports progress along the way.
 * doWork builds four upload jobs and records their total file count. It then merges their send
 * streams with the pending session uploads and the LpStarter queue. On each emitted item, progress
 * is recomputed from the jobs' upload counters and published. An error from any stream is logged
 * once all streams end and yields failure.
 */
package com.galmenia.cloudacademyapp.synchronizer.services

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.push.FeedbackUploadJob
import app.push.PushTokenUploadJob
import app.push.QuizSyncJob
import app.push.SessionSyncJob
import com.galmenia.cloudacademyapp.synchronizer.base.BaseJob
import io.reactivex.Observable
import sync.LpStarter
import sync.SessionUploader
import com.galmenia.cloudacademyapp.logging.Logger

class SynchDataService(private val context: Context, params: WorkerParameters) :
    BaseSynchService(context, params) {

    companion object {}

    /**
     * Total file count across the jobs; it is set once per run before any sending starts.
     */
    private var maxProgress: Int = 0

    private var jobs = listOf<BaseJob>()

    val currentProgress: Int
        get(): Int = jobs.map { it.currentlyUploaded }.sum()

    /**
     * The emitted item is ignored, because progress is recomputed by summing the jobs' upload
     * counters each time.
     */
    private fun updateProgress(v: Any) {
        val data: Data =
            Data.Builder()
                .putInt("max_progress", maxProgress)
                .putInt("current_progress", currentProgress)
                .build()
        this.setProgressAsync(data)
    }

    override fun doWork(): ListenableWorker.Result {
        try {
            val feedbackUploadJob = FeedbackUploadJob(context, null)
            val quizSyncJob = QuizSyncJob(context, null)
            val sessionSyncJob = SessionSyncJob(context, null)
            val pushTokenUploadJob = PushTokenUploadJob(context, null)
            jobs =
                listOf(
                    feedbackUploadJob, quizSyncJob, sessionSyncJob, pushTokenUploadJob
                )
            // Counted before sending; for example, file counts of 3, 0, 2 and 1 give a maximum of
            // 6.
            maxProgress = jobs.map { it.allFilesCount }.sum()

            // The returned list must be mutable, since the job streams and queued starts are
            // appended to it.
            val uploads = SessionUploader.uploadPending(context)
            uploads.add(feedbackUploadJob.sendAll())
            uploads.add(quizSyncJob.sendAll())
            uploads.add(sessionSyncJob.sendAll())
            uploads.add(pushTokenUploadJob.sendAll())

            val lpStartQueue = LpStarter.buildPendingLpStarts()
            uploads.addAll(lpStartQueue)

            // With nothing to upload, the run succeeds without subscribing to anything.
            if (uploads.isEmpty()) return ListenableWorker.Result.success()

            var retVal: ListenableWorker.Result = ListenableWorker.Result.success()
            // Errors are held until every upload finishes. blockingLast then rethrows, so the
            // catch below also returns failure.
            Observable.mergeDelayError(uploads)
                .doOnNext { this.updateProgress(it) }
                .doOnError { e ->
                    Logger.instance.logThrowable(e)
                    retVal = ListenableWorker.Result.failure()
                }.blockingLast(true)
            return retVal
        } catch (e: Exception) {
            Logger.instance.logError(e.stackTraceToString())
            return ListenableWorker.Result.failure()
        }
    }
}
