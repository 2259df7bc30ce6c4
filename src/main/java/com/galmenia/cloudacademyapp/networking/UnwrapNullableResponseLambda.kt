/*
 * Unwraps the response of a CachedFile, passing a missing response through as null.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

internal object UnwrapNullableResponseLambda : Function1<CachedFile<*>, Any?> {
  override fun invoke(it: CachedFile<*>): Any? = it.response
}
