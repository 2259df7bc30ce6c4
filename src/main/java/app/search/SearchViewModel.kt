/*
 * Holds the search state for a screen built on Algolia InstantSearch. A MultiSearcher runs three
 * hits searches over the general, suggestion and date indexes, and a paged data source over one
 * non-suggestion index feeds LiveData pages of SearchItem while posting suggestions. Construction
 * builds the queries and searchers from the SearchConfig. initResults builds the results from the
 * current mainFactory and must run before bindSearchBox, which wraps searchResults. One
 * FilterState links every searcher, the facet list and the filter chips through a single
 * ConnectionHandler, which onCleared disconnects before cancelling the searchers.
 */
package app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionHandler
import com.algolia.instantsearch.core.map.MapViewModel
import com.algolia.instantsearch.core.selectable.list.SelectableListView
import com.algolia.instantsearch.core.selectable.list.SelectionMode
import com.algolia.instantsearch.filter.current.connectFilterState
import com.algolia.instantsearch.filter.current.connectView
import com.algolia.instantsearch.filter.facet.FacetListConnector
import com.algolia.instantsearch.filter.facet.connectView
import com.algolia.instantsearch.filter.state.FilterGroupID
import com.algolia.instantsearch.filter.state.FilterState
import com.algolia.instantsearch.searcher.connectFilterState
import com.algolia.instantsearch.searcher.hits.HitsSearcher
import com.algolia.instantsearch.searcher.hits.addHitsSearcher
import com.algolia.instantsearch.searcher.multi.MultiSearcher
import com.algolia.search.client.ClientSearch
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.filter.Filter
import com.algolia.search.model.multipleindex.IndexQuery
import com.algolia.search.model.response.ResponseMultiSearch
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.Query
import com.algolia.search.model.search.Snippet
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import com.galmenia.cloudacademyapp.search.models.SearchItem
import com.galmenia.cloudacademyapp.search.models.SearchSuggestion
import com.google.android.material.chip.ChipGroup
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.facet.FacetListOrderer
import app.filter.ChipFilterView
import app.search.MultiSearchBox
import app.util.JsonConverter
import search.SearchAdapter
import search.helpers.SearcherCAMultipleIndexDataSource

class SearchViewModel(val searchConfig: SearchConfig) : ViewModel() {


    /**
     * Pairs a display label with the attribute it filters on. fromLabel maps labels back to
     * groups, and facetListConnectorFor reads the CONTENTS and PLATFORM attributes to pick single
     * selection.
     */
    enum class FacetGroup(val label: String, val attribute: Attribute) {
        SORTING("Sorting", Attribute("remove_me")),
        CONTENTS("Contents", Attribute("search_product")),
        DIFFICULTY("Difficulty", Attribute("difficulty")),
        DOMAIN("Domain", Attribute("domain")),
        PLATFORM("Platform", Attribute("platform"))
    }

    companion object {
        /**
         * Only these attributes are retrieved for hits from the general and date indexes; all
         * other attributes are left out of the responses.
         */
        private val attributes = listOf(
            "compound_id", "search_product_label", "title", "statistics", "descriptive_type_label",
            "difficulty_label", "average_feedback_score", "platform", "objectID",
            "transcript", "answers", "difficulty", "permissions",
            "correct_answers_count", "domain", "action", "parent").map(::Attribute)
        /**
         * Each of these attributes comes back as a snippet of at most 30 words.
         */
        private val snippets =
            listOf("short_description", "description", "content").map { attribute ->
                Snippet(
                    attribute = Attribute(attribute),
                    count = 30
                )
            }
        /**
         * These fixed lists are exposed through getters and are not read from index facets.
         */
        private val difficultyLevels = listOf("Beginner", "Intermediate", "Advanced")
        fun getDifficulties() = difficultyLevels
        private val platforms =
            listOf("Amazon Web Services", "Google Cloud Platform", "Microsoft Azure")

        fun getPlatforms() = platforms

        // Labels that match no group fall back to PLATFORM
        fun fromLabel(name: String) = when (name) {
            FacetGroup.SORTING.label -> FacetGroup.SORTING
            FacetGroup.CONTENTS.label -> FacetGroup.CONTENTS
            FacetGroup.DIFFICULTY.label -> FacetGroup.DIFFICULTY
            FacetGroup.DOMAIN.label -> FacetGroup.DOMAIN
            FacetGroup.PLATFORM.label -> FacetGroup.PLATFORM
            else -> FacetGroup.PLATFORM
        }
    }

