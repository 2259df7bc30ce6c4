package app.response

import d3.h_2
import okhttp3.Response

/**
 * Holds a copy of a [Response] without the body itself, and without the body for the cache and
 * network responses.
 *
 * @property response The sanitized response.
 */
class ResponseContextElement(response: Response) : h_2.c_2 {
    /**
     * The body is stripped once, here at construction, so this element never keeps a response
     * body.
     */
    private val response: Response = sanitizeResponse(response)

    override val key: h_2.d_2<*> = Key

    /**
     * Recurses into the cache and network responses, so every nested response is rebuilt without a
     * body too.
     */
    private fun sanitizeResponse(response: Response): Response {
        val builder = response.newBuilder()

        if (response.body != null) {
            builder.body(null)
        }

        response.cacheResponse
            ?.let { builder.cacheResponse(sanitizeResponse(it)) }

        response.networkResponse
            ?.let { builder.networkResponse(sanitizeResponse(it)) }

        return builder.build()
    }

    /**
     * The key of the [ResponseContextElement].
     */
    companion object Key : h_2.d_2<ResponseContextElement> {
        /**
         * Lets Java callers read ResponseContextElement.KEY as a static field.
         */
        @JvmField
        val KEY: Key = Key
    }
}
