/*
 * Holds an optional name that only this class can change.
 */
package app.config

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * Jackson reads Item through ItemDeserializer, which skips the JSON value and returns null.
 */
@JsonDeserialize(using = ItemDeserializer::class)
class Item {
    var name: String? = null
        private set
}
