package com.galmenia.cloudacademyapp.dashboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.networking.NetworkService
import io.reactivex.disposables.Disposable

/**
 * The user's dashboard tabs. A failed load posts null.
 */
class DashboardViewModel : ViewModel() {

    val tabs = MutableLiveData<List<String>?>()
    private var subscription: Disposable? = null

    /**
     * Keeps, in the server's order, the tabs whose name before the first "-" is in filter.
     */
    fun loadTabs(filter: List<String>) {
        subscription?.dispose()
        subscription = NetworkService.instance.withCloudaApi { it.getDashboard() }
            .compose(NetworkService.instance.applySchedulersOnBackground())
            .subscribe({ dashboard ->
                tabs.value = dashboard.tabs.filter { tab -> tab.split("-").first() in filter }
            }, { error ->
                Logger.error(error)
                tabs.value = null
            })
    }

    override fun onCleared() {
        subscription?.dispose()
    }
}
