package app.quiz

import com.galmenia.cloudacademyapp.models.Session

/**
 * Outcome of creating or fetching a quiz session: the stored session, or the failure.
 */
interface SessionListener {
    fun onSessionReady(session: Session)
    fun onSessionError(error: Throwable)
}
