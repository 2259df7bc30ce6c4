/*
 * Persists session payloads as files in a dedicated folder and uploads them, either in bulk or as
 * one immediate request. save writes a payload under a name built from its extras, so a later save
 * with the same type, ids, order and operation replaces the earlier file. sendAll replays the
 * stored files in order and deletes those whose outcome counts as final, while sendNow sends the
 * job's own payload and parses the session from the reply.
 */
package app.push

import android.content.Context
import app.util.JsonConverter
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import com.galmenia.cloudacademyapp.networking.response.v3.SessionResponse
import com.galmenia.cloudacademyapp.synchronizer.base.BaseJob
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable
import io.reactivex.rxkotlin.toObservable
import java.io.File

class SessionSyncJob(private val context: Context, payload: SynchPayload?): BaseJob(payload) {

    private val rootFolder = getFolder(context, "CASESSION", true)

    override val allFilesCount: Int get() =
            rootFolder.listFiles().size

    /**
     * Absent extras print as null, e.g. a start for course 5 gives course-5-null-0-start.
     */
    private fun buildFileName() = java.lang.String.format("%s-%d-%d-%d-%s",
            payload?.extra?.get("entityType"),
            payload?.extra?.get("entityId"),
            payload?.extra?.get("entityStepId"),
            payload?.extra?.get("order"),
            payload?.extra?.get("operation"))

    override fun save() {
        val fileName = buildFileName()
        File(rootFolder,fileName).writeText(serializePayload())
    }

    override fun   sendAll(): Observable<Boolean> =
            rootFolder.listFiles().toObservable()
            .map { it to deserializePayload(it.readText()) }
            .sorted { left, right ->
                (left.second?.extra?.get("order") as? Int ?: Int.MAX_VALUE)
                        .compareTo(right.second?.extra?.get("order") as? Int ?: Int.MAX_VALUE)
            }
            .filter { it.second != null }
            .map { it.first to createRequest(it.second!!).blockingFirst() }
            .toList()
            // drop the whole batch when every request failed with a 500
            .flattenAsObservable { if (it.any { it.second.code() != 500 }) it else emptyList() }
            // success or client error: the stored request is done with
            .filter { it.second.isSuccessful || it.second.code() in 400..500 }
            .map {
                // Files are deleted on success or on codes 400 through 500, and a 500 is only
                // removed when another request in the batch got a different code.
                currentlyUploaded++
                it.first.delete()
            }

    /**
     * With returnsError false an unsuccessful response is dropped, so the observable completes
     * without emitting a session.
     */
    fun sendNow(returnsError: Boolean): Observable<Session> =
            Observable.just(payload)
            .flatMap { createRequest(it) }
            .filter { it.isSuccessful || returnsError }
            .map { it.body()?.string() }
            .map { JsonConverter.fromJson(it, SessionResponse::class.java) }
            .map { it.session }

}
