/*
 * Request body that pairs a subscription ID, serialized as subscription_id, with a purchase token.
 */
package com.galmenia.cloudacademyapp.billing

import com.fasterxml.jackson.annotation.JsonProperty

data class SubscriptionValidationRequest(
    @JsonProperty("subscription_id")
    val subscriptionId: String,
    val token: String
)
