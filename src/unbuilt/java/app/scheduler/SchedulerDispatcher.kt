/*
 * A coroutine dispatcher over one TaskScheduler, built at construction from the four constructor
 * values. J dispatches plainly and Q as a tail dispatch.
 */
package app.scheduler

import ho.p1_2
import kotlin.coroutines.CoroutineContext

internal open class SchedulerDispatcher(
        private val corePoolSize: Int,
        private val maxPoolSize: Int,
        private val idleWorkerKeepAliveNs: Long,
        private val schedulerName: String
) : p1_2() {
    private var scheduler: TaskScheduler = createScheduler()

    private fun createScheduler() = TaskScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    override fun J(context: CoroutineContext, block: Runnable): Unit = scheduler.dispatch(block)
    override fun Q(context: CoroutineContext, block: Runnable): Unit = scheduler.dispatch(block, tailDispatch = true)

    /**
     * Lets callers such as IoDispatcher choose their own task context and tail flag, where J and Q
     * use the scheduler's defaults.
     */
    internal fun submitTask(block: Runnable, context: TaskContext, tailDispatch: Boolean) = scheduler.dispatch(block, context, tailDispatch)
}
