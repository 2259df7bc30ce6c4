// Stand-in for the Algolia Kotlin client v2 IndexQuery (com.algolia.search.model.multipleindex):
// one query of a multi-index search.
package com.algolia.search.model.multipleindex

import com.algolia.search.model.IndexName
import com.algolia.search.model.search.Query

class IndexQuery(val indexName: IndexName, val query: Query = Query())
