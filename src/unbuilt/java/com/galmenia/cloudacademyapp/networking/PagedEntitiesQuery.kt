package com.galmenia.cloudacademyapp.networking

import d3.j_2
import d3.p_2
import graphqlclient.AuthConfig
import g2.Pagination
import g2.SearchRequest
import io.reactivex.Observable
import app.search2.SearchProductQuery

class PagedEntitiesQuery(
    private val query: String,
    private val page: String?,
    private val limit: Int?,
    private val offset: Int?
) : (AuthConfig) -> Observable<p_2<SearchProductQuery.Data>> {
    /**
     * Builds the search from the text, page number and pagination; limit and offset may be null.
     */
    override fun invoke(it: AuthConfig): Observable<p_2<SearchProductQuery.Data>> {
        return it.execute(
            SearchProductQuery(
                search = j_2.c.b(
                    SearchRequest(
                        text = j_2.c.c(query),
                        page_number = j_2.c.b(page?.toIntOrNull())
                    )
                ),
                pagination = j_2.c.b(
                    Pagination(
                        maxSize = j_2.c.b(limit),
                        offset = j_2.c.b(offset)
                    )
                )
            )
        )
    }
}
