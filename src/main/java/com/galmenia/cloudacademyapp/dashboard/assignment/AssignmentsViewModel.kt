/*
 * Loads the user's training plans page by page. loadAssignments builds a LiveData of paged lists,
 * and its data source calls load for each page. load queries the assignments endpoint on the io
 * scheduler with this view model's statuses, sorted by due date ascending. The first page also
 * posts whether there are no plans at all. Network subscriptions go into disposables, which
 * onCleared ends, and the adapter lives here so it outlasts recreated views.
 */
package com.galmenia.cloudacademyapp.dashboard.assignment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment
import com.galmenia.cloudacademyapp.networking.response.v5.AssignmentResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The user's training plans in the given statuses, paged from the server by due date.
 */
class AssignmentsViewModel(application: Application, private val statuses: Array<Assignment.Status>) :
    AndroidViewModel(application) {

    companion object {
        /**
         * Used both as the request size and in nextPage, so the two must agree.
         */
        private const val PAGE_SIZE = 10

        /**
         * Active plans count as upcoming too, so "upcoming" is everything not yet over.
         */
        fun upcomingStatuses(): Array<Assignment.Status> =
            arrayOf(*Assignment.Status.ACTIVE_STATUS, *Assignment.Status.UPCOMING_STATUS)

        /**
         * Plans that are over.
         */
        fun pastStatuses(): Array<Assignment.Status> = Assignment.Status.PAST_STATUS
    }

    /**
     * One instance for the view model's lifetime, so a recreated screen reuses it.
     */
    private val adapter = AssignmentsAdapter()
    /**
     * Each loadAssignments call replaces this with a new LiveData, so observers must fetch it
     * again afterwards.
     */
    private var assignments: LiveData<PagedList<Assignment>>? = null
    /**
     * Set only by the first page's load.
     */
    private val zeroItems = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    fun getAdapter(): AssignmentsAdapter = adapter

    fun getStatuses(): Array<Assignment.Status> = statuses

    /**
     * Null until loadAssignments runs.
     */
    fun getAssignments(): LiveData<PagedList<Assignment>>? = assignments

    fun hasZeroItems(): LiveData<Boolean> = zeroItems

    fun loadAssignments() {
        // Without placeholders, the list holds only loaded plans. The initial hint equals the page
        // size, so the first load is exactly page 1, as nextPage(1, …) assumes.
        val config = PagedList.Config.Builder()
            .setPageSize(PAGE_SIZE)
            .setInitialLoadSizeHint(PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
        // The factory builds a fresh data source each time the list is invalidated.
        assignments = LivePagedListBuilder(object : DataSource.Factory<Int, Assignment>() {
            override fun create(): DataSource<Int, Assignment> = AssignmentDataSource()
        }, config).build()
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Pages are numbered from 1; a page is followed by another while fewer than count were served.
     */
    private inner class AssignmentDataSource : PageKeyedDataSource<Int, Assignment>() {

        /**
         * With count 25: page 1 gives 10 < 25, so 2 follows. Page 2 gives 20 < 25, so 3 follows.
         * Page 3 gives 30, which is not below 25, so paging ends. A count of 0 ends after page 1.
         */
        private fun nextPage(page: Int, response: AssignmentResponse): Int? =
            if (page * PAGE_SIZE < response.count) page + 1 else null

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Assignment>) {
            // A failed first page shows as an empty list, so the screen leaves its loading state.
            load(1, { response ->
                zeroItems.postValue(response.count == 0)
                // There is no key before page 1, so the previous key is null.
                callback.onResult(response.results.orEmpty(), null, nextPage(1, response))
            }, {
                zeroItems.postValue(true)
                callback.onResult(emptyList(), null, null)
            })
        }

        /**
         * params.key is the page number nextPage returned for the previous page.
         */
        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Assignment>) {
            load(params.key, { response ->
                callback.onResult(response.results.orEmpty(), nextPage(params.key, response))
            }, {})
        }

        /**
         * Nothing comes before page 1, so no earlier pages are loaded.
         */
        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Assignment>) {}
    }

    /**
     * Results arrive on an io thread, which is why zeroItems uses postValue. The paging callbacks
     * are called from there.
     */
    private fun load(page: Int, onLoaded: (AssignmentResponse) -> Unit, onFailed: () -> Unit) {
        disposables.add(NetworkService.instance
            .withCloudaApi { it.getUserAssignments(statuses.map { status -> status.raw }, "due_date", "asc", PAGE_SIZE, page) }
            .subscribeOn(Schedulers.io())
            .subscribe(onLoaded) { error ->
                Logger.error(error)
                // Runs after the error is logged.
                onFailed()
            })
    }
}
