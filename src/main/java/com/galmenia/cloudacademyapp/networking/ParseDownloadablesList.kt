/*
 * Turns a cached downloads list into a new list by passing each entry through
 * GroupEntityDownloadable.parseDownloadable, keeping the order. A null response throws
 * NullPointerException.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile

object ParseDownloadablesList : Function1<CachedFile<List<GroupEntityDownloadable>>, List<GroupEntityDownloadable>> {

    override fun invoke(cachedList: CachedFile<List<GroupEntityDownloadable>>): List<GroupEntityDownloadable> {
        return cachedList.response!!.map { downloadable ->

            GroupEntityDownloadable.parseDownloadable(downloadable)
        }
    }

}