    /**
     * Each of these fields is set by initSearchers, selectIndex, initResults or bindSearchBox.
     * Reading one before its setter has run throws UninitializedPropertyAccessException.
     */
    lateinit var client: ClientSearch
    lateinit var indexes: List<IndexQuery>
    lateinit var searcher: MultiSearcher
    lateinit var generalSearcher: HitsSearcher
    lateinit var suggestionSearcher: HitsSearcher
    lateinit var dateSearcher: HitsSearcher
    lateinit var mainFactory: SearcherCAMultipleIndexDataSource.Factory<SearchItem>
    lateinit var pagedListConfig: PagedList.Config
    lateinit var searchResults: LiveData<PagedList<SearchItem>>
    lateinit var searchItemAdapter: SearchAdapter
    lateinit var searchBox: MultiSearchBox<ResponseMultiSearch>

    private var connection: Connection? = null
    private var facetListConnector: FacetListConnector? = null
    lateinit var facetsSearcher: HitsSearcher
    var dirty: Boolean = false
    /**
     * This is a position among the non-suggestion indexes. It is kept so that initSearchers can
     * rebuild mainFactory for the same choice.
     */
    var selectedIndex: Int = 0
        private set

    var loading = MutableLiveData<Boolean>(false)
    val suggestions = MutableLiveData<List<SearchSuggestion>>()

    val connectionHandler = ConnectionHandler()

    val filterState = FilterState()
    val defaultGroupId = FilterGroupID("default")
    /**
     * Maps each group-and-filter pair held in FilterState to a filter, which feeds the chip view
     * built in bindFilterTags.
     */
    private val filterMapViewModel = MapViewModel<Pair<FilterGroupID, Filter>, Filter>()


    init {
        // The general query is reused for the date index, so both return the same attributes,
        // snippets and 20 hits per page; only the index name differs.
        val generalSearches = Query(
            attributesToRetrieve = attributes,
            facetingAfterDistinct = true,
            attributesToSnippet = snippets,
            highlightPreTag = "<b>",
            highlightPostTag = "</b>",
            hitsPerPage = 20,
            analyticsTags = listOf("android", "mobile")
        )
        // Suggestion hits carry only the query attribute, 4 per page, so the take(5) in
        // toSuggestions keeps every hit in the page.
        val suggestionSearches = Query(
            attributesToRetrieve = listOf("query").map(::Attribute),
            highlightPreTag = "<b>",
            highlightPostTag = "</b>",
            hitsPerPage = 4,
            analyticsTags = listOf("android", "mobile")
        )
        // Order matters here, because initSearchers reads positions 0, 1 and 2 as the general,
        // suggestion and date indexes. This local list shadows the field, which initSearchers
        // sets.
        val indexes = listOf(
            IndexQuery(IndexName(searchConfig.generalIndex), generalSearches),
            IndexQuery(IndexName(searchConfig.suggestionIndex), suggestionSearches),
            IndexQuery(IndexName(searchConfig.dateIndex), generalSearches)
        )

        initSearchers(
            appId = searchConfig.appId,
            apiKey = searchConfig.algoliaApiKey,
            listIndexes = indexes
        )
    }


    /**
     * Each hit's raw JSON is parsed into a SearchSuggestion. The !! makes a hit that fails to
     * parse throw instead of being skipped.
     */
    private fun toSuggestions(response: ResponseSearch): List<SearchSuggestion> =
        response.hits.take(5).map {
            JsonConverter.fromJson(it.json.toString(), SearchSuggestion::class.java, false)!!
        }

    /**
     * Rebuilds the client and searchers with new credentials but keeps the index list already
     * stored by the constructor's call.
     */
    fun initialize(appId: String, apiKey: String) {
        this.initSearchers(appId, apiKey, indexes)
    }


    fun initSearchers(appId: String, apiKey: String, listIndexes: List<IndexQuery>) {
        // Each call replaces the client, the MultiSearcher and all three hits searchers.
        // Connections added earlier by the bind methods still point at the objects they were
        // given.
        client = ClientSearch(
            ApplicationID(appId),
            APIKey(apiKey)
        )
        this.indexes = listIndexes

        this.searcher = MultiSearcher(
            client = client
        )
        // listIndexes needs at least three entries; a shorter list throws
        // IndexOutOfBoundsException.
        generalSearcher = searcher.addHitsSearcher(this.indexes[0].indexName, this.indexes[0].query)
        suggestionSearcher = searcher.addHitsSearcher(this.indexes[1].indexName, this.indexes[1].query)
        dateSearcher = searcher.addHitsSearcher(this.indexes[2].indexName, this.indexes[2].query)
        // selectIndex runs before facetsSearcher is set, because it only reads searcher, indexes
        // and viewModelScope.
        selectIndex(selectedIndex)
        // Facets come from a standalone searcher on the general index that is not part of the
        // MultiSearcher, which is why onCleared cancels it separately.
        facetsSearcher = HitsSearcher(client, indexes[0].indexName)
    }


