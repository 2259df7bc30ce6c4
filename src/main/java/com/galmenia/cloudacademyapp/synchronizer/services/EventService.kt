/*
 * Flushes pending analytics data as a blocking background job. It gets the analytics manager for
 * the context and waits for all its pending flush streams to finish. If anything throws, it logs
 * the stack trace and reports failure.
 */
package com.galmenia.cloudacademyapp.synchronizer.services

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.analytics.AnalyticsManager
import io.reactivex.Observable
import com.galmenia.cloudacademyapp.logging.Logger

class EventService(private val context: Context, params: WorkerParameters) :
    BaseSynchService(context, params) {

    override fun doWork(): ListenableWorker.Result {
        try {
            val analyticsInstance: AnalyticsManager =
                AnalyticsManager.initialize(context)
            // mergeDelayError lets each flush run to the end before any error surfaces.
            // blockingLast(true) returns true when no flushes are pending, so an empty queue still
            // succeeds.
            Observable.mergeDelayError(analyticsInstance.pendingFlushes)
                .blockingLast(true)
            return ListenableWorker.Result.success()
        } catch (e: Exception) {
            Logger.instance.logError(e.stackTraceToString())
            return ListenableWorker.Result.failure()
        }
    }
}
