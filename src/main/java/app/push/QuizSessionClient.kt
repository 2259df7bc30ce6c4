/*
 * Builds quiz session requests on one shared SynchPayload. Delete and submit are sent at once
 * through QuizSyncJob.sendNow, which also gathers answers saved earlier for that session.
 * saveAnswer only writes its payload to disk.
 */
package app.push

import android.content.Context
import app.util.DateUtils as DateUtils2
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable

class QuizSessionClient(private val context: Context?) {
	/**
	 * Shared across calls, and each method overwrites only the fields it sets. For example,
	 * deleteExamSession keeps whatever body the previous call left.
	 */
	private val payload = SynchPayload(SynchPayload.Method.POST)
	
	fun deleteExamSession(examSession: Int): Observable<QuizResultModel>? {
			// Without a context, no request is built and null is returned.
			context ?: return null
			payload.method = SynchPayload.Method.DELETE
			payload.url = "%sapi/quiz/sessions/exam/$examSession/".format("https://learning.example/")
			payload.extra = hashMapOf("quiz_session" to examSession)
			// The session number is the file name prefix under which saveAnswer stored this
			// session's answers.
			return QuizSyncJob(context, payload).sendNow(examSession.toString())
	}
	
	fun submitExam(examSession: Int): Observable<QuizResultModel>? {
			context ?: return null
			payload.method = SynchPayload.Method.PUT
			payload.url = "%sapi/quiz/sessions/exam/$examSession/submit/".format("https://learning.example/")
			payload.body = hashMapOf("action" to "answer")
			payload.extra = hashMapOf("quiz_session" to examSession)
			return QuizSyncJob(context, payload).sendNow(examSession.toString())
	}
	
	fun saveAnswer(examSession: Int,
	               questionId: Int,
	               sdate: String?,
	               fdate: String?,
	               answerIds: List<Int>
	) {
			context ?: return
			
			// An empty answer list saves nothing.
			if (answerIds.isEmpty()) return
			
			// Defaults are in seconds: start is now and end is 30 s later. For example, 1,000,000
			// ms gives 1000.0 and 1030.0.
			var startDate: Double = System.currentTimeMillis() / 1e3
			var endDate: Double = (System.currentTimeMillis() + 30000) / 1e3
			
			// Both dates are needed. If only one is given, both defaults stay.
			if (sdate != null && fdate != null) {
				startDate = (DateUtils2.parseDate(sdate).time / 1e3)
				endDate = (DateUtils2.parseDate(fdate).time / 1e3)
			}
			
			payload.method = SynchPayload.Method.POST
			payload.url = "%sapi/quiz/sessions/exam/$examSession/$questionId/".format("https://learning.example/")
			
			// buildFileName reads quiz_session and question_id, and sendNow reads sdate and fdate
			// back from stored files.
			payload.extra = hashMapOf(
				"sdate" to startDate,
				"fdate" to endDate,
				"quiz_session" to examSession,
				"question_id" to questionId,
			)
			
			payload.body = hashMapOf(
				"action" to "answer",
				"sdate" to startDate,
				"fdate" to endDate,
				"answer_ids" to answerIds,
			)
			
			// Written to disk only, to be sent later by sendNow or sendAll.
			QuizSyncJob(context, payload).save()
	}
}
