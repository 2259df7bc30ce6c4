/*
 * Fetches the permission record for one resource id through the client's resourceViewer call and
 * returns it without applying any scheduler transformer.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.ResourcePermission
import io.reactivex.Observable

class ResourcePermissionFetch(
    private val resourceId: String
) : (GalmeNiaClient) -> Observable<ResourcePermission> {
    override fun invoke(it: GalmeNiaClient): Observable<ResourcePermission> {
        return it.resourceViewer(resourceId,)
    }
}
