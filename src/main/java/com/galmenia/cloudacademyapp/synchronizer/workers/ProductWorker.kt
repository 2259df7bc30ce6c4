/*
 * Loads one page of products for a category node as an Rx-based background job. The node and page
 * come from the input data. A fetched response is logged and mapped to success, while errors are
 * logged and passed through.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.ProductResponse
import io.reactivex.Single
import com.galmenia.cloudacademyapp.logging.Logger

class ProductWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    companion object {}

    override fun createWork(): Single<ListenableWorker.Result> {
        val category = inputData.getString("node")
        // The page arrives as a string and is parsed below; a non-numeric value throws from
        // createWork itself.
        val page = inputData.getString("page")
        val productList = NetworkService.instance
            .fetchProducts(
                limit = 10,
                offset = page?.toInt() ?: 1,
                generalType = null,
                node = category
            )
        // doOnError only logs, so the error still ends the returned Single.
        return Single.fromObservable(productList.map(SuccessMapper(category))).doOnError(ErrorHandler)
    }

    /**
     * This class keeps the node only so that the success log can name it.
     */
    private class SuccessMapper(private val node: String?) : (ProductResponse) -> ListenableWorker.Result {
        override fun invoke(it: ProductResponse): ListenableWorker.Result {
            Logger.instance.logDebug("Product worker for node $node")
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
