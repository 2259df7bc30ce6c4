/*
 * Adapts a u0_2 value into a ListenableFuture through CallbackToFutureAdapter. asListenableFuture
 * passes attachCompleter to getFuture, which registers one completion handler through s and
 * returns the tag.
 */
package g1

import androidx.concurrent.futures.CallbackToFutureAdapter
import g1.ListenableFuture
import ho.u0_2
import java.util.concurrent.CancellationException

fun <T> u0_2<T>.asListenableFuture(tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<T> =
    CallbackToFutureAdapter.getFuture { completer -> this.attachCompleter(tag, completer) }

private fun <T> u0_2<T>.attachCompleter(
    tag: Any?,
    completer: CallbackToFutureAdapter.Completer<T>,
): Any? {
    // Completes the future once the deferred value completes, fails or is cancelled.
    this.s { throwable ->
        if (throwable != null) {
            if (throwable is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(throwable)
            }
        } else {
            // With no throwable, the future completes with whatever j() returns.
            completer.set(this.j())
        }
    }
    return tag
}
