/*
 * Ignores the cached group it receives and returns whatever download is held in found, falling
 * back to GroupEntityDownloadable.INVALID when the holder is empty.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import kotlin.jvm.internal.Ref

internal class FindChildDownloadLambda(private val found: Ref.ObjectRef<BaseDownloadable?>) : Function1<CachedFile<GroupEntityDownloadable>, BaseDownloadable> {
  /**
   * The result depends only on found.element, so it must be filled before this runs;
   * RemoveChildDownloadLambda writes a holder of this type.
   */
  override fun invoke(it: CachedFile<GroupEntityDownloadable>): BaseDownloadable = found.element ?: GroupEntityDownloadable.INVALID
}
