package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.logging.Logger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Innermost interceptor of the GraphQL client. GraphQL clients have no authenticator, so a failed
 * HTTP answer is logged here and passed on unchanged for the caller to handle.
 */
class GraphQLInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!response.isSuccessful) {
            Logger.warn("GraphQL ${request.url} answered HTTP ${response.code}")
        }
        return response
    }
}
