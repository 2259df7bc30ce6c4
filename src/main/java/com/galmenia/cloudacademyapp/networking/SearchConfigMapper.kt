/*
 * Turns one search-configurations GraphQL response into a one-item stream of SearchConfig, built
 * from the response data.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import com.apollographql.apollo.api.Response
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.search2.SearchConfigurationsQuery

internal object SearchConfigMapper : (Response<SearchConfigurationsQuery.Data>) -> ObservableSource<out SearchConfig> {
    private fun toSearchConfig(it: Response<SearchConfigurationsQuery.Data>): SearchConfig =
        SearchConfig.fromApolloResponse(
            it.data
        )

    override operator fun invoke(it: Response<SearchConfigurationsQuery.Data>) =
        Observable.fromCallable {
            toSearchConfig(
                it
            )
        }
}
