/*
 * Blocks to fetch the WorkInfos tagged workName and returns them only once the first has succeeded
 * or failed, so a cancelled or running first gives null.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.work.WorkInfo
import androidx.work.WorkManager

internal class WorkInfoFilter(private val workName: String) : (Long) -> List<WorkInfo>? {
    override fun invoke(it: Long): List<WorkInfo>? =
        WorkManager.getInstance()
            .getWorkInfosByTag(workName)
            .get()
            .takeIf { infos ->
                listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED)
                    .contains(infos.first().state)
            }
}
