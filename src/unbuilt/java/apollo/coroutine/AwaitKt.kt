/*
 * Suspends a coroutine on an Apollo call: await enqueues it, resumes with the response or throws
 * the failure, and cancels the call when the coroutine is cancelled.
 */
package apollo.coroutine

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> ApolloCall<T>.await() = suspendCancellableCoroutine<Response<T>> { c ->
    c.invokeOnCancellation { this.cancel() }
    enqueue(object : ApolloCall.Callback<T>(){
        // Only the first callback resumes the continuation; a second resume would throw.
        private val resumed = AtomicBoolean(false)
        override fun onFailure(e: ApolloException) {
            if (! resumed.getAndSet(true)){
                c.resumeWithException(e)
            }  }

        override fun onResponse(response: Response<T>) {
            if (!resumed.getAndSet(true)){
                c.resume(response)
            }
        }
    })
}
