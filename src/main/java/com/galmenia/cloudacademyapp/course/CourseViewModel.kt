/*
 * Loads a course and one of its lectures for a screen that tracks activity progress. loadCourse
 * and loadLecture fetch entities through NetworkService. They keep their subscriptions so
 * onCleared can dispose them, and both send failures to stateLiveData. When a lecture arrives,
 * applyCourseAndLecture pairs it with the current entity as the inherited main and step entities.
 * markActivityComplete then writes full progress into those same entities.
 */
package com.galmenia.cloudacademyapp.course

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.ProgressData
import app.error.ApiError
import com.galmenia.cloudacademyapp.logging.Logger
import app.progress.ActivityProgressViewModel
import io.reactivex.disposables.Disposable

class CourseViewModel(course: Entity, app: Application) : ActivityProgressViewModel(app) {
    val courseLiveData = MutableLiveData<Entity>()
    val stateLiveData = MutableLiveData<ApiError>()

    /**
     * Kept so onCleared can dispose each request if the model is cleared before it finishes.
     */
    private var lectureSubscription: Disposable? = null
    private var courseSubscription: Disposable? = null

    /**
     * Starts as the constructor course and is replaced by a successful loadCourse. loadLecture
     * pairs whichever value it holds when the lecture arrives.
     */
    var entity: Entity = course

    /**
     * A null id does nothing. Success replaces entity and mainEntity and posts nothing. Failure goes to
     * stateLiveData.
     */
    fun loadCourse(entityId: String?) {
        entityId?.run {
            courseSubscription = NetworkService.instance
                    .fetchUserEntity(StripeType.COURSE.toString(), entityId, false)
                    .subscribe({ courseEntity: Entity ->
                        entity = courseEntity
                        mainEntity = courseEntity
                    }, { throwable: Throwable ->
                        Logger.d(throwable)
                        stateLiveData.setValue(ApiError.ThrowableError(throwable))
                    })
        }
    }


    /**
     * A null id does nothing. On success the lecture goes to courseLiveData, then it is paired
     * with entity. Failures go to stateLiveData.
     */
    fun loadLecture(entityId: String?) {
        entityId?.run {
            lectureSubscription =
                    NetworkService.instance
                            .fetchLectureEntity(entityId, false)
                            .subscribe({ lecture: Entity ->
                                courseLiveData.setValue(lecture)
                                applyCourseAndLecture(entity, lecture)
                            }, { throwable: Throwable ->
                                Logger.d(throwable)
                                stateLiveData.setValue(ApiError.ThrowableError(throwable))
                            })
        }

    }

    /**
     * The main and step entities are set before resumeActivity and startProgressTimer are called,
     * so both calls run with this pair in place.
     */
    fun applyCourseAndLecture(course: Entity, lecture: Entity) {
        mainEntity = course
        stepEntity = lecture
        resumeActivity()
        startProgressTimer()
    }

    override fun onCleared() {
        super.onCleared()
        lectureSubscription?.dispose()
        courseSubscription?.dispose()
    }

    /**
     * Returns without changes unless the session has a lastActivity. stepEntity.duration must also
     * be non-null, or the !! below throws.
     */
    override fun markActivityComplete() {
        val session = mainEntity.session
        if (session?.lastActivity == null) {
            return
        }
        val progress = 100
        val duration = stepEntity.duration
        val timeSpent = duration!!.toInt()
        mainEntity.session?.lastActivity!!.run {
            this.progress = progress
            this.timeSpent = timeSpent
            this.activityEnd = 5
        }
        // Finds the step of mainEntity whose entity id matches stepEntity's and marks it 100
        // percent complete.
        mainEntity.steps?.find {
            it?.compoundId?.entityId == stepEntity.compoundId?.entityId
        }?.run {
            this.progress = ProgressData(progressCompleteness = 100.0)
        }
        sendContinueEvent(mainEntity.session, mainEntity.session?.lastActivity?.activityStart)
    }

    override fun resumeActivity() {
        sendStartEvent(1, 1L, 1)
    }


    class CourseViewModelFactory(private val course: Entity, private val app: Application) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds a CourseViewModel from the stored course and app,
         * with an unchecked cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseViewModel(course, app) as T
        }
    }
}
