/*
 * Fetches the library curation for one category, named in the input data, as an Rx-based
 * background job. Any response counts as success. Errors are converted into a result instead of
 * being propagated, so the returned Single itself never errors.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import io.reactivex.Single
import retrofit2.HttpException
import com.galmenia.cloudacademyapp.logging.Logger

class CurationWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : RxWorker(context, workerParams) {

    override fun createWork(): Single<ListenableWorker.Result> {
        // This is null when the input has no category key, and it is passed on unchanged.
        val category = inputData.getString("category")
        val src = NetworkService.instance
            .fetchLibraryCuration(category, forceNetwork = true, fromWorker = true)
        // Other HTTP codes, network errors, and a source that emits more or fewer than one item
        // all end in a logged failure.
        return Single.fromObservable(src.map(SuccessMapper))
            .onErrorReturn {
                // a missing curation (404) is not treated as a failure
                if (it is HttpException && it.code() == 404) {
                    Logger.instance.logInfo("Could not find a curation for node=${category}")
                    ListenableWorker.Result.success()
                } else {
                    Logger.instance.logThrowableWithMessage(it, "CURATION WORKER FAILURE")
                    ListenableWorker.Result.failure()
                }
            }

    }

    private object SuccessMapper : (NewCurationResponse) -> ListenableWorker.Result {
        override fun invoke(it: NewCurationResponse): ListenableWorker.Result {
            return ListenableWorker.Result.success()
        }
    }
}
