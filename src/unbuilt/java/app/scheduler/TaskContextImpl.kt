package app.scheduler

/**
 * Task context with a fixed task mode and no work after a task.
 */
internal class TaskContextImpl(private val mode: Int) : TaskContext {
    /**
     * Always the mode fixed at construction.
     */
    override fun taskMode(): Int = mode

    override fun afterTask() {
        // No op
    }
}
