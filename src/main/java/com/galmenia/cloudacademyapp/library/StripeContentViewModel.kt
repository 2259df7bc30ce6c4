/*
 * Looks up stripe elements in the shared StripeElementCache and asks NetworkService to remove an
 * entity from a stripe. The removal subscription is held in one field and disposed when the
 * ViewModel is cleared. A successful removal ignores the response body, and errors only go to
 * Logger.d.
 */
package com.galmenia.cloudacademyapp.library

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.galmenia.cloudacademyapp.models.StripeElement
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.logging.Logger
import okhttp3.ResponseBody
import io.reactivex.disposables.Disposable

class StripeContentViewModel(app: Application) : AndroidViewModel(app) {

    private var disposable: Disposable? = null

    override fun onCleared() {
        disposable?.dispose()
    }

    /**
     * Returns null when no element was stored under stripeId, because the cache's generic
     * getElement takes its type from this method's declared return type.
     */
    fun findElement(stripeId: String) : StripeElement? {
        val cache = StripeElementCache.getInstance()
        return cache.getElement(stripeId)
    }

    fun removeElement(toBeRemoved: Entity, stripeId: String) {
        val network = NetworkService.instance
        disposable = network.removeFromStripe(toBeRemoved, stripeId)
            .subscribe(RemoveSuccessConsumer::invoke, RemoveErrorConsumer::invoke)
    }

    private object RemoveSuccessConsumer : (ResponseBody) -> Unit {
        // The response body is not used.
        override fun invoke(body: ResponseBody) {
        }
    }

    private object RemoveErrorConsumer : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger.d(error)
        }

    }

}
