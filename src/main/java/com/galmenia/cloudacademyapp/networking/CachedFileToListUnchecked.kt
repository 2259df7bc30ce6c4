package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

/**
 * Unwraps [CachedFile] as List. This mapping passes null responses through unchecked
 */
object CachedFileToListUnchecked : Function1<CachedFile<List<*>>, List<*>?> {

    /**
     * A null response is returned as is, so callers must handle null.
     */
    override fun invoke(cachedFile: CachedFile<List<*>>): List<*>? {
        return cachedFile.response
    }
}
