package com.galmenia.cloudacademyapp.networking

import config.AuthConfig
import graphql.GraphqlResponse
import io.reactivex.Observable
import app.search2.SearchConfigurationsQuery

internal object AuthConfigQuery : (AuthConfig) -> Observable<GraphqlResponse<SearchConfigurationsQuery.Data>> {
    /**
     * Fetches search configurations through the AuthConfig client, with cacheFirst enabled.
     */
    override operator fun invoke(it: AuthConfig): Observable<GraphqlResponse<SearchConfigurationsQuery.Data>> =
        it.query(SearchConfigurationsQuery(), cacheFirst = true)
}
