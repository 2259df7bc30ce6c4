package app.scheduler

import mo.s_2

/**
 * Queue of [SchedulerTask]s.
 */
internal class TaskQueue : s_2<SchedulerTask>(false)
