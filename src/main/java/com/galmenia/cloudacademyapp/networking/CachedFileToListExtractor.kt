package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

/**
 * Unwraps [CachedFile] as List. This mapping fails on null responses
 */
object CachedFileToListExtractor : Function1<CachedFile<List<*>>, List<*>> {

    /**
     * Fails with NullPointerException on a null response rather than yielding an empty list.
     */
    override fun invoke(cachedFile: CachedFile<List<*>>): List<*> {
        return cachedFile.response!!
    }

}
