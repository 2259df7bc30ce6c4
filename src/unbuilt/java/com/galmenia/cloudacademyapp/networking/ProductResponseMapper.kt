package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.ProductResponse
import d3.p_2
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.search2.SearchProductQuery

internal object ProductResponseMapper : (p_2<SearchProductQuery.Data>) -> ObservableSource<out ProductResponse> {
    override fun invoke(it: p_2<SearchProductQuery.Data>): ObservableSource<out ProductResponse> {
        // fromCallable defers conversion until subscription, so an exception thrown while mapping
        // reaches onError instead of the caller of invoke.
        return Observable.fromCallable { toProductResponse(it) }
    }

    private fun toProductResponse(it: p_2<SearchProductQuery.Data>): ProductResponse =
        ProductResponse.fromApolloResponse(it.b())
}
