package app.config

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

/**
 * The setting api.base (a Java system property such as http://127.0.0.1:8089/) points every host
 * the app names at one server, paths kept. Unset, the app's own hosts stay.
 */
object ApiBase {
    val base: HttpUrl?
        get() = System.getProperty("api.base")?.toHttpUrlOrNull()

    fun rewrite(url: HttpUrl): HttpUrl =
        base?.let { url.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() } ?: url

    val interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().url(rewrite(chain.request().url)).build())
    }
}
