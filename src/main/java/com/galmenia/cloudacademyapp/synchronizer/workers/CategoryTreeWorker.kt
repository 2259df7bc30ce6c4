/*
 * Refreshes the category tree from the network as an Rx-based background job. The fetch is forced
 * past any cache, and its result is mapped to success. Errors are logged as they pass through.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeResponse
import io.reactivex.Single
import com.galmenia.cloudacademyapp.logging.Logger

class CategoryTreeWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : RxWorker(context, workerParams) {

    override fun createWork(): Single<ListenableWorker.Result> {
        val src = NetworkService.instance.fetchCategoryTree(true)
        // Single.fromObservable needs exactly one emission. doOnError only logs, so the error
        // still reaches the returned Single.
        return Single.fromObservable(src.map(SuccessMapper).doOnError(ErrorHandler))
    }

    /**
     * The fetched list is discarded; this step only signals that the fetch completed.
     */
    private object SuccessMapper : (List<CategoryTreeResponse>) -> ListenableWorker.Result {
        override fun invoke(it: List<CategoryTreeResponse>): ListenableWorker.Result {
            return ListenableWorker.Result.success()
        }
    }

    private object ErrorHandler : Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            Logger.instance.logThrowable(e)
            ListenableWorker.Result.failure()
        }
    }
}
