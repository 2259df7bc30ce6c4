/*
 * Holds a session upload request and, when applied to a GalmeNiaClient, returns the uploadSession
 * Observable for it, emitting a SessionUploadResponse.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionUploadRequest
import com.galmenia.cloudacademyapp.networking.response.SessionUploadResponse
import io.reactivex.Observable

internal class UploadSessionLambda(private val request: SessionUploadRequest) : Function1<GalmeNiaClient, Observable<SessionUploadResponse>> {
  override fun invoke(api: GalmeNiaClient): Observable<SessionUploadResponse> = api.uploadSession(request)
}
