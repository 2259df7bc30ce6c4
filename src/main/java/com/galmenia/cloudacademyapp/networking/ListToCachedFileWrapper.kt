/*
 * Wraps any list, empty or not, as the response of a new CachedFile.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

object ListToCachedFileWrapper : Function1<List<*>, CachedFile<List<*>>> {

    override fun invoke(list: List<*>): CachedFile<List<*>> {
        return CachedFile(list)
    }

}
