/*
 * Base for scheduler tasks. The no-argument constructor gives submission time 0 and
 * NonBlockingContext.
 */
package app.scheduler

import kotlin.PublishedApi
import kotlin.jvm.JvmField

@PublishedApi
internal abstract class SchedulerTask(
    @JvmField
    var submissionTime: Long,
    @JvmField
    var taskContext: TaskContext
) : Runnable {
    constructor() : this(0, NonBlockingContext)
}
