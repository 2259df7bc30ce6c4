/*
 * Builds a DashboardInfo from a JSON tree whose data may sit inside a "dashboard" object or at the
 * top level. It reads the tabs list and the onboarding flag.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import app.util.JsonConverter
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.type.CollectionType
import java.io.IOException

class DashboardDeserializer : JsonDeserializer<DashboardInfo>() {

    companion object {
        /**
         * Built once and reused on every call to parse tabs as List<String>.
         */
        val listType: CollectionType = JsonConverter.getMapper().typeFactory.constructCollectionType(List::class.java, String::class.java)
    }

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): DashboardInfo {
        val oc = p?.codec
        val node1 = if (p != null && oc != null) oc.readTree<JsonNode>(p) else null
        // Falls back to the root when there is no "dashboard" key.
        val node2 = node1?.get("dashboard") ?: node1
        // The tabs node is turned back into JSON text and parsed again as a string list.
        val list = JsonConverter.getMapper().readValue<List<String>>(node2?.get("tabs").toString(), listType)
        val node3 = node1?.get("has_onboarding")
        // has_onboarding is read from the root, not from the dashboard object; a missing key gives
        // false.
        val hasOnboarding = if (node1 != null && node3 != null) node3.asBoolean() else false

        return DashboardInfo(list, hasOnboarding)
    }
}
