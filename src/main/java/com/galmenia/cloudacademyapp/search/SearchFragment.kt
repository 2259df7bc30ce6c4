/*
 * Runs a search screen: a search box wired through Algolia InstantSearch, a suggestion list,
 * filter chips and a paged result list, all fed by a SearchViewModel shared across the
 * search_graph navigation graph. onCreateView binds views and listeners, onViewCreated switches
 * the API key when it differs and then calls observeViewModel and binds filter tags, and onResume
 * shows a placeholder when the filters changed or rebinds the view model when it is dirty.
 * observeViewModel replaces any earlier search box connection so one stays live. The fields
 * suppressSuggestions and lastFilters are shared by these callbacks. A chosen result is routed by
 * its StripeType to an activity, the course screen, a resource fragment host, a question preview
 * or an unavailable-content dialog.
 */
package com.galmenia.cloudacademyapp.search

import android.animation.LayoutTransition
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.FragmentSearchBinding
import app.dialogs.DialogHelper
import app.fragments.ToolbarFragment
import app.resources.ui.ResourceFragment
import app.search.SearchViewModel
import app.search.SearchViewModelFactory
import app.util.hide
import app.util.hideIf
import app.util.show
import app.util.showIf
import app.util.toBundle
import timber.log.Timber

import com.algolia.instantsearch.android.searchbox.SearchBoxViewAppCompat
import com.algolia.instantsearch.core.connection.Connection
import com.algolia.search.model.filter.Filter
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.QuizModeActivity
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.PreviewQuestionActivity
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.galmenia.cloudacademyapp.search.models.SearchItem
import com.galmenia.cloudacademyapp.search.models.SearchSuggestion
import com.google.android.material.chip.ChipGroup

import app.quiz.SessionType

import search.SuggestionAdapter

/**
 * Listens for keyboard visibility so that closing the keyboard drops focus and holds back the
 * suggestion list.
 */
