/*
 * Builds a SearchSuggestion from one JSON object by reading it as a tree and taking its plain
 * query and its highlighted query value.
 */
package com.galmenia.cloudacademyapp.search.models.deserializers

import com.galmenia.cloudacademyapp.search.models.SearchSuggestion
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

class SuggestionDeserializer : JsonDeserializer<SearchSuggestion>() {
    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SearchSuggestion {

        var treeNode = p?.codec?.readTree<JsonNode>(p)

        // The input must have both "query" and "_highlightResult" with a nested "query" and
        // "value"; any missing key makes get return null and !! throws.
        return SearchSuggestion(treeNode?.get("query")!!.asText(),treeNode.get("_highlightResult")!!.get("query")!!.get("value")!!.asText())
    }

}
