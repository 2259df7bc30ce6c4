/*
 * Reads only the first element of data: its id, 0 when absent, and its first details entry's value
 * as score, null when absent.
 */
package com.galmenia.cloudacademyapp.profile

import com.galmenia.cloudacademyapp.networking.response.v4.MinifiedUserSkills
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class MinifiedUserSkillsDeserializer: JsonDeserializer<MinifiedUserSkills>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): MinifiedUserSkills {
        val node: JsonNode? = p?.codec?.readTree(p)
        val skills = node?.get("data")?.get(0)
        val id = skills?.get("id")?.asInt() ?: 0
        var value: Int? = null

        // A JSON null or non-numeric value is present, so asInt gives 0 here, not null.
        skills?.get("details")?.get(0)?.get("value")?.let {
            value = it.asInt()
        }

        return MinifiedUserSkills(id, value)
    }
}
