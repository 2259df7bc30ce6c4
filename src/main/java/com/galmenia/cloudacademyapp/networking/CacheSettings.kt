package com.galmenia.cloudacademyapp.networking

/**
 * Whether NetworkService keeps responses in its memory and disk caches, so that a screen which
 * reloads has to evict its entry first. It always does.
 */
object CacheSettings {

    fun isCacheEnabled(): Boolean = true
}
