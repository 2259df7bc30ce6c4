/*
 * Holds a contextual id and, when given a GalmeNiaClient, returns that client's
 * getContextualObjects Observable for the id.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.contextualquiz.model.ContextualObjectResponse
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable

class FetchContextualObjects(private val contextualId: String) : Function1<GalmeNiaClient, Observable<ContextualObjectResponse>> {
    override fun invoke(client: GalmeNiaClient): Observable<ContextualObjectResponse> {
        return client.getContextualObjects(contextualId)
    }
}
