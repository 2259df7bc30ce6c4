/*
 * Error handler for a Single chain: it turns any Throwable into a replacement SingleSource from
 * NetworkService, so the chain continues instead of ending with that error.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.work.Data
import androidx.work.ListenableWorker
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import io.reactivex.SingleSource
import timber.log.Timber

// Logs the cache failure and falls back to fetching
internal class RetryAfterErrorLambda(
  private val key: String,
  private val keyClass: Class<Any>,
  private val service: NetworkService,
  private val resultClass: Class<out ListenableWorker>,
  private val worker: Data
) : Function1<Throwable, SingleSource<CachedFile<Any>>> {
  /**
   * The key, class, worker class and input Data go to fetchCachedWorker exactly as captured; the
   * error is used only for the log line.
   */
  override fun invoke(error: Throwable): SingleSource<CachedFile<Any>> {
    Timber.e(error, "NetworkService:fromCacheOrStartFetch for key %s of class %s", key, keyClass.simpleName)
    return service.fetchCachedWorker(key, keyClass, resultClass, worker)
  }
}
