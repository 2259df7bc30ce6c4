/*
 * Finds a child download by its tag inside a parent download, which is also found by tag, and
 * emits it as an Observable of one item or none. The parent is looked up first among the top-level
 * entries. If learning path children are included, it is then looked up among the children of
 * learning path entries.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.util.firstPart
import timber.log.Timber

class FindChildDownloadable(private val includeLearningPathChildren: Boolean, private val parentTag: String, private val childTag: String) : Function1<List<GroupEntityDownloadable>, ObservableSource<out BaseDownloadable>> {

    override fun invoke(downloadableList: List<GroupEntityDownloadable>): ObservableSource<out BaseDownloadable> {

        var parent = downloadableList
                .firstOrNull { it.tag == parentTag }

        // Fall back to searching the children of learning path downloads
        if (null == parent && includeLearningPathChildren) {
            // Learning path entries are the ones whose tag's first part equals the
            // LearningPathDownloadable class's simple name.
            val lpChildren = downloadableList.filter { it.tag.firstPart() == LearningPathDownloadable::class.simpleName }
            val candidates = mutableListOf<BaseDownloadable>()
            lpChildren.forEach { rootElement -> candidates.addAll(rootElement.childDownloads) }
            // A matching child that is not a GroupEntityDownloadable becomes null through the safe
            // cast, so the result is empty.
            parent = candidates.firstOrNull { it.tag == parentTag } as? GroupEntityDownloadable
        }
        val target = parent
                ?.childDownloads
                ?.firstOrNull { candidate -> candidate.tag == childTag }

        // This logs the child's requests, or null when no child was found.
        Timber.d("Child is: ${target?.requests}")

        // No parent or no matching child, including an empty input list, gives Observable.empty().
        return if (null != target) {
            Observable.just(target)
        } else {
            Observable.empty()
        }
    }
}
