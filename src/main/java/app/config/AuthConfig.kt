package app.config

import app.error.ApiError
import app.error.Result2
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.fetcher.ApolloResponseFetchers
import com.auth0.android.Auth0
import com.auth0.android.request.DefaultClient
import com.auth0.android.request.NetworkingClient
import com.auth0.android.request.RequestOptions
import com.auth0.android.request.ServerResponse
import com.galmenia.cloudacademyapp.networking.NetworkService
import io.reactivex.Observable
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.HttpUrl.Companion.toHttpUrl
import kotlin.coroutines.resume

/**
 * The GraphQL client of the platform and the Auth0 account the app signs in with. Requests go
 * through the platform's OkHttp client for GraphQL, so they carry the user's token.
 */
object AuthConfig {

    // Placeholder: the tree names no GraphQL endpoint; this is the platform host with a graphql path.
    private const val GRAPHQL_URL = "https://platform.example/graphql/"

    // Placeholders: the tree names no Auth0 tenant; the platform host stands in for its domain.
    private const val AUTH0_CLIENT_ID = "YOUR_AUTH0_CLIENT_ID"
    private const val AUTH0_DOMAIN = "platform.example"

    private val client: ApolloClient by lazy {
        ApolloClient.builder()
            .serverUrl(GRAPHQL_URL)
            .okHttpClient(NetworkService.instance.buildOkHttpClient(ApiMode.GRAPHQL))
            .build()
    }

    /**
     * Its calls go through the api.base setting like the app's other HTTP clients.
     */
    private val account: Auth0 by lazy {
        Auth0(AUTH0_CLIENT_ID, AUTH0_DOMAIN).apply {
            val client = DefaultClient()
            networkingClient = object : NetworkingClient {
                override fun load(url: String, options: RequestOptions): ServerResponse =
                    client.load(ApiBase.rewrite(url.toHttpUrl()).toString(), options)
            }
        }
    }

    /**
     * The Auth0 account, as the web login and logout take it.
     */
    val context: Auth0
        get() = account

    fun auth0(): Auth0 = account

    /**
     * The Auth0 account, as the authentication API client takes it.
     */
    fun config(): Auth0 = account

    fun <D : Operation.Data, T, V : Operation.Variables> execute(query: Query<D, T, V>): Observable<Response<T>> =
        client.query(query).toObservable()

    /**
     * cacheFirst answers from the cache when it holds this query's result.
     */
    fun <D : Operation.Data, T, V : Operation.Variables> query(
        query: Query<D, T, V>,
        cacheFirst: Boolean = false
    ): Observable<Response<T>> {
        var call = client.query(query)
        if (cacheFirst) call = call.responseFetcher(ApolloResponseFetchers.CACHE_FIRST)
        return call.toObservable()
    }

    /**
     * A response with GraphQL errors or without data is a failure.
     */
    suspend fun <D : Operation.Data, T, V : Operation.Variables> execute(mutation: Mutation<D, T, V>): Result2<T> =
        suspendCancellableCoroutine { continuation ->
            val call = client.mutate(mutation)
            call.enqueue(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    val data = response.data
                    val errors = response.errors
                    continuation.resume(
                        when {
                            !errors.isNullOrEmpty() -> Result2.Failure(ApiError.MessageError(errors.first().message))
                            data == null -> Result2.Failure(ApiError.MessageError("Empty response"))
                            else -> Result2.Success(data)
                        }
                    )
                }

                override fun onFailure(e: ApolloException) {
                    continuation.resume(Result2.Failure(ApiError.ThrowableError(e)))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }

    private fun <T> ApolloCall<T>.toObservable(): Observable<Response<T>> =
        Observable.create { emitter ->
            enqueue(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    emitter.onNext(response)
                    emitter.onComplete()
                }

                override fun onFailure(e: ApolloException) {
                    emitter.tryOnError(e)
                }
            })
            emitter.setCancellable { cancel() }
        }
}
