package com.galmenia.cloudacademyapp.networking

import k0.c_2

/**
 * Stateless suspend callback; one shared instance serves every call.
 */
internal object ClearSuspendLambda : suspend (c_2) -> Unit {
  override suspend fun invoke(it: c_2) {
    it.f()
  }
}
