/*
 * Builds network calls for entities: fetching a learning path by its id and starting a session for
 * an entity that already has one.
 */
package app.entity

import android.content.Context
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import app.push.SessionRequestBuilder
import io.reactivex.Observable

object EntityRepository {

    // Fetches Learning Paths from the Remote Source
    fun fetchLearningPath(courseId: String, forceNetwork: Boolean = false): Observable<Entity> {
        // The "lp" type selects learning paths; forceNetwork is passed straight to the network
        // service.
        return NetworkService.instance.fetchUserEntity("lp", courseId, forceNetwork)
    }

    fun startSessionRequest(context: Context?, entity: Entity): Observable<Session>? {
        // With no context, no request is built and the caller gets null.
        val context = context ?: return null
        // Throws a NullPointerException if the entity has no session or session id; every counter
        // starts at zero.
        val startSessionRequest = hashMapOf<String, Any>(
            "active_session_id" to entity.session?.id!!,
            "call_context" to "mobile",
            "time_spent" to 0,
            "progress" to 0,
            "activity_start" to 0,
            "activity_end" to 0
        )
        // Throws if the compound id, its type or its id is missing, and throws a
        // NumberFormatException if the id is not numeric.
        return SessionRequestBuilder(context).startSession(entity.compoundId?.entityType!!, entity.compoundId?.entityId?.toInt()!!, startSessionRequest)
    }
}
