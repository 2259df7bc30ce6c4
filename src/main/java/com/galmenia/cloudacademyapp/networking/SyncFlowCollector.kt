package com.galmenia.cloudacademyapp.networking

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/** Awaits each queued job in turn, consuming the channel. */
internal class SyncFlowCollector(
    private val channel: Channel<Deferred<*>>
) {
    /**
     * Returns once the channel closes, and a failed await cancels the channel and rethrows.
     */
    suspend operator fun invoke() {
        channel.consumeEach { it.await() }
    }
}
