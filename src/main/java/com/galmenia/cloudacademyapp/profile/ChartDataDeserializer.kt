/*
 * Turns one chart point object into a ChartEntry, keeping x as text, converting it to epoch
 * seconds and typing y by its JSON node kind. The node is read as a whole tree first, so x and y
 * are looked up by name.
 */
package com.galmenia.cloudacademyapp.profile

import android.os.Build
import com.galmenia.cloudacademyapp.networking.response.v4.ChartEntry
import com.galmenia.cloudacademyapp.networking.response.v4.QuizConfigEntry
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeType
import app.util.DateUtils as DateHelper
import app.util.JsonConverter as JsonHelper
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class ChartDataDeserializer : JsonDeserializer<ChartEntry>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): ChartEntry {
        val node: JsonNode? = p?.codec?.readTree(p)
        val chartData = node?.get("y")
        // A missing x becomes empty text, which still goes through the date parsing below.
        val x = node?.get("x")?.asText() ?: ""
        // Timestamp in epoch seconds on every API level
        val seconds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val date = try {
                // The trailing Z is matched as literal text, so the parsed time is placed in
                // UTC here.
                LocalDateTime.parse(x, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")).atZone(ZoneOffset.UTC)
            } catch (e: DateTimeParseException) {
                // Fallback for x values without the literal Z: the default format's pattern is
                // reused with java.time, again read as UTC; a failure here propagates out of
                // deserialize.
                LocalDateTime.parse(x, DateTimeFormatter.ofPattern(DateHelper.defaultDateFormat().toPattern())).atZone(ZoneOffset.UTC)
            }
            // For example 1970-01-01T00:01:40Z gives 100.
            date.toInstant().epochSecond
        } else {
            (DateHelper.parseDate(x)?.time ?: DateHelper.defaultDateFormat().parse(x).time) / 1000
        }

        // Numbers become Int, truncated by asInt, strings stay text and objects become
        // QuizConfigEntry; a missing y, JSON null, array or boolean gives null.
        val jsonChartData = if (chartData == null) {
            null
        } else when (chartData.nodeType) {
            JsonNodeType.NUMBER -> chartData.asInt()
            JsonNodeType.STRING -> chartData.asText()
            // The object is written back to JSON text and parsed again through JsonHelper.
            JsonNodeType.OBJECT -> JsonHelper.fromJson(chartData.toString(), QuizConfigEntry::class.java)
            else -> null
        }

        return ChartEntry(x, jsonChartData, seconds)
    }
}
