/*
 * Wraps a fetched NewUserResponse in a new CachedFile, keeping the user type rather than widening
 * it to Any.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

internal object WrapUserInCachedFileLambda : Function1<NewUserResponse, CachedFile<NewUserResponse>> {
  override fun invoke(it: NewUserResponse): CachedFile<NewUserResponse> = CachedFile(it)
}
