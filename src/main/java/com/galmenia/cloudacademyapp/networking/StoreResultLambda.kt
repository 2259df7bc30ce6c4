/*
 * Stores a result in memoryCache under its key, then writes it through the pending disk queue in
 * DEFAULT mode, or to the downloads store in any other mode.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.StoreMode

internal class StoreResultLambda(
  private val service: NetworkService,
  private val key: String,
  private val storeMode: StoreMode
) : Function1<Any?, Unit> {
  override fun invoke(it: Any?) {
    service.memoryCache.put(key, it)
    if (storeMode == StoreMode.DEFAULT) {
      // This branch needs a non-null result; null throws here after memoryCache already holds it.
      service.enqueuePendingWrite(key, it!!, service.diskCache, service.pendingQueue)
    } else {
      service.saveToDownloadsStore(key, it)
    }
  }
}
