/*
 * Turns one search-hit JSON object into a SearchItem. The parser's tree is read once. The
 * "compound_id" and optional "parent" sub-objects are mapped to their own types through the shared
 * JsonConverter mapper, and every other field is picked from the tree with null-tolerant lookups.
 * The entity type in the compound id decides which snippet becomes the description and whether
 * answers are parsed. Any exception on the way is logged and turned into an empty SearchItem()
 * instead of reaching the caller.
 */
package com.galmenia.cloudacademyapp.search

import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.question.model.Answer
import com.galmenia.cloudacademyapp.search.models.SearchItem
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.type.CollectionType
import com.galmenia.cloudacademyapp.logging.Logger
import app.util.JsonConverter

class SearchDeserializer : JsonDeserializer<SearchItem>() {

    companion object {
        /**
         * Jackson collection type for a MutableList of Answer, built once and reused so the
         * element type is known when reading "answers" despite erasure.
         */
        val listType: CollectionType = JsonConverter.objectMapper().typeFactory.constructCollectionType(
            MutableList::class.java,
            Answer::class.java
        )
    }

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SearchItem {
        try {
            val node = p?.codec?.readTree<JsonNode>(p)
            // A null parser leaves node null, and the !! throws into the catch below, so the
            // result is then an empty SearchItem.
            val id = JsonConverter.objectMapper().readValue(node!!.get("compound_id").toString(), CompoundID::class.java)

            var entity: Entity? = null
            // "parent" is optional, and entity stays null when the key is absent.
            if (node.get("parent") != null) {
                entity = JsonConverter.objectMapper().readValue(node.get("parent").toString(), Entity::class.java)
            }

            // Lectures carry their snippet in "content", everything else in "description" or "short_description"
            val description = if (id.entityType == "lecture") {
                node.get("_snippetResult")?.get("content")?.get("value")?.asText()
            } else {
                // "short_description" is used only when the "description" snippet value is
                // missing.
                node.get("_snippetResult")?.get("description")?.get("value")?.asText() ?: node.get("_snippetResult")?.get("short_description")?.get("value")?.asText()
            }

            // Answers are read only for question hits, and every other entity type gets null.
            val answers = if (id.entityType == StripeType.QUESTION.extendedName) {
                JsonConverter.objectMapper().readValue<List<Answer>>(
                    node.get("answers")?.toString(),
                    listType
                )
            } else {
                null
            }

            // "title" is the only required field here (!!). The label falls back from
            // "descriptive_type_label" to "search_product_label", a JSON null "difficulty_label"
            // counts as absent, and only the first "platform" entry is kept, so ["a","b"] gives
            // "a".
            return SearchItem(
                id,
                entity,
                node.get("title")!!.asText(),
                node.get("descriptive_type_label")?.asText() ?: node.get("search_product_label")?.asText(),
                description,
                node.get("statistics")?.get("average_feedback_score")?.asDouble(),
                node.get("difficulty_label")?.takeIf { !it.isNull }?.asText(),
                node.get("difficulty")?.mapTo(ArrayList()) {
                    it.asText()
                },
                node.get("platform")?.firstOrNull()?.asText(),
                node.get("domain")?.mapTo(ArrayList()) { it.asText() },
                answers,
                node.get("correct_answers_count")?.asInt(),
                node.get("action")?.get("link")?.asText()
            )
        } catch (e: Exception) {
            // The stack trace is printed and also sent to Logger before an empty item is returned.
            e.printStackTrace()
            Logger.d(e)
            return SearchItem()
        }
    }
}
