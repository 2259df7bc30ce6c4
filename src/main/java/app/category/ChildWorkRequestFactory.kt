/*
 * Maps a category child to WorkManager input Data holding its id as text under "node", used for
 * ProductWorker jobs.
 */
package app.category

import androidx.work.Data
import app.push.SynchScheduler
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem

internal object ChildWorkRequestFactory: (ChildrenItem) -> Data {

    override fun invoke(children: ChildrenItem): Data = SynchScheduler.lazyInstance.buildInputData(
        "node" to children.id.toString()
    )
}
