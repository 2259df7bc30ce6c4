package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.n_2

internal class FetchLectureDetailLambda(
  private val lectureId: String
) : Function1<GalmeNiaClient, n_2<Entity>> {
  /**
   * The entity type is fixed to lecture; only the id varies.
   */
  override fun invoke(api: GalmeNiaClient): n_2<Entity> = api.entityDetail("lecture", lectureId)
}
