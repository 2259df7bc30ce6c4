package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

/**
 * Unwraps [CachedFile] as List. This mapping fails on null responses
 */
object CachedFileToListReader : Function1<CachedFile<List<*>>, List<*>> {

    /**
     * A null response throws NullPointerException instead of being passed through.
     */
    override fun invoke(cachedFile: CachedFile<List<*>>): List<*> {
        return cachedFile.response!!
    }

}
