package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.networking.NetworkService
import io.reactivex.Single
import com.galmenia.cloudacademyapp.logging.Logger

/**
 * Prefetches one entity's user detail from its "entity_id" and "entity_type" inputs, so the
 * detail screen finds it in the cache.
 */
class EntityWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<ListenableWorker.Result> {
        val entityId = inputData.getString("entity_id")
        val entityType = inputData.getString("entity_type")
        // An item without a compound id has nothing to fetch.
        if (entityId == null || entityType == null) {
            return Single.just(ListenableWorker.Result.failure())
        }
        // The network answer replaces the cached detail; the worker stays on its own thread.
        val entity = NetworkService.instance.fetchUserEntity(entityType, entityId, forceNetwork = true, fromWorker = true)
        // Errors are logged here and still reach RxWorker, which reports failure.
        return Single.fromObservable(entity.map { ListenableWorker.Result.success() })
            .doOnError { Logger.instance.logThrowable(it) }
    }
}
