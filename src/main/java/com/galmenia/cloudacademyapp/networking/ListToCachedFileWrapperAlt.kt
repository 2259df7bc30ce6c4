package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

/**
 * Exact same functionality as [ListToCachedFileWrapper], with a different signature
 */
object ListToCachedFileWrapperAlt : Function1<List<Any>, CachedFile<List<Any>>> {

    /**
     * Same as ListToCachedFileWrapper, but typed for lists of non-null Any.
     */
    override fun invoke(list: List<Any>): CachedFile<List<Any>> {
        return CachedFile(list)
    }
}
