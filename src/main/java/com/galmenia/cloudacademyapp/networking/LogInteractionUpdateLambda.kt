/*
 * Callback that ignores the cached interaction file it receives and only writes a fixed debug
 * message through Timber.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import timber.log.Timber

internal object LogInteractionUpdateLambda : Function1<CachedFile<InteractionResponse>, Unit> {
  override fun invoke(file: CachedFile<InteractionResponse>) {
    Timber.d("interaction updated local storage")
  }
}
