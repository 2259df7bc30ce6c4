/*
 * Looks up one downloadable by tag in a list and emits it as a stream of zero or one items. The
 * search checks the top-level entries first. If nothing matches, it falls back to the child
 * downloads of entries whose tag's firstPart equals LearningPathDownloadable's simple class name.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.util.firstPart

class GroupDownloadableFinder(
    private val skipIfMissing: Boolean,
    private val tag: String,
) : (List<GroupEntityDownloadable>) -> ObservableSource<out GroupEntityDownloadable> {
    override fun invoke(downloadables: List<GroupEntityDownloadable>): ObservableSource<out GroupEntityDownloadable> {
        // find returns the first match, so a duplicated tag resolves to its earliest entry.
        val entityDownloadable = downloadables.find { it.tag == tag }
        // In the fallback, as? keeps a matching child only if it is a GroupEntityDownloadable; a
        // match of another type counts as not found.
        val d = if (entityDownloadable == null) {
            // Not found at top level: look among the children of learning path downloads
            downloadables.filter { it.tag.firstPart() == LearningPathDownloadable::class.simpleName }
                .flatMap { it.childDownloads }
                .find { it.tag == tag } as? GroupEntityDownloadable
        } else {
            entityDownloadable
        }
        // A missing item gives an empty stream when skipIfMissing is true; when it is false, d!!
        // throws a NullPointerException.
        return if (d == null && skipIfMissing) {
            Observable.empty()
        } else {
            Observable.just(d!!)
        }
    }
}
