/*
 * Unwraps the response of a CachedFile, throwing NullPointerException when it is null.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

internal object UnwrapCachedResponseLambda : Function1<CachedFile<*>, Any> {
  override fun invoke(it: CachedFile<*>): Any = it.response!!
}
