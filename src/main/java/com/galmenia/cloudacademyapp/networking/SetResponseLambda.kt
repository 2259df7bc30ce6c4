/*
 * Replaces the response inside a cached interaction file with a captured InteractionResponse.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse

internal class SetResponseLambda(private val r: InteractionResponse) : Function1<CachedFile<InteractionResponse>, CachedFile<InteractionResponse>> {
  override fun invoke(cachedFile: CachedFile<InteractionResponse>): CachedFile<InteractionResponse> {
    // Mutates and returns the same instance, so any other holder of this CachedFile also sees r.
    cachedFile.response = r
    return cachedFile
  }
}
