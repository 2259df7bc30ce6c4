/*
 * Turns bookmark, feedback and report actions on an entity into POST or DELETE requests and queues
 * each one with FeedbackUploadJob.save for later upload. A single SynchPayload is kept for the
 * whole instance: each public method overwrites its method, url and body and then hands that same
 * object to a new job, so each call replaces everything the previous call set.
 */
package app.push

import android.content.Context
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload

/**
 * Builds bookmark, feedback and report requests and hands them to [FeedbackUploadJob], which stores them for upload.
 */
class EntityActionSynchronizer(private val context: Context) {

    /**
     * Shared by every call, so each method sets all the fields it needs before saving, because the
     * previous call's values are still in it.
     */
    private val payload = SynchPayload(SynchPayload.Method.POST)

    fun addBookmark(
        entityType: String,
        entityId: Int,
        context: String,
        entitySessionId: String?
    ) {
        payload.method = SynchPayload.Method.POST
        payload.url = "https://backend.example/api/v3/bookmarks/default/${entityType}/${entityId}/"
        payload.body = hashMapOf(
            "context" to context
        )

        // The session id goes into the body only when one is given, on top of the map built just
        // above.
        if (entitySessionId != null) {
            payload.body?.put("entity_session_id", entitySessionId)
        }

        // this.context is needed here because the String parameter named context hides the Android
        // Context field.
        FeedbackUploadJob(this.context, payload).save()
    }

    fun sendFeedback(
        entityType: String,
        entityId: Int,
        entitySessionId: String,
        like: Boolean,
        entityContextId: String?,
        entityContextType: String?
    ) {
        payload.method = SynchPayload.Method.POST
        payload.url = "https://backend.example/api/v3/feedback/$entityType/$entityId/"

        // like=true gives rating "5"; like=false makes valueIfTrue return null, so the elvis falls
        // back to "1".
        payload.body = hashMapOf<String, Any>(
            "context" to CLIENT_SCOPE,
            "entity_session_id" to entitySessionId,
            "rating" to (like.valueIfTrue("5") ?: "1")
        ).apply {
            // Both context fields are sent together or not at all, so one without the other is
            // left out.
            if (entityContextId != null && entityContextType != null) {
                put("context_entity_type", entityContextType)
                put("context_entity_id", entityContextId)
            }
        }

        FeedbackUploadJob(context, payload).save()
    }

    fun sendReport(
        entityType: String,
        entityId: Int,
        comment: String,
        entitySessionId: String,
        category: Int,
        entityContextId: String?,
        entityContextType: String?
    ) {
        payload.method = SynchPayload.Method.POST
        payload.url = "https://backend.example/api/v3/reports/$entityType/$entityId/"

        payload.body = hashMapOf<String, Any>(
            "context" to CLIENT_SCOPE,
            "comment" to comment,
            "entity_session_id" to entitySessionId,
            "report_category" to category,
            "scope" to hashMapOf<String, Any>("JSON" to true),
        ).apply {
            if (entityContextId != null && entityContextType != null) {
                put("context_entity_type", entityContextType)
                put("context_entity_id", entityContextId)
            }
        }

        FeedbackUploadJob(context, payload).save()
    }

    fun removeBookmark(entityType: String, entityId: Int) {
        payload.method = SynchPayload.Method.DELETE
        // A DELETE carries no body, and clearing it keeps the previous call's body from going out
        // with it.
        payload.body = null
        payload.url = "https://backend.example/api/v3/bookmarks/default/${entityType}/${entityId}/"
        FeedbackUploadJob(context, payload).save()
    }

    /**
     * Gives t when the receiver is true and null otherwise, so callers supply the false case with
     * ?:.
     */
    private fun <T> Boolean.valueIfTrue(t: T): T? {
        return if (this) t else null
    }

    companion object {
        val courseType  = "course"
        val quizType  = "quiz"
        val questionType  = "question"
        val explanationType  = "explanation"
        private const val CLIENT_SCOPE = "mobile-android"

        /** The context value a bookmark is saved with: the same client scope as feedback and reports. */
        fun defaultContext(): String = CLIENT_SCOPE
    }
}
