/*
 * Fetches the entities related to a quiz id and composes the stream with the transformer from
 * service.applySchedulersOnBackground(), so callers receive it with that transformer already
 * applied.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.Observable

class RelatedEntities(
    private val quizId: Int,
    private val service: NetworkService
) : (GalmeNiaClient) -> Observable<List<Entity>> {
    override fun invoke(it: GalmeNiaClient): Observable<List<Entity>> {
        return it.getRelatedEntities(quizId)
            .compose(service.applySchedulersOnBackground())
    }
}
