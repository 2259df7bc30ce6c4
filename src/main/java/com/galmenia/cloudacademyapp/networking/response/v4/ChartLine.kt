/*
 * A keyed series of chart points plus optional value text.
 */
package com.galmenia.cloudacademyapp.networking.response.v4

data class ChartLine(
        val series: List<ChartEntry> = emptyList(),
        val key: String = "",
        val value: String?
)
