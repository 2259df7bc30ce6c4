package com.galmenia.cloudacademyapp.networking

import androidx.work.e_2
import io.reactivex.a0_2
import up.a_2

// Logs the cache failure and falls back to fetching
internal class RetryAfterErrorLambda(
  private val key: String,
  private val keyClass: Class<Any>,
  private val service: NetworkService,
  private val resultClass: Class<Any>,
  private val worker: e_2
) : Function1<Throwable, a0_2<Any>> {
  override fun invoke(error: Throwable): a0_2<Any> {
    // keyClass only names the class in the message; resultClass goes to the fallback.
    a_2.a.e(error, "NetworkService:fromCacheOrStartFetch for key %s of class %s", key, keyClass.simpleName)
    // The error is not rethrown; the fallback's result replaces it.
    return service.fetchCachedWorker(key, keyClass, resultClass, worker)
  }
}
