package com.galmenia.cloudacademyapp.dashboard

import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import io.reactivex.Observable

/**
 * The dashboard's stripes, outside the dashboard screen (the home-screen widget).
 */
object DashboardCoordinator {

    /**
     * The stripes of the curation named key, e.g. "full-activity". They are fetched each time, so
     * force has no cached copy to skip.
     */
    fun getStripes(key: String, force: Boolean): Observable<List<StripesItem>> =
        NetworkService.instance.withCloudaApi { it.curation(key) }
            .compose(NetworkService.instance.applySchedulersOnBackground())
            .map { it.stripes ?: emptyList() }
}
