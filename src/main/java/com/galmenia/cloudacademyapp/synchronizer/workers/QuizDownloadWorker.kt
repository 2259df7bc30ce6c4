/*
 * Downloads new quiz sessions for one quiz id from the network and stores each one in the Realm
 * database as a background job. createWork blocks on fetchSessions, which runs the study stream to
 * completion before the test stream starts. In both streams DataHelper reports how many sessions
 * each quiz config still needs, and each resulting id makes one createSessionWithMode call. Each
 * reply is then saved in its own transaction, tagged with the quiz config id and user id. Only
 * study saves update progress, and 100 is reported once everything is stored.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.core.util.Pair
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.quiz.Difficulty
import app.quiz.SessionType
import app.question.SessionWrapper
import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionCreationRequest
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.util.RxUtils
import io.reactivex.Observable
import io.reactivex.Single
import com.galmenia.cloudacademyapp.logging.Logger

class QuizDownloadWorker : RxWorker {

    /**
     * Kept so the DataHelper cache-count queries can be given a Context.
     */
    val context : Context;

    constructor(context: Context, workerParameters: WorkerParameters) :
            super(context, workerParameters) {
        this.context = context;
    }

    override fun createWork(): Single<Result> {
        return Single.create<Result> { emitter ->
            val quizId = inputData.getString("quiz_id")!!;
            fetchSessions(listOf(quizId))
                    .doOnError {
                        Logger.error(it)
                    }
                    .ignoreElements()
                    .blockingAwait()
            emitter.onSuccess(Result.success(Data.Builder().putInt("progress", 100).build()))
        }.onErrorReturn {
            Logger.error(it)
            Result.failure()
        }
    }

    /**
     * concat subscribes to the test stream only after the study stream completes, so study
     * sessions are always saved first.
     */
    fun fetchSessions(recommendedBatch: List<String>): Observable<Session> {
        return Observable.concat(
                fetchStudySessions(recommendedBatch),
                fetchTestSessions(recommendedBatch)
        )
    }

    private fun fetchTestSessions(recommendedBatch: List<String>): Observable<Session> {
        return Observable.fromIterable(recommendedBatch)
                .filter {
                    // -1 is passed as the difficulty for test sessions; quiz ids with a count of
                    // zero or less are dropped before any request is made.
                    DataHelper.getInstance().numberOfSessionToCache(context, it, SessionType.TEST, -1) > 0
                }
                .flatMap {
                    // The count is queried again here because filter only passes the id on, not
                    // the number.
                    val numberOfSessionToCache = DataHelper.getInstance().numberOfSessionToCache(context, it, SessionType.TEST, -1)
                    Observable.just(it).lift(RxUtils.repeatEach(numberOfSessionToCache))
                }
                .flatMap { quizConfigId ->
                    NetworkService
                            .instance
                            .createSessionWithMode(SessionType.TEST.path(), SessionCreationRequest(Integer.valueOf(quizConfigId!!)), true)
                            .map { Pair(it, quizConfigId) }
                }
                .map { obj ->
                    val db = DataHelper.getInstance().defaultInstance
                    db.beginTransaction()
                    // The session is built inside the open transaction, so copyToRealmOrUpdate and
                    // the commit store it as one unit.
                    val session = SessionWrapper(obj.first).finalizeSession(obj.first!!.certification_id)
                    session.title = obj.first?.title
                    // Stores the quiz config id string that produced the request, linking the
                    // saved session back to its quiz.
                    session.quizConfigID = obj.second
                    session.userID = PreferencesHelper.getUserId()
                    db.copyToRealmOrUpdate(session)
                    db.commitTransaction()
                    DataHelper.getInstance().closeInstance(db)
                    Logger.log("Saving session: %s - %s", obj.second, obj.first!!._id);
                    session
                }
    }

    private fun fetchStudySessions(recommendedBatch: List<String>): Observable<Session> {
        // Starts at 1 and is read before it is incremented, so the first saved session already
        // reports a nonzero share.
        var downloaded: Int = 1
        // Sums the cache counts over every difficulty and quiz id; for example, 4 sessions in
        // total gives progress 25, 50, 75 and 100. When the sum is zero no session reaches the
        // progress step, so the division never runs.
        val totalToCache = Difficulty.values().sumOf { difficulty -> recommendedBatch.sumOf { DataHelper.getInstance().numberOfSessionToCache(context, it, SessionType.STUDY, difficulty.ordinal) } }
        // flatMap merges the per-difficulty streams, so requests and saves for different
        // difficulties may interleave.
        return Observable.fromArray(*Difficulty.values())
                .flatMap { difficulty ->
                    Observable.fromIterable(recommendedBatch)
                            .filter {
                                DataHelper.getInstance().numberOfSessionToCache(context, it, SessionType.STUDY, difficulty.ordinal) > 0
                            }
                            .flatMap {
                                val numberOfSessionToCache = DataHelper.getInstance().numberOfSessionToCache(context, it, SessionType.STUDY, difficulty.ordinal)
                                // The per-difficulty count is handed to the RxUtils operator, and
                                // each id it emits becomes one study session request.
                                Observable.just(it).lift(RxUtils.repeatEach(numberOfSessionToCache))
                            }
                            .flatMap {
                                NetworkService
                                        .instance
                                        .createSessionWithMode(SessionType.STUDY.path(), SessionCreationRequest(Integer.valueOf(it!!), difficulty.ordinal), true)
                                        .map { result1 ->
                                            Pair(result1, it)
                                        }
                            }
                            .map { obj ->
                                // Progress is reported as a percentage of the number of study sessions to cache
                                var progress = ((downloaded / totalToCache.toFloat()) * 100).toInt()
                                // Progress is published before this session is written to the
                                // database.
                                setProgressAsync(Data.Builder().putInt("progress", progress).build())
                                downloaded++
                                val db = DataHelper.getInstance().defaultInstance
                                db.beginTransaction()
                                val session = SessionWrapper(obj.first).finalizeSession(obj.first!!.certification_id)
                                session.title = obj.first?.title
                                session.quizConfigID = obj.second
                                session.userID = PreferencesHelper.getUserId()
                                db.copyToRealmOrUpdate(session)
                                db.commitTransaction()
                                DataHelper.getInstance().closeInstance(db)
                                Logger.log("Saving session: %s - %s", obj.second, obj.first!!._id);
                                session
                            }
                }.doOnError{
                    Logger.error(it)
                }
    }

    companion object
}
