package app.push

import android.content.Context
import com.galmenia.cloudacademyapp.synchronizer.base.BaseJob
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable
import io.reactivex.rxkotlin.toObservable
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FeedbackUploadJob(private val context: Context, payload: SynchPayload?) :
    BaseJob(payload) {

    val rootFolder =
        getFolder(context, "CAFEEDBACK", true)

    override val allFilesCount: Int get() {
        return rootFolder.listFiles().size
    }

    override fun save() {
        // The write runs later on the main dispatcher, so save returns before the file exists. The
        // payload is shared with the next call, which changes it, so it is serialised now; each
        // save gets a file of its own whose name sorts after the earlier saves', also within one
        // millisecond: the first free name counting up from the save time.
        val json = serializePayload()
        MainScope().launch {
            var time = System.currentTimeMillis()
            while (!File(rootFolder, "$time").createNewFile()) time++
            File(rootFolder, "$time").writeText(json)
        }
    }

    override fun sendAll(): Observable<Boolean> {
        // Sent in the order they were saved (the name starts with its save time).
        return rootFolder.listFiles().sortedBy { it.name }.toObservable()
            .map {
                return@map it to deserializePayload(it.readText())
            }
            .filter {
                // Files that fail to deserialize are skipped but not deleted.
                return@filter it.second != null
            }
            .map {
                // Blocks until this file's request answers.
                return@map it.first to createRequest(it.second!!).blockingFirst()
            }
            .filter {
                // Successes and statuses 400 to 500 inclusive delete the file. Any other status
                // keeps the file for the next sendAll, so 404 is deleted and 503 retried.
                return@filter it.second.isSuccessful || it.second.code() in 400..500
            }
            .map {
                    currentlyUploaded++
                    it.first.delete()
            }
    }

    companion object
}
