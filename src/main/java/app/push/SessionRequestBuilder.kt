/*
 * Builds session-sync requests against the v3 sessions API and either stores them for later upload
 * or sends them at once through SessionSyncJob. Every method rewrites one shared payload field by
 * field, so calls on the same builder are not independent and a job always gets the state left by
 * the latest call. The extras carry operation, order and entity ids, which the job uses for file
 * names and upload order.
 */
package app.push

import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable

class SessionRequestBuilder(private val context : Context) {

    /**
     * Created once per builder and reused by every method; prepareStep leaves the method as it is,
     * so it relies on the POST set here or by an earlier call.
     */
    private val payload = SynchPayload(SynchPayload.Method.POST)

    fun  saveContinueStep(
            entityType: String,
            entityId: Int,
            entitySessionId: Int?,
            entityStepId: Int,
            entitySessionStepId: Int?,
            body: HashMap<String, Any>) {

                payload.method = SynchPayload.Method.POST
                // Only the base URL fills the %s and the ids are concatenated, e.g. type course,
                // id 5, step 9 gives api/v3/sessions/course/5/last/steps/9/last/.
                payload.url = String.format("%sapi/v3/sessions/" + entityType + "/" + entityId + "/last/steps/" + entityStepId + "/last/", "https://learning.example/")
                // A known session step id switches from the last session and step to the addressed
                // ones.
                if (entitySessionStepId != null) {
                    payload.url = String.format("%sapi/v3/sessions/" + entityType + "/" + entityId + "/" + entitySessionId + "/steps/" + entityStepId + "/" + entitySessionStepId + "/", "https://learning.example/")
                }

                payload.body = body
                // Order 1 sorts continue requests after start requests, which use order 0.
                payload.extra = hashMapOf("operation" to "continue", "order" to 1, "entityType" to entityType, "entityId" to entityId, "entityStepId" to entityStepId)

                val job = SessionSyncJob(context, payload)
                job.save()

    }

    fun startSession(entityType: String, entityId: Int, body: HashMap<String, Any>): Observable<Session> {
        payload.method = SynchPayload.Method.POST
        payload.url = String.format("%sapi/v3/sessions/" + entityType + "/" + entityId + "/", "https://learning.example/")
        payload.body = body
        payload.extra = hashMapOf("operation" to "start", "order" to 0, "entityType" to entityType, "entityId" to entityId)

        val job = SessionSyncJob(context, payload)
        return job.sendNow(true)
    }

    fun prepareStep(entityType: String, entityId: Int, entityStepId: Int, body: HashMap<String, Any>) {
        payload.url = String.format("%sapi/v3/sessions/" + entityType + "/" + entityId + "/steps/" + entityStepId + "/", "https://learning.example/")
        payload.body = body
        payload.extra = hashMapOf("operation" to "start", "order" to 0, "entityType" to entityType, "entityId" to entityId, "entityStepId" to entityStepId)
    }

    fun saveStep(entityType: String, entityId: Int, entityStepId: Int, body: HashMap<String, Any>) {
        prepareStep(entityType, entityId, entityStepId, body)
        SessionSyncJob(context, payload).save()
    }

    fun sendStep(entityType: String, entityId: Int, entityStepId: Int, body: HashMap<String, Any>): Observable<Session> {
        prepareStep(entityType, entityId, entityStepId, body)
        return SessionSyncJob(context, payload).sendNow(true)
    }
}
