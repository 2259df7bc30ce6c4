/*
 * Keeps StripeElements in a map keyed by the string form of each element's stripeId, shared
 * through one lazily created instance. Adding an element whose id is already present replaces the
 * earlier entry, and an element with a null stripeId throws at the !! operator.
 */
package com.galmenia.cloudacademyapp.library

import com.galmenia.cloudacademyapp.models.StripeElement

/**
 * Cache used for tracking StripeElements by their stripe id.
 */
class StripeElementCache {

    private val elements: MutableMap<String, StripeElement> = mutableMapOf()

    fun addElement(item: StripeElement) {
        elements[item.stripeId!!.toString()] = item
    }

    fun <T> getElement(key: String): T? {
        return elements[key] as T?
    }

    private object SingletonHolder {
        val cache = StripeElementCache()
    }

    companion object {

        private val lazyInstance: Lazy<StripeElementCache> = lazy {
            SingletonHolder.cache
        }

        fun getInstance(): StripeElementCache {
            return lazyInstance.value
        }

    }

}
