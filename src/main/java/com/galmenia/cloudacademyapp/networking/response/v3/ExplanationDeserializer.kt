/*
 * Turns an explanation into a RealmExplanation. The explanation may be an object with description
 * and link, or a bare value used as the description.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.galmenia.cloudacademyapp.models.RealmExplanation
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

class ExplanationDeserializer : JsonDeserializer<RealmExplanation>() {
    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): RealmExplanation {
        // The token is checked before readTree, which consumes the value.
        val isNode = p?.currentToken == JsonToken.START_OBJECT
        val node = p?.codec?.readTree<JsonNode>(p)
        // The explanation starts with an empty description and a null url. The object branch turns
        // a missing link into an empty string, while the other branch leaves url null.
        val explanation = RealmExplanation("", null)

        if (isNode) {
            explanation.description = node?.get("description")?.asText() ?: ""
            explanation.url = node?.get("link")?.asText() ?: ""
        } else {
            // For example, the string "See docs" becomes the description.
            explanation.description = node?.asText() ?: ""
        }

        return explanation
    }
}
