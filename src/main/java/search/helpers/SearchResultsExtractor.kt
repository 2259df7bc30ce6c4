package search.helpers

import com.algolia.search.model.response.ResponseMultiSearch
import com.algolia.search.model.response.ResultMultiSearch

// Converts a [ResponseMultiSearch] to a [List<ResponseSearch>]
fun ResponseMultiSearch.toSearchResponses() =
    results
    .map { (it as ResultMultiSearch.Hits).response }
