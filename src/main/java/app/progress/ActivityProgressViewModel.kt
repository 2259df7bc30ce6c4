/*
 * Tracks progress through an entity and one of its steps, reporting start and continue events and
 * mirroring them into the cached entity. A caller assigns mainEntity and stepEntity, then calls
 * resumeActivity, which sends a start event when the entity has no session and a continue event
 * otherwise. Each event body comes from buildEventParams and goes to SessionRequestBuilder, then
 * saveActivity writes it into mainEntity.session and re-caches the entity. startProgressTimer
 * marks the activity complete after five seconds, and onCleared disposes that timer.
 */
package app.progress

import io.reactivex.disposables.Disposable as ConfigSubscription
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.push.SessionRequestBuilder
import app.util.applyBackgroundSchedulers
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.LastActivity
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import com.galmenia.cloudacademyapp.logging.Logger

open class ActivityProgressViewModel(private val application: Application) : AndroidViewModel(application) {
  private var timerDisposable: ConfigSubscription? = null
  /**
   * Both must be assigned before any event method runs, because the event paths dereference them
   * and their compoundId ids with !!.
   */
  lateinit var stepEntity: Entity
  lateinit var mainEntity: Entity

  fun setTimerDisposable(disposable: ConfigSubscription?) {
    timerDisposable = disposable
  }

  fun hasMainEntity() = ::mainEntity.isInitialized

  open fun startProgressTimer() {
    timerDisposable = Observable.timer(5, TimeUnit.SECONDS)
      .applyBackgroundSchedulers()
      .subscribe {
        markActivityComplete()
      }
  }

  open fun markActivityComplete() {
    // Acts only when the session already has a last activity. That record is edited in place, so
    // the continue event reads progress 100, the entity's duration as time spent and activity end
    // 5.
    if (mainEntity.session?.lastActivity != null) {
      val timeSpent = mainEntity.duration!!.toInt()
      val lastActivity = mainEntity.session!!.lastActivity!!
      lastActivity.progress = 100
      lastActivity.timeSpent = timeSpent
      lastActivity.activityEnd = 5
      sendContinueEvent(mainEntity.session, mainEntity.session?.lastActivity?.activityStart)
    }
  }

  open fun resumeActivity() {
    if (mainEntity.session == null) {
      // With no session yet, the first event opens one with zero end, time and progress.
      sendStartEvent(0,0,0)
    } else{
      sendContinueEvent(mainEntity.session, mainEntity.session?.lastActivity?.activityStart)
    }
  }

  open fun sendContinueEvent(currentSession: Session?, lastActivityStart: Int?) {
    // Anonymous users send and cache nothing here, while the start path has no such check.
    if (PreferencesHelper.isUserAnonymous()) {
      return
    }
    val lastActivitySessionId = mainEntity.session?.id
    val lastActivityStepSessionId = mainEntity.session?.steps?.firstOrNull()?.id
    val lastActivityProgress = currentSession?.lastActivity?.progress ?: 0
    val lastActivityActivityEnd = currentSession?.lastActivity?.activityEnd ?: 0
    val lastActivityTimeSpent = currentSession?.lastActivity?.timeSpent?.toLong() ?: 0
    
    // Activity start is sent as 0 here. Progress, end and time spent fall back to 0 when the
    // session has no last activity.
    val body = buildEventParams(
      0,
      lastActivitySessionId,
      lastActivityStepSessionId,
      currentSession,
      lastActivityProgress,
      lastActivityActivityEnd,
      lastActivityTimeSpent
    )
    
    SessionRequestBuilder(application).saveContinueStep(
      mainEntity.compoundId!!.entityType!!,
      mainEntity.compoundId!!.entityId!!.toInt(),
      lastActivitySessionId,
      stepEntity.compoundId!!.entityId!!.toInt(),
      lastActivityStepSessionId,
      body
    )
    Logger.instance.log("DATA: sending continue event: %s", body.toString())
    saveActivity(body)
  }

  fun sendStartEvent(activityEnd: Int, timeSpent: Long, progress: Int) {
    // With no step session and no current session, completed in the body is true only when
    // progress is at least 100.
    val activeSessionId = mainEntity.session?.activeSessionId
    val body = buildEventParams(0, activeSessionId, null, null, progress, activityEnd, timeSpent)
    SessionRequestBuilder(application).saveStep(
      mainEntity.compoundId!!.entityType!!,
      mainEntity.compoundId!!.entityId!!.toInt(),
      stepEntity.compoundId!!.entityId!!.toInt(),
      body
    )
    Logger.instance.log("DATA: sending start event: %s", body.toString())
    saveActivity(body)
  }

  open fun buildEventParams(
    activityStart: Int,
    lastActivitySessionId: Any?,
    lastActivityStepSessionId: Int?,
    currentSession: Session?,
    lastActivityProgress: Int,
    lastActivityActivityEnd: Int,
    lastActivityTimeSpent: Long
  ): HashMap<String, Any> {
    val currentTime = System.currentTimeMillis() / 1000.0
    val isCurrentSessionCompleted = currentSession?.isCompleted ?: false

    // "completed" is only reported while the session is not yet marked as completed
    val params: HashMap<String, Any> = hashMapOf(
      "time_stamp" to currentTime,
      "time_spent" to lastActivityTimeSpent,
      "progress" to lastActivityProgress,
      "call_context" to "mobile",
      "activity_start" to activityStart,
      "activity_end" to lastActivityActivityEnd,
      "completed" to (lastActivityProgress >= 100 && !isCurrentSessionCompleted)
    )

    // Optional ids are added only when non-null, because the map's values are non-nullable Any.
    if (lastActivitySessionId != null) {
      params["active_session_id"] = lastActivitySessionId
    }

    if (lastActivityStepSessionId != null) {
      params["step_session_id"] = lastActivityStepSessionId
    }

    return params
  }

  open fun saveActivity(body: HashMap<String, Any>) {
    // Reads back the values buildEventParams put in. time_spent is a Long in the map and is
    // narrowed to Int here.
    val lastActivity = LastActivity(
      activityEnd = body["activity_end"] as Int?,
      callContext = body["call_context"].toString(),
      progress = body["progress"] as Int?,
      activityStart = body["activity_start"] as Int?,
      timeSpent = (body["time_spent"] as Long?)?.toInt()
    )
    
    // With no session yet, a new one is built around this activity, pointing at an entity that
    // carries only mainEntity's compoundId.
    val session = mainEntity.session ?: Session(
      lastActivity = lastActivity,
      entity = Entity(compoundId = mainEntity.compoundId)
    )
    
    // Steps are matched by entityId alone. A match gets its last activity replaced; otherwise a
    // new step session is appended.
    val existingStepSession = session.steps?.find { it?.entity?.compoundId?.entityId == stepEntity.compoundId!!.entityId }
    
    if (existingStepSession != null) {
      existingStepSession.lastActivity = lastActivity
    } else {
      // When steps is null, the safe call yields null, so no step session is recorded.
      session.steps = session.steps?.plus(
        Session(
          lastActivity = lastActivity,
          entity = stepEntity
        )
      )
    }
    
    // Store the updated session locally on the cached entity
    mainEntity.session = session
    NetworkService.instance.cacheEntityDetail(mainEntity, mainEntity.compoundId?.entityType!!)
  }

  override fun onCleared() {
    super.onCleared()
    timerDisposable?.dispose()
  }

  companion object {
  }
}
