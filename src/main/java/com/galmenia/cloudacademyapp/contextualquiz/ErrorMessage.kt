package com.galmenia.cloudacademyapp.contextualquiz

/**
 * A failure the knowledge-check screens show in their banner.
 */
class ErrorMessage(private val message: String) {
    fun message(): String = message
}
