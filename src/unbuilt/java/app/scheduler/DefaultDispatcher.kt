package app.scheduler

import ho.j0_2
import mo.o_2

/**
 * Shared default dispatcher backed by the task scheduler. It cannot be closed.
 */
internal object DefaultDispatcher : SchedulerDispatcher(
    CORE_POOL_SIZE,
    MAX_POOL_SIZE,
    IDLE_WORKER_KEEP_ALIVE_NS,
    SCHEDULER_NAME
) {
    /**
     * Any parallelism at or above the core pool size gets this same shared object; only smaller
     * values reach the superclass.
     */
    override fun W(parallelism: Int): j0_2 {
        o_2.a(parallelism)
        if (parallelism >= CORE_POOL_SIZE) return this
        return super.W(parallelism)
    }

    override fun close(): Unit = throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    override fun toString(): String = "Dispatchers.Default"
}
