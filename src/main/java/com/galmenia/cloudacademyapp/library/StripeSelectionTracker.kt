package com.galmenia.cloudacademyapp.library

import com.galmenia.cloudacademyapp.models.StripeElement

/**
 * Remembers the stripe the user opened, so the stripe screen can look it up by its id in
 * StripeElementCache.
 */
class StripeSelectionTracker private constructor() {

    fun select(stripe: StripeElement) {
        StripeElementCache.getInstance().addElement(stripe)
    }

    fun setCurrentStripe(stripe: StripeElement) {
        select(stripe)
    }

    companion object {
        private val instance = StripeSelectionTracker()

        fun getInstance(): StripeSelectionTracker = instance
    }
}
