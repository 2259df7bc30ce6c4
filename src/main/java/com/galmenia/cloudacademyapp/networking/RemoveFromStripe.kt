/*
 * Sends an entity's id and type, taken from its compoundId, together with a token to the client's
 * removeFromStripe call, and applies the service's background scheduler transformer.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.Observable
import okhttp3.ResponseBody

class RemoveFromStripe(
    private val entity: Entity,
    private val token: String,
    private val service: NetworkService
) : (GalmeNiaClient) -> Observable<ResponseBody> {
    override fun invoke(it: GalmeNiaClient): Observable<ResponseBody> {
        // Both map values are forced non-null while the map is built, so a null compoundId, id or
        // type throws inside invoke itself, before any Observable exists.
        return it.removeFromStripe(
            mapOf(
                "entity_id" to entity.compoundId?.entityId!!,
                "entity_type" to entity.compoundId.entityType!!
            ),
            token
        )
            .compose(service.applySchedulersOnBackground())
    }
}
