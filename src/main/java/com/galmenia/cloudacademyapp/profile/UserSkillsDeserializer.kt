/*
 * Builds a UserSkills from the JSON tree Jackson passes in, reading only the first element of the
 * "data" array. Title, type, id and slug come straight from that element, and the "details" array
 * is cut down to its two end points and parsed into ChartLine objects through JsonHelper. Safe
 * calls throughout turn a missing parser, array or field into null values.
 */
package com.galmenia.cloudacademyapp.profile

import com.galmenia.cloudacademyapp.networking.response.v4.ChartLine
import com.galmenia.cloudacademyapp.networking.response.v4.UserSkills
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import app.util.JsonConverter as JsonHelper

class UserSkillsDeserializer : JsonDeserializer<UserSkills>() {

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): UserSkills {
        val node: JsonNode? = p?.codec?.readTree(p)

        val firstItemNode = node?.get("data")?.get(0)
        val details = firstItemNode?.get("details")
        // Only the first and the last chart points are kept
        val userProgressDetails: List<ChartLine> = if (details == null || details.size() == 0)
            emptyList()
        else
            mutableListOf(
                JsonHelper.fromJson(details[0].toString(), ChartLine::class.java)!!,
                JsonHelper.fromJson(details[details.size() - 1].toString(), ChartLine::class.java)!!
            )

        return UserSkills(
            firstItemNode?.get("title")?.asText(),
            firstItemNode?.get("type")?.asText(),
            firstItemNode?.get("id")?.asInt(),
            firstItemNode?.get("slug")?.asText(),
            userProgressDetails.toList()
        )
    }
}
