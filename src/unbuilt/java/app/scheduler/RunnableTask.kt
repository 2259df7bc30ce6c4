/*
 * Wraps a Runnable as a SchedulerTask that carries its submission time and task context.
 */
package app.scheduler

import ho.r0_2

import kotlin.jvm.JvmField

/**
 * Scheduler task that runs [block] and then notifies its [taskContext].
 */
internal class RunnableTask(
        @JvmField val block: Runnable,
        submissionTime: Long,
        taskContext: TaskContext
) : SchedulerTask(submissionTime, taskContext) {
    public override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    public override fun toString(): String =
            "Task[${r0_2.a(block)}@${r0_2.b(block)}, $submissionTime, $taskContext]"
}
