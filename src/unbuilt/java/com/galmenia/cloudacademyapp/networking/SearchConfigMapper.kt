package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import graphql.GraphqlResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.search2.SearchConfigurationsQuery

internal object SearchConfigMapper : (GraphqlResponse<SearchConfigurationsQuery.Data>) -> ObservableSource<out SearchConfig> {
    private fun toSearchConfig(it: GraphqlResponse<SearchConfigurationsQuery.Data>): SearchConfig =
        SearchConfig.fromApolloResponse(
            it.data
        )

    /**
     * fromCallable defers conversion until subscription, so an exception from fromApolloResponse
     * reaches subscribers as onError instead of being thrown here.
     */
    override operator fun invoke(it: GraphqlResponse<SearchConfigurationsQuery.Data>) =
        Observable.fromCallable {
            toSearchConfig(
                it
            )
        }
}
