/*
 * Shows a paged, pull-to-refreshable list of assignments for one group of statuses, either
 * upcoming or past. `onViewCreated` reads the `Assignment.Status` passed as the "assignment_type"
 * argument, sets the toolbar title and back handling, and then builds the ViewModel. The
 * ViewModel's adapter backs the RecyclerView, and its paged-list and empty-state LiveData drive
 * the screen. Each new paged list hides the loading spinner and ends the refresh indicator. A
 * pull-to-refresh evicts the cached response (when caching is on) and invalidates the data source
 * so a fresh list is produced. `assignmentsStatus` must be assigned before `setupToolbar` and
 * `setupViewModel`, because both read it.
 */
package com.galmenia.cloudacademyapp.dashboard.assignment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galmenia.cloudacademyapp.dashboard.assignment.AssignmentsViewModel
import com.galmenia.cloudacademyapp.dashboard.assignment.AssignmentsViewModelFactory

import app.fragments.BaseFragment

import com.galmenia.cloudacademyapp.networking.CacheSettings

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment

import app.util.hide
import app.util.show

class DetailAssignmentFragment : BaseFragment() {

    /**
     * Assigned in `onViewCreated` from the fragment arguments; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var assignmentsStatus: Assignment.Status
    /**
     * Null until `setupViewModel` runs, which is why every use goes through a safe call.
     */
    private var viewModel: AssignmentsViewModel? = null

    /**
     * Runs for each emitted list. The observer is bound to `viewLifecycleOwner`, so it fires only
     * while a view exists and `requireView` cannot fail here.
     */
    private fun updatePagingData(pagedList: PagedList<Assignment>) {
        viewModel?.getAdapter()?.submitList(pagedList)
        val progressBar = requireView().findViewById<ProgressBar>(R.id.detailAssignmentProgress)
        progressBar.hide()
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Shows the empty state when the list is empty, and the list otherwise.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            val emptyStateView = view?.findViewById<LinearLayout>(R.id.empty_state_view)
            emptyStateView?.show()
            val recyclerView = view?.findViewById<RecyclerView>(R.id.my_recycler_view)
            recyclerView?.hide()
        } else {
            view?.findViewById<LinearLayout>(R.id.empty_state_view)?.hide()
            view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.show()
        }
    }


    /**
     * The cache key joins the ViewModel's statuses with "-", so statuses [A, B] evict
     * "training-plans-A-B". Invalidating the current data source makes paging emit a new list, and
     * `updatePagingData` then stops the spinner. If no list has been emitted yet, nothing is
     * invalidated and the refresh indicator stays on until the first list arrives.
     */
    private fun refreshAssignments() {
        if (CacheSettings.isCacheEnabled()) {
            val networkService = NetworkService.instance
            val assignmentStatus = TextUtils
                .join("-", viewModel?.getStatuses()!!)
            networkService.evictKey("training-plans-${assignmentStatus}")
        }
        viewModel?.getAssignments()?.value?.dataSource?.invalidate()

    }

    /**
     * Any status outside the upcoming group, including unrecognised ones, gets the past title.
     */
    fun getTitleForStatus(status: Assignment.Status) : String {
        return if (AssignmentsViewModel.upcomingStatuses().contains(status))
            getString(R.string.upcoming_training_plans) else getString(
            R.string.past_training_plans
        )
    }

    fun setupViewModel() {
        // Maps the single status to its whole group; a status in neither group yields an empty
        // array.
        val assignmentStatuses = if (AssignmentsViewModel.upcomingStatuses().contains(assignmentsStatus))
            AssignmentsViewModel.upcomingStatuses() else {
                if (AssignmentsViewModel.pastStatuses().contains(assignmentsStatus))
                    AssignmentsViewModel.pastStatuses() else emptyArray()
            }
        // The ViewModel is scoped to this fragment, so it survives configuration changes. The
        // factory, and therefore the status array, is used only when the ViewModel is first
        // created.
        viewModel = ViewModelProviders.of(this,
            AssignmentsViewModelFactory(
                requireActivity().application,
                assignmentStatuses
            )
        )[AssignmentsViewModel::class.java]
        // `loadAssignments` runs before the LiveData is observed, and `setupRecyclerView` attaches
        // the adapter before any list is submitted to it.
        viewModel?.loadAssignments()
        setupRecyclerView()
        viewModel?.getAssignments()?.observe(viewLifecycleOwner) { updatePagingData(it) }
        viewModel?.hasZeroItems()?.observe(viewLifecycleOwner) {
            updateEmptyState(it)
        }
    }

    fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.my_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // Each call adds another divider decoration, so this method is meant to run once per view.
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                LinearLayoutManager.VERTICAL
            )
        )
        recyclerView.adapter = viewModel?.getAdapter()
    }

    fun setupToolbar() {
        // Tied to this fragment's lifecycle, so back navigates up the navigation graph only while
        // the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@DetailAssignmentFragment.findNavController().navigateUp()
                }
            })
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar)
        toolbar.setTitle(getTitleForStatus(assignmentsStatus))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.detail_assignment_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // pull to refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setColorSchemeResources(
            R.color.colorRed,
            R.color.entityLabNormal,
            R.color.colorCourseBlue
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshAssignments()
        }
        // Shown until the first paged list arrives in `updatePagingData`.
        requireView().findViewById<ProgressBar>(R.id.detailAssignmentProgress).show()
        // Requires the argument to be present and of type `Assignment.Status`; if it is missing or
        // of another type, the cast throws.
        assignmentsStatus = arguments?.getSerializable("assignment_type") as Assignment.Status
        setupToolbar()
        setupViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
