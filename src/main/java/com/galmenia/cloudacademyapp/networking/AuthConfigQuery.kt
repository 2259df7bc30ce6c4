/*
 * Runs the search-configurations GraphQL query through the given AuthConfig, asking for a
 * cache-first fetch, and returns the response stream.
 */
package com.galmenia.cloudacademyapp.networking

import app.config.AuthConfig
import com.apollographql.apollo.api.Response
import io.reactivex.Observable
import app.search2.SearchConfigurationsQuery

internal object AuthConfigQuery : (AuthConfig) -> Observable<Response<SearchConfigurationsQuery.Data>> {
    override operator fun invoke(it: AuthConfig): Observable<Response<SearchConfigurationsQuery.Data>> =
        it.query(SearchConfigurationsQuery(), cacheFirst = true)
}