class SearchFragment : ToolbarFragment(),
    BaseActivity.OnKeyboardVisibilityListener {
    private var binding: FragmentSearchBinding? = null
    /**
     * Throws if read before onCreateView has set binding.
     */
    private val viewBinding get() = binding!!
    /**
     * Link between the view model's searchBox and searchBoxView, replaced on each observeViewModel
     * call.
     */
    private var searchConnection: Connection? = null
    lateinit var listResults: RecyclerView
    lateinit var suggestionResults: RecyclerView
    lateinit var searchView: SearchView
    lateinit var mostPopularTextView: TextView
    lateinit var suggestionsContainer: LinearLayout
    lateinit var filterTags: ChipGroup
    lateinit var horizontalScrollView: HorizontalScrollView
    lateinit var filterBtn: ImageView
    lateinit var searchBoxView: SearchBoxViewAppCompat
    lateinit var emptyView: LinearLayout
    /**
     * Set when a suggestion is picked or the keyboard closes, and cleared by the search box
     * callback in observeViewModel; while true, updateSuggestions keeps the list hidden for a
     * non-empty query.
     */
    var suppressSuggestions: Boolean = false

    lateinit var currentSearchConfig: SearchConfig
    /**
     * Created with null and filled only by updateSuggestions.
     */
    private var suggestionAdapter = SuggestionAdapter(null)
    /**
     * User-picked filters (those outside defaultGroupId) seen last; onResume compares against it
     * to spot changes made elsewhere.
     */
    var lastFilters: List<Filter> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = FragmentSearchBinding.inflate(inflater, container, false)
        val view = viewBinding.root
        baseActivity?.setKeyboardVisibilityListener(this)
        // Used only by suggestionResults; listResults gets its own because a RecyclerView layout
        // manager cannot be attached to two lists.
        val linearLayoutManager = LinearLayoutManager(context)

        suggestionsContainer = viewBinding.suggestionsContainer
        // Animates the container's size change as the suggestion list appears or disappears.
        suggestionsContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        listResults = viewBinding.resultsRecyclerView
        suggestionResults = viewBinding.suggestionRecyclerView
        mostPopularTextView = viewBinding.headerMostPopular
        searchView = viewBinding.searchView
        searchView.setBackgroundResource(R.drawable.background_searchview_rounded)
        filterTags = viewBinding.filterTags
        horizontalScrollView = viewBinding.horizontalScrollView
        emptyView = viewBinding.emptyView

        // The suggestion list is visible only while the query field has focus, and gaining focus
        // jumps results back to the top.
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            suggestionResults.showIf(hasFocus)

            if (hasFocus) {
                listResults.scrollToPosition(0)
            }
        }

        listResults.layoutManager = LinearLayoutManager(context)
        listResults.itemAnimator = null
        listResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(-1) is false only when nothing is left above, so this is
                // true at the top of the list.
                val isTopOfList = !recyclerView.canScrollVertically(-1)
                // At the top any scroll state change drops focus and hides suggestions; elsewhere
                // only a drag start hides visible suggestions and focus is kept.
                if (isTopOfList) {
                    // list has been scrolled all the way to top.
                    searchView.clearFocus()
                    suggestionResults.visibility = View.GONE
                } else if (!isTopOfList && newState == RecyclerView.SCROLL_STATE_DRAGGING && suggestionResults.visibility == View.VISIBLE) {
                    suggestionResults.visibility = View.GONE
                }

                super.onScrollStateChanged(recyclerView, newState)
            }
        })


        suggestionResults.layoutManager = linearLayoutManager
        suggestionResults.addItemDecoration(
            DividerItemDecoration(
                context,
                linearLayoutManager.orientation
            )
        )
        suggestionResults.adapter = suggestionAdapter
        // Writing the suggestion's plain text into searchBoxView starts a new query through the
        // connection; the flag is set after that call so the suggestions for the new text stay
        // hidden.
        suggestionAdapter.setOnSuggestionClickListener {
            searchBoxView.setText(it.plainTextSuggestion)
            searchView.clearFocus()
            listResults.scrollToPosition(0)
            suppressSuggestions = true
        }

        filterBtn = viewBinding.filterButton
        filterBtn.setOnClickListener {
            findNavController().navigate(R.id.action_searchFragment_to_filterFragment)
        }
        return view
    }

    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        // Only a hide matters: the flag holds back suggestions and clearing focus lets the focus
        // listener hide the list.
        if (!visible) {
            suppressSuggestions = true
            if (searchView.hasFocus()) searchView.clearFocus()
        }
    }

    override fun onDestroy() {
        // Only the newest connection is held here; earlier ones were disconnected and removed from
        // connectionHandler in observeViewModel.
        searchConnection?.disconnect()
        super.onDestroy()
    }

    override fun onResume() {
        // Read before the filter comparison; the chip row is shown only when chips exist.
        val tags = filterTags.childCount > 0

        // Filters outside the default group, e.g. all {A, B, C} minus default {A} gives {B, C}.
        val customFilterSet =
            searchViewModel.filterState.filters.value.getFilters() - searchViewModel.filterState.filters.value.getFilters(
                searchViewModel.defaultGroupId
            )

        // Compared as lists, so order counts; on a change the placeholder stands in until the
        // results observer swaps the list back in.
        if (lastFilters != customFilterSet.toList()) {
            viewBinding.resultsRecyclerView.hide()
            viewBinding.emptyView.hide()
            viewBinding.resultsPlaceholder.show()
            lastFilters = customFilterSet.toList()
        }
        horizontalScrollView.showIf(tags)

        // When the view model is marked dirty, the header toggles and observers are rebound once,
        // then the flag is cleared.
        if (searchViewModel.dirty) {
            viewBinding.resultsRecyclerView.hide()
            viewBinding.resultsPlaceholder.show()

            // Flips the header: most_popular_searches becomes recent_updates, any other text
            // becomes most_popular_searches.
            mostPopularTextView.text = if (mostPopularTextView.text.toString() == getString(R.string.most_popular_searches)) getString(
                R.string.recent_updates
            ) else getString(R.string.most_popular_searches)
            observeViewModel()
            searchViewModel.dirty = false
        }
        super.onResume()
    }

    override fun onStart() {
        // Clearing focus on start keeps the focus-driven suggestion list hidden when the screen
        // returns.
        searchView.clearFocus()
        super.onStart()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Touches are consumed while filter tags are shown
        viewBinding.contentScrollView.setOnTouchListener { _, _ ->
            filterTags.childCount != 0
        }

        // Throws if no search configuration is stored; a key differing from the client's
        // reinitializes the view model, with the product list set before initialize.
        currentSearchConfig = PreferencesHelper.searchConfiguration!!
        if (currentSearchConfig.algoliaApiKey != searchViewModel.client.apiKey.toString()) {
            Timber.d("Switching api key...")
            searchViewModel.searchConfig.productList = currentSearchConfig.productList
            searchViewModel.initialize(currentSearchConfig.appId, currentSearchConfig.algoliaApiKey)
        }

        observeViewModel()
        // On a chip change the current data source is invalidated to reload, the placeholder is
        // shown, and lastFilters is updated so the next onResume does not treat these filters as
        // new.
        searchViewModel.bindFilterTags(filterTags) {
            viewBinding.resultsRecyclerView.hide()
            viewBinding.resultsPlaceholder.show()
            searchViewModel.searchResults.value?.dataSource?.invalidate()
            horizontalScrollView.showIf(filterTags.childCount > 0)
            listResults.scrollToPosition(0)
            val newFilters = (searchViewModel.filterState.filters.value.getFilters() - searchViewModel.filterState.filters.value.getFilters(
                searchViewModel.defaultGroupId
            )).toList()
            lastFilters = newFilters
        }
    }

    fun onSearchItemSelected(item: SearchItem) {
        // Every result needs a non-null entity id here, even for types that use the parent's id.
        val currentId = item.compoundID.entityId!!

        when (StripeType.createStripeTypeFromString(item.compoundID.entityType)) {
            StripeType.LAB -> {
                requireContext().startActivity(
                    LabActivity.createIntent(
                        item.compoundID.entityId,
                        null,
                        item.title,
                        requireContext()
                    )
                )
            }
            // A lab step opens its parent lab, so both parentObj and its entity id must be
            // present.
            StripeType.LABSTEP -> {
                requireContext().startActivity(
                    LabActivity.createIntent(
                        item.parentObj?.compoundId?.entityId!!,
                        null,
                        item.parentObj?.title,
                        requireContext()
                    )
                )
            }
            StripeType.BLOGPOST -> {
                WebViewActivity.launchWithURL(item.link, item.title, requireActivity())
            }
            StripeType.QUIZ -> {
                requireContext().startActivity(
                    QuizModeActivity.createIntent(
                        requireContext(),
                        currentId,
                        item.title,
                        false,
                    ),
                )
            }
            // Exams need a numeric id; toInt throws NumberFormatException otherwise.
            StripeType.EXAM -> {
                requireContext().startActivity(
                    QuizExamLandingActivity.createIntent(
                        context = requireContext(),
                        recommendedID = currentId.toInt(),
                        sessionType = SessionType.EXAM,
                        title = item.title,
                    ),
                )
            }
            StripeType.COURSE -> {
                openCourseScreen(item, null)
            }
            // A lecture opens its course in redirect mode: the parent id becomes entity_id and the
            // lecture id goes in extra-child-id.
            StripeType.LECTURE -> {
                openCourseScreen(item, null, true)
            }
            StripeType.RESOURCE -> {
                openFragmentActivity(item)
            }
            StripeType.QUESTION -> {
                openQuestionPreview(item)
            }
            StripeType.LEARNING_PATH -> {
                requireContext().startActivity(
                    LearningPathActivity.createIntent(
                        item.compoundID.entityId,
                        item.title,
                        requireContext()
                    )
                )
            }
            else -> {
                showContentUnavailableDialog(requireContext())
            }
        }
    }

    /**
     * Both callers here pass a null entity, so lp_id is null and the PreferencesHelper branch does
     * not run for them.
     */
    private fun openCourseScreen(
        item: SearchItem,
        entity: Entity?,
        needsRedirect: Boolean = false
    ) {
        val entityIdFromSession = entity?.let {
            val id = entity.session?.id

            // With an entity that has no session and a signed-in user, its id is queued as a
            // learning path to start; the id must parse as an Int.
            if (id == null && !PreferencesHelper.isUserAnonymous()) {
                PreferencesHelper.addIDToLPToStart(entity.compoundId?.entityId?.toInt()!!)
            }

            entity.compoundId?.entityId
        }

        // Example: lecture "42" under course "7" gives entity_id "7", extra-child-id "42" and
        // needsRedirect true; a course "7" gives entity_id "7" and no redirect extras.
        val entityIdFromItem = if (needsRedirect) {
            item.parentObj?.compoundId?.entityId
        } else {
            item.compoundID.entityId
        }

        val bundle =
            arrayOf(
                "entity_id" to entityIdFromItem,
                "entity_title" to item.title,
                "lp_id" to entityIdFromSession,
                "needsRedirect" to needsRedirect
            )

        val redirectBundle = arrayOf(
            "extra-child-id" to item.compoundID.entityId,
            "extra-lp-id" to entityIdFromSession
        )

        val intent = Intent(requireContext(), CourseActivity::class.java)
            .putExtras(
                if (needsRedirect) {
                    // Array concatenation, so the redirect extras are added to, not in place of,
                    // the base extras.
                    bundle + redirectBundle
                } else {
                    bundle
                }.toBundle()
            )
        requireContext().startActivity(intent)
    }

    /**
     * Opens BaseFragmentActivity with ResourceFragment as the class to host and the resource id
     * and title as its arguments; nothing happens if the fragment has no context.
     */
    private fun openFragmentActivity(entity: SearchItem) {
        val fragmentArgs = Bundle()
        fragmentArgs.putString("resource_id", entity.compoundID.entityId)
        fragmentArgs.putString("resource_title", entity.title)
        context?.let {
            val intent = Intent(it, BaseFragmentActivity::class.java)
                .putExtras(
                    arrayOf<Pair<String, Any>>(
                        "class" to ResourceFragment::class.java,
                        "fragment_params" to fragmentArgs
                    ).toBundle()
                )
            it.startActivity(intent)
        }
    }

    /**
     * The SearchItem is converted into a SingleQuestion and passed under QUESTION_ENTITY.
     */
    fun openQuestionPreview(item: SearchItem) {
        requireContext().startActivity(
            Intent(requireContext(), PreviewQuestionActivity::class.java).putExtras(
                arrayOf(
                    "QUESTION_ENTITY" to SingleQuestion(item)
                ).toBundle()
            )
        )
    }

    /**
     * Modal dialog whose message is formatted with the platform URL and whose OK button only
     * dismisses it.
     */
    private fun showContentUnavailableDialog(context: Context) {
        DialogHelper.instance.createDialog(
            context,
            context.getString(R.string.dialog_content_not_available_title),
            String.format(
                context.getString(R.string.dialog_content_not_available_message),
                "https://platform.example/"
            ),
            null,
            context.getString(android.R.string.ok) to DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
            null,
            true
        ).show()
    }

    private fun updateSuggestions(suggestions: List<SearchSuggestion>) {
        // Empty suggestions always hide the list; non-empty ones with a query show it unless
        // suppressed; non-empty ones with an empty query leave visibility unchanged. The adapter
        // is refreshed in every case.
        if (suggestions.isEmpty()) {
            suggestionResults.visibility = View.GONE
        } else if (suggestions.isNotEmpty() && searchView.query.isNotEmpty()) {
            suggestionResults.hideIf(suppressSuggestions)
        }

        suggestionAdapter.suggestions = suggestions
        suggestionAdapter.notifyDataSetChanged()
    }

    /**
     * Scoped to the search_graph back stack entry so destinations in that graph share one
     * instance; the factory throws if no search configuration is stored.
     */
    val searchViewModel: SearchViewModel by navGraphViewModels(R.id.search_graph) {
        SearchViewModelFactory(PreferencesHelper.searchConfiguration!!)
    }

    /**
     * Called from onViewCreated and again from onResume when dirty; it re-creates results, rebinds
     * the adapter and search box, and swaps the search box connection.
     */
    fun observeViewModel() {
        // A list is delivered before its first load ends; a load that ends with no hits shows the
        // empty view then.
        searchViewModel.initResults(object : PagedList.BoundaryCallback<SearchItem>() {
            override fun onZeroItemsLoaded() {
                mostPopularTextView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
        })
        searchViewModel.searchItemAdapter.setOnItemClickListener { onSearchItemSelected(it) }
        searchViewModel.bindSearchBox {
            // Any query text change clears suppression; a non-empty query hides the header and
            // shows suggestions, an empty one shows the header.
            mostPopularTextView.visibility = if (it!!.isNotEmpty()) View.GONE else View.VISIBLE
            suggestionResults.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            suppressSuggestions = false
        }
        listResults.adapter = searchViewModel.searchItemAdapter

        searchViewModel.searchResults.observe(viewLifecycleOwner) { data ->
            searchViewModel.searchItemAdapter.submitList(data)

            // Non-empty results show the header only for an empty query; empty results after
            // loading show the empty view; empty results while loading hide both.
            when {
                data.isNotEmpty() -> {
                    mostPopularTextView.visibility = if (searchView.query!!.isNotEmpty()) View.GONE else View.VISIBLE
                    emptyView.visibility = View.GONE
                }
                data.isEmpty() && !searchViewModel.searcher.isLoading.value -> {
                    mostPopularTextView.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                }
                else -> {
                    mostPopularTextView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                }
            }

            // Whatever branch ran, this undoes the placeholder that onResume or the filter
            // callback put up.
            viewBinding.resultsRecyclerView.visibility = View.VISIBLE
            viewBinding.resultsPlaceholder.visibility = View.GONE
            Timber.d("Search results updated, %d results", data.size)
        }

        searchViewModel.suggestions.observe(viewLifecycleOwner) { updateSuggestions(it) }
        // The previous connection is disconnected and removed from connectionHandler before a new
        // one is made, so repeated calls leave a single search box link.
        searchConnection?.let {
            it.disconnect()
            searchViewModel.connectionHandler.connections -= it
        }
        // A fresh wrapper around the same SearchView; reassigning searchBoxView means suggestion
        // clicks write to the live connection.
        searchBoxView = SearchBoxViewAppCompat(searchView)
        searchConnection = searchViewModel.searchBox.connect(searchBoxView)
        searchViewModel.connectionHandler += searchConnection!!
    }


    companion object
}
