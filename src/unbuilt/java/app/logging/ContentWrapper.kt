package app.logging

import em.b_2
import em.k_2
import em.v_2
import fm.c_2
import io.ktor.utils.io.g_2

/**
 * Read-channel content that keeps the original content's metadata
 * but serves its body from [channel].
 */
class ContentWrapper(
    private val originalContent: c_2,
    private val channel: g_2
) : c_2.c_3() {
    /**
     * Metadata is copied once at construction, so later changes on originalContent are not seen.
     */
    private val contentType: b_2? = originalContent.b()
    private val contentLength: Long? = originalContent.a()
    private val headers: v_2? = originalContent.d()
    private val trailers: k_2? = originalContent.c()

    override fun a(): Long? = contentLength
    override fun b(): b_2? = contentType
    override fun c(): k_2? = trailers
    override fun d(): v_2? = headers
    /**
     * The body comes from channel, never from originalContent.
     */
    override fun e(): g_2 = channel
}
