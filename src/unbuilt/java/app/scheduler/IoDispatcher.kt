/*
 * Runs no threads of its own. J and Q hand blocks to the DefaultDispatcher scheduler tagged
 * BlockingContext, and only Q marks them as tail dispatch. W keeps this object for any parallelism
 * at or above MAX_POOL_SIZE.
 */
package app.scheduler

import ho.j0_2

import kotlin.coroutines.CoroutineContext

import mo.o_2

/**
 * Dispatches blocks onto the [DefaultDispatcher] scheduler with the blocking task context.
 */
internal object IoDispatcher : j0_2() {

    override fun J(context: CoroutineContext, block: Runnable) {
        DefaultDispatcher.submitTask(block, BlockingContext, false)
    }

    override fun Q(context: CoroutineContext, block: Runnable) {
        DefaultDispatcher.submitTask(block, BlockingContext, true)
    }

    override fun W(parallelism: Int): j0_2 {
        o_2.a(parallelism)
        if (parallelism >= MAX_POOL_SIZE) return this
        return super.W(parallelism)
    }
}
