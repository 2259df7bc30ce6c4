/*
 * Jackson-serialized body pairing a subscription ID, written under subscription_id, with a
 * purchase token.
 */
package com.galmenia.core.billing

import com.fasterxml.jackson.annotation.JsonProperty

data class SubscriptionValidationRequest(
    @JsonProperty("subscription_id")
    val subscriptionId: String,
    val token: String
)
