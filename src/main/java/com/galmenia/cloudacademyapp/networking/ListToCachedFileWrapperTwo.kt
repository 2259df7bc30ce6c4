package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

/**
 * Exact same functionality as [ListToCachedFileWrapper], with a different signature
 */
object ListToCachedFileWrapperTwo : Function1<List<*>, CachedFile<List<*>>> {

    /**
     * Same as ListToCachedFileWrapper, with the same signature under another name.
     */
    override fun invoke(list: List<*>): CachedFile<List<*>> {
        return CachedFile(list)
    }

}
