/*
 * Builds a SearchProductQuery from a search text, an optional category held as a string, and an
 * optional limit and offset, then runs it through the AuthConfig. ProductResponseMapper can
 * convert the raw response.
 */
package com.galmenia.cloudacademyapp.networking

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import app.config.AuthConfig
import g2.Pagination
import g2.SearchRequest
import io.reactivex.Observable
import app.search2.SearchProductQuery

class PagedEntitiesQuery(
    private val query: String,
    private val page: String?,
    private val limit: Int?,
    private val offset: Int?
) : (AuthConfig) -> Observable<Response<SearchProductQuery.Data>> {
    /**
     * Input.optional marks a null value as absent, so it is left out of the request, while
     * Input.fromNullable always marks the query as present. The page must parse as an integer to
     * be sent: "12" becomes categoryNode 12, while "abc" or null leaves the category out.
     */
    override fun invoke(it: AuthConfig): Observable<Response<SearchProductQuery.Data>> {
        return it.execute(
            SearchProductQuery(
                searchRequest = Input.optional(
                    SearchRequest(
                        query = Input.fromNullable(query),
                        categoryNode = Input.optional(page?.toIntOrNull())
                    )
                ),
                pagination = Input.optional(
                    Pagination(
                        limit = Input.optional(limit),
                        offset = Input.optional(offset)
                    )
                )
            )
        )
    }
}
