package com.galmenia.cloudacademyapp.networking

import app.config.AuthConfig
import app.search2.LibraryCategoryTreeListQuery
import app.search2.SearchConfigurationsQuery
import app.search2.SearchProductQuery
import com.apollographql.apollo.api.Response
import io.reactivex.Observable

/**
 * The GraphQL reads of the platform: the library's category tree, the search configuration and
 * the paged products of a type.
 */
object DataRepository {

    fun getCategoryTree(): Observable<Response<LibraryCategoryTreeListQuery.Data>> =
        CategoryTreeQuery(AuthConfig)

    fun getSearchConfig(): Observable<Response<SearchConfigurationsQuery.Data>> =
        AuthConfigQuery(AuthConfig)

    /**
     * generalType is the search text and node the page number.
     */
    fun getProducts(
        generalType: String?,
        node: String?,
        limit: Int?,
        offset: Int?
    ): Observable<Response<SearchProductQuery.Data>> =
        PagedEntitiesQuery(generalType ?: "", node, limit, offset)(AuthConfig)
}
