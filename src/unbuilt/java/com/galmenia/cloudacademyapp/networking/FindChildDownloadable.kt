package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import io.reactivex.n_2
import io.reactivex.s_2
import util.firstPart
import up.a_2

class FindChildDownloadable(private val includeLearningPathChildren: Boolean, private val parentTag: String, private val childTag: String) : Function1<List<GroupEntityDownloadable>, s_2<out BaseDownloadable>> {

    override fun invoke(downloadableList: List<GroupEntityDownloadable>): s_2<out BaseDownloadable> {

        // Top-level entries are searched first. The first tag match in list order wins.
        var parent = downloadableList
                .firstOrNull { it.tag == parentTag }

        // Fall back to searching the children of learning path downloads
        if (null == parent && includeLearningPathChildren) {
            // Only entries whose tag's first part equals the LearningPathDownloadable class name
            // are searched.
            val lpChildren = downloadableList.filter { firstPart(it.tag) == LearningPathDownloadable::class.simpleName }
            val candidates = mutableListOf<BaseDownloadable>()
            lpChildren.forEach { rootElement -> candidates.addAll(rootElement.childDownloads) }
            // A matching child that is not a GroupEntityDownloadable leaves parent null, so the
            // result is empty.
            parent = candidates.firstOrNull { it.tag == parentTag } as? GroupEntityDownloadable
        }
        val target = parent
                ?.childDownloads
                ?.firstOrNull { candidate -> candidate.tag == childTag }

        a_2.a.a("Child is: ${target?.requests}")

        // No parent or no matching child, including an empty input list, gives n_2.empty().
        return if (null != target) {
            n_2.just(target)
        } else {
            n_2.empty()
        }
    }
}
