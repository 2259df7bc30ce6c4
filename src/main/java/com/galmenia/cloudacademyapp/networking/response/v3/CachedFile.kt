package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A response as it is kept in the memory and disk caches, with the time it was stored in epoch
 * milliseconds. Every parameter has a default, so Jackson reads it back through the no-arg
 * constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CachedFile<T>(
    var response: T? = null,
    var creationTime: Long = System.currentTimeMillis()
) {
    /**
     * The same stored time, under the name the connectivity check reads.
     */
    @get:JsonIgnore
    val timestamp: Long
        get() = creationTime
}
