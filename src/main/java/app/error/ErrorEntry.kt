package app.error

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One entry of a validation error: its message and any details that came with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ErrorEntry(
    val message: String = "",
    val details: List<Any> = emptyList()
)
