package app.util

import java.util.UUID

/**
 * Makes the id of an anonymous user: a random UUID.
 */
class RandomIdGenerator {
    fun generateId(): String = UUID.randomUUID().toString()
}
