package com.galmenia.cloudacademyapp.dashboard.assignment

import com.google.android.material.card.MaterialCardView

/**
 * The flat look of the cards inside assignment headers.
 */
object CardStyler {

    fun applyDefaultDesign(card: MaterialCardView) {
        card.strokeWidth = 0
        card.cardElevation = 0f
        card.useCompatPadding = false
    }
}
