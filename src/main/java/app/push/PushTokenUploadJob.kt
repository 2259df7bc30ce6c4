package app.push

import android.annotation.SuppressLint
import android.content.Context
import com.galmenia.cloudacademyapp.synchronizer.base.BaseJob
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import io.reactivex.Observable
import java.io.File
import kotlin.coroutines.Continuation
import io.reactivex.rxkotlin.toObservable

/**
 * Uploads stored push token payloads.
 *
 * A stored payload is deleted once the platform answers with success or a client error;
 * other responses leave it in place.
 * */

class PushTokenUploadJob(private val context: Context, payload: SynchPayload?) : BaseJob(payload) {

    val rootFolder = getFolder(context, "CAPUSHTOKEN", true)

    @SuppressLint("CheckResult")
    override fun save() {
        MainScope().launch {
            val json = serializePayload()
            // The file name is fixed, so each save overwrites any payload still waiting in the
            // folder.
            val file = File(rootFolder, "ca_push_payload")
            file.writeText(json)
        }
    }

    override val allFilesCount: Int get() {
        // Counts every file in the folder, including payloads that fail to parse.
        return rootFolder.listFiles().size
    }

    /**
     * Requests run one file at a time and block. Unparseable files and other status codes stay on
     * disk. Codes 400 to 499 inclusive are deleted like successes, and each deletion emits its
     * result.
     */
    override fun sendAll(): Observable<Boolean> {
        return rootFolder.listFiles().toObservable()
            .map { Pair(it, deserializePayload(it.readText())) }
            .filter { it.second != null }
            .map { Pair(it.first, createRequest(it.second!!).blockingFirst()) }
            .filter { it.second.isSuccessful || it.second.code() in (400..499) }
            .map { currentlyUploaded++; it.first.delete() }
    }

    fun uploadPayload(payload: SynchPayload): Observable<Boolean> {
        return Observable.just(payload)
            .flatMap { createRequest(it) }
            .filter{
                // Emits true on success and false for codes 401 to 498. Other codes emit nothing.
                it.isSuccessful || (it.code()>=401 && it.code()<499)
            }
            .map { it.isSuccessful }
    }
}
