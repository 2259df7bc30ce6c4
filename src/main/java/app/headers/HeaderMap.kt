package app.headers

import kotlin.collections.emptyMap

class HeaderMap(private val headers: Map<String, String>) {

    // Public function to see if a Header is Present
    fun containsHeader(headerName: String): Boolean {
        // Keys match only as the supplied map compares them; no case folding happens here.
        return headers.containsKey(headerName)
    }

    // Public function to get the Header value given a specific Header
    fun getHeader(header: String): String? {
        return headers[header]
    }

    companion object {
        /**
         * Exposed as a static field so Java callers read HeaderMap.EMPTY without going through
         * Companion.
         */
        @JvmField
        val EMPTY = HeaderMap(emptyMap())
    }

}
