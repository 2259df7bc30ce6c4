package com.galmenia.cloudacademyapp.networking

import androidx.work.WorkInfo
import java.util.Collections

/**
 * Maps any error to an empty WorkInfo list, discarding the throwable.
 */
internal object EmptyWorkInfoFallback : (Throwable) -> List<WorkInfo> {
    override fun invoke(it: Throwable): List<WorkInfo> = Collections.emptyList()
}
