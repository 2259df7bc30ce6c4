/*
 * Unwraps a CachedFile to its NewUserResponse. The non-null assertion throws NullPointerException
 * when the response is null.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

object NewUserResponseExtractor : Function1<CachedFile<NewUserResponse>, NewUserResponse> {

    override fun invoke(cachedFile: CachedFile<NewUserResponse>): NewUserResponse {
        return cachedFile.response!!
    }
}
