package app.response

import com.apollographql.apollo.api.ExecutionContext
import okhttp3.Response

/**
 * Holds a copy of a [Response] without the body itself, and without the body for the cache and
 * network responses.
 *
 * @property response The sanitized response.
 */
class ResponseContextElement(response: Response) : ExecutionContext.Element {
    /**
     * The body is stripped once, here at construction, so this element never keeps a response
     * body.
     */
    val response: Response = sanitizeResponse(response)

    override val key: ExecutionContext.Key<*> = Key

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
    companion object Key : ExecutionContext.Key<ResponseContextElement> {
        /**
         * Lets Java callers read ResponseContextElement.KEY as a static field.
         */
        @JvmField
        val KEY: Key = Key
    }
}
