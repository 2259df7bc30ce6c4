/*
 * Declares a Jackson deserializer for SearchItem by extending JsonDeserializer and overriding its
 * single deserialize method, which receives the parser and context.
 */
package com.galmenia.cloudacademyapp.search.models.deserializers

import com.galmenia.cloudacademyapp.search.models.SearchItem
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

class SearchItemDeserializer:JsonDeserializer<SearchItem>(){
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SearchItem {
        TODO("not implemented")
    }
}
