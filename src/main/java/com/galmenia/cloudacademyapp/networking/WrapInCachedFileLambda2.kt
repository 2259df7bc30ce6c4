/*
 * Wraps any non-null value in a new CachedFile through its one-argument constructor.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

internal object WrapInCachedFileLambda2 : Function1<Any, CachedFile<Any>> {
  override fun invoke(it: Any): CachedFile<Any> = CachedFile(it)
}
