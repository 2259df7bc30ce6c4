/*
 * Defines how session details are published, and fetches the implementation registered with the
 * default Firebase app.
 */
package firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

internal interface SessionFirelogPublisher {

    fun publishSessionDetails(sessionDetails: SessionDetails)

    companion object {
        // The getter repeats this lookup on every read.
        val publisher: SessionFirelogPublisher
            get() = Firebase.app.get(SessionFirelogPublisher::class.java)
    }
}
