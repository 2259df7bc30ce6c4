package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

/**
 * Unwraps [CachedFile] as List. This mapping fails on null responses
 */
object CachedFileToListChecked : Function1<CachedFile<List<*>>, List<*>> {

    /**
     * The `!!` turns a missing response into a NullPointerException for the caller.
     */
    override fun invoke(cachedFile: CachedFile<List<*>>): List<*> {
        return cachedFile.response!!
    }
}
