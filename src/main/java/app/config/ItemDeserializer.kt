package app.config

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

/**
 * Every Item value reads as null, whatever the JSON holds.
 */
class ItemDeserializer : JsonDeserializer<Item>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Item? {
        // Consume the current value so the parser stays in step, then drop it
        p.skipChildren()
        return null
    }
}