    fun selectIndex(index: Int) {
        selectedIndex = index

        // The index is counted among the non-suggestion indexes only
        mainFactory =
            SearcherCAMultipleIndexDataSource.Factory(searcher, indexes.filter {
                // Suppose the suggestion index is the only name containing "suggestions". With the
                // constructor's list, 0 then selects the general index and 1 the date index, while
                // 2 or more throws IndexOutOfBoundsException.
                !it.indexName.raw.contains("suggestions")
            }[index],
                viewModelScope, { mainResult ->
                    JsonConverter.fromJson(mainResult.json.toString(), SearchItem::class.java, false)!!
                },
                { response ->
                    // A response without the stored suggestion index (one the searchers were not
                    // built with) gives no suggestions.
                    suggestions.postValue(response?.let {
                        toSuggestions(it)
                    } ?: emptyList())
                })
    }


    fun clearSearch() {

    }

    /**
     * Removes every filter group except defaultGroupId, then notifies so that connected searchers
     * and views see the reduced filters.
     */
    fun clearFilters() {
        filterState.clearExcept(listOf(defaultGroupId))
        filterState.notifyChange()
    }

    fun initResults(boundaryCallback: PagedList.BoundaryCallback<SearchItem>? = null) {
        // Items load in pages of 10, starting with 10 and prefetching 20 items ahead. Without
        // placeholders the list holds only loaded items, and once it passes 100 items older pages
        // are dropped.
        pagedListConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false).setMaxSize(100).setPageSize(10).setPrefetchDistance(20).setInitialLoadSizeHint(10)
            .build()
        searchResults = LivePagedListBuilder(mainFactory, pagedListConfig).setBoundaryCallback(boundaryCallback).build()
        searchItemAdapter = SearchAdapter()
    }

    fun facetListConnectorFor(attribute: Attribute): FacetListConnector {
        // CONTENTS and PLATFORM allow one selected value, while every other attribute allows
        // several.
        val single =
            (attribute == FacetGroup.CONTENTS.attribute) || (attribute == FacetGroup.PLATFORM.attribute)
        // A stored connector is returned when present. Otherwise each call builds a new connector
        // on facetsSearcher and the shared FilterState.
        return facetListConnector ?: FacetListConnector(
            searcher = facetsSearcher,
            filterState = filterState,
            attribute = attribute,
            selectionMode = if (single) SelectionMode.Single else SelectionMode.Multiple
        )
    }

    fun bindFacetList(
        facetListConnector: FacetListConnector,
        facetListView: SelectableListView<Facet>,
        facetSectionsPresenter: FacetListOrderer
    ) {

        // Every searcher is linked to the shared FilterState here, so a filter change reaches all
        // three hits searches and the facet searcher.
        connectionHandler += facetListConnector
        connectionHandler += generalSearcher.connectFilterState(filterState)
        connectionHandler += suggestionSearcher.connectFilterState(filterState)
        connectionHandler += dateSearcher.connectFilterState(filterState)
        connectionHandler += facetsSearcher.connectFilterState(filterState)
        this.connection = facetListConnector.connectView(
            facetListView,
            facetSectionsPresenter
        )
        connectionHandler += connection!!
    }

    fun bindSearchBox(searchViewCallback: ((String) -> Unit)?) {
        // searchResults must already exist, so initResults has to run first. The box drives the
        // MultiSearcher and hands typed text to the optional callback.
        searchBox = MultiSearchBox(searcher, listOf(searchResults), onTextChanged = searchViewCallback)
        connectionHandler += searchBox
    }


    fun bindFilterTags(tags: ChipGroup, onFilterClosed: (Pair<FilterGroupID, Filter>) -> Unit) {
        val filterTagsView = ChipFilterView(
            onFilterClosed = onFilterClosed,
            chipGroup = tags
        )
        // The map follows FilterState and the chip view follows the map, so the chips mirror the
        // current filters. Closing a chip is passed to onFilterClosed.
        connectionHandler += filterMapViewModel.connectFilterState(filterState)
        connectionHandler += filterMapViewModel.connectView(filterTagsView)
    }

    override fun onCleared() {
        super.onCleared()
        // Connections are dropped first, then the searchers are cancelled. facetsSearcher sits
        // outside the MultiSearcher and is cancelled on its own.
        connectionHandler.disconnect()
        searcher.cancel()
        facetsSearcher.cancel()
    }

}
