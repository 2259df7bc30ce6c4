/*
 * One chart point: raw x date text, a y value that may be a number, text or quiz entry, and
 * computed epoch seconds.
 */
package com.galmenia.cloudacademyapp.networking.response.v4

import com.galmenia.cloudacademyapp.profile.ChartDataDeserializer
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = ChartDataDeserializer::class)
class ChartEntry(
        @param:JsonProperty("x") val date: String,
        @param:JsonProperty("y") val entryData: Any?,
        val timestampDate: Long?
)
