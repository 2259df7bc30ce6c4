package com.galmenia.cloudacademyapp.util

/**
 * User agent for the login web views: the platform's HTTP agent, or an empty string, which leaves
 * the web view's default in place.
 */
object UserAgentProvider {
    @JvmStatic
    @JvmName("getUserAgent")
    fun userAgent(): String = System.getProperty("http.agent") ?: ""
}
