/*
 * Maps a search product query response to a single ProductResponse emitted as a stream, which fits
 * a flatMap after PagedEntitiesQuery.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.ProductResponse
import com.apollographql.apollo.api.Response
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.search2.SearchProductQuery

internal object ProductResponseMapper : (Response<SearchProductQuery.Data>) -> ObservableSource<out ProductResponse> {
    override fun invoke(it: Response<SearchProductQuery.Data>): ObservableSource<out ProductResponse> {
        // fromCallable defers the conversion until subscription and turns any exception from
        // fromApolloResponse into an error event instead of throwing out of invoke.
        return Observable.fromCallable { toProductResponse(it) }
    }

    /**
     * it.data may be null and is handed to fromApolloResponse as it is.
     */
    private fun toProductResponse(it: Response<SearchProductQuery.Data>): ProductResponse =
        ProductResponse.fromApolloResponse(it.data)
}
