/*
 * Holds one search suggestion as plain text and as highlighted text, both filled in by
 * SuggestionDeserializer.
 */
package com.galmenia.cloudacademyapp.search.models

import com.galmenia.cloudacademyapp.search.models.deserializers.SuggestionDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = SuggestionDeserializer::class)
data class SearchSuggestion(val plainTextSuggestion: String, val highLightedSuggestion:String)
