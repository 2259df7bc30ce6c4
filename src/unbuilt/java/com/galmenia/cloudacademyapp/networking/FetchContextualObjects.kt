package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.contextualquiz.model.ContextualObjectResponse
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.n_2

/**
 * Holds contextualId so the request can be run later against any supplied client.
 */
class FetchContextualObjects(private val contextualId: String) : Function1<GalmeNiaClient, n_2<ContextualObjectResponse>> {
    override fun invoke(client: GalmeNiaClient): n_2<ContextualObjectResponse> {
        return client.getContextualObjects(contextualId)
    }
}
