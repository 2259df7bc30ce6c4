/*
 * Mutates a cached group download in place and returns the same CachedFile, leaving the matched
 * child in a shared holder for a later step.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import kotlin.jvm.internal.Ref

// Stores the child download with the given tag in `found` and removes it from the group
internal class RemoveChildDownloadLambda(
  private val found: Ref.ObjectRef<BaseDownloadable?>,
  private val tag: String
) : Function1<CachedFile<GroupEntityDownloadable>, CachedFile<GroupEntityDownloadable>> {
  override fun invoke(response: CachedFile<GroupEntityDownloadable>): CachedFile<GroupEntityDownloadable> {
    response.response?.let {
      // Records only the first match; with child tags [a, b, a] and tag a, found gets the first a.
      found.element = it.childDownloads.firstOrNull { it.tag == tag }
      // Removes every match, so in that example the list becomes [b]; when the response is null,
      // neither found nor the list changes.
      it.childDownloads = ArrayList(it.childDownloads.filter { it.tag != tag })
    }
    return response
  }
}
