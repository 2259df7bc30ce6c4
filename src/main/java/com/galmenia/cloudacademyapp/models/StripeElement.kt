/*
 * Describes a stripe: required id, optional title and item list.
 */
package com.galmenia.cloudacademyapp.models

interface StripeElement {
    val stripeId: String
    val title: String?
    val items: List<*>?
}
