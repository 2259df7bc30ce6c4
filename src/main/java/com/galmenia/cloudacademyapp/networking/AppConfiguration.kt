/*
 * Wraps the client's appConfiguration call as a reusable, stateless function value that takes a
 * GalmeNiaClient and returns its configuration Observable.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse
import io.reactivex.Observable

internal object AppConfiguration : (GalmeNiaClient) -> Observable<ConfigurationResponse> {
    override fun invoke(it: GalmeNiaClient): Observable<ConfigurationResponse> {
        return it.appConfiguration()
    }
}
