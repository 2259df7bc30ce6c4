// Stand-in for InstantSearch v3 Searcher (com.algolia.instantsearch.core.searcher): runs a search
// now (search) or in the background on the main-thread scope (searchAsync), publishing its
// response, loading state and error.
package com.algolia.instantsearch.core.searcher

import com.algolia.instantsearch.core.subscription.SubscriptionValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

interface Searcher<R> {
    val isLoading: SubscriptionValue<Boolean>
    val error: SubscriptionValue<Throwable?>
    val response: SubscriptionValue<R?>

    fun setQuery(text: String?)
    fun searchAsync(): Job
    suspend fun search(): R
    fun cancel()
}

/** The body of searchAsync shared by the searchers. */
internal fun <R> Searcher<R>.launchSearch(scope: CoroutineScope): Job = scope.launch {
    isLoading.value = true
    try {
        response.value = search()
        error.value = null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        error.value = e
    }
    isLoading.value = false
}
