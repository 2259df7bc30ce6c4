/*
 * Keeps quiz payloads as files in the CAQUIZ folder, named after session and question. sendAll
 * uploads every stored file and deletes the accepted ones. sendNow folds the stored answers for
 * one session into the current payload body and sends it. If the response is accepted, it removes
 * those files and parses the result.
 */
package app.push

import android.content.Context
import io.reactivex.rxkotlin.toObservable
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.synchronizer.base.BaseJob
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File

class QuizSyncJob(private val context: Context, payload: SynchPayload?) : BaseJob(payload) {
	companion object

	private val rootFolder = getFolder(context, "CAQUIZ", true)
	
	override val allFilesCount get() = rootFolder.listFiles().size
	
	override fun save() {
		val fileName = buildFileName()
		// Saving the same session and question again overwrites the file, so only the latest
		// answer is kept.
		File(rootFolder, fileName).writeText(serializePayload())
	}
	
	/**
	 * Each emitted Boolean is the delete result of an accepted file. Rejected files stay for a
	 * later run.
	 */
	override fun sendAll(): Observable<Boolean> {
		return rootFolder.listFiles().toObservable()
			.map { it to deserializePayload(it.readText()) }
			.filter(NonNullPayloadFilter.instance)
			.map { (file, payload) ->
				var response: Response<ResponseBody>? = null
				// Blocks the calling thread until each file's request answers.
				createRequest(payload!!).blockingFirst()?.also {
					response = it
				}
				file to response
			}
			.filter(PairResponseAcceptFilter.instance)
			.map {
				currentlyUploaded++
				it.first.delete()
			}
	}
	
	fun sendNow(filename: String): Observable<QuizResultModel> {
		// The trailing dash keeps session 12 from matching file 123-5.
		val remainingData = rootFolder.listFiles()
			.filter { it?.isFile == true && it.nameWithoutExtension.startsWith("$filename-") }
			.map { deserializePayload(it.readText()) }
			.filter { it != null && it.body?.get("answer_ids") != null }
			.map {
				hashMapOf(
					"question_id" to it?.extra?.get("question_id"),
					"answer_ids" to it?.body?.get("answer_ids") as List<*>,
					"sdate" to it?.extra?.get("sdate"),
					"fdate" to it?.extra?.get("fdate")
				)
			}
			.toList()
		
		if (remainingData.isNotEmpty()) {
			// If the payload has no body, the stored answers are not sent.
			payload?.body?.put("answers", remainingData)
		}
		
		return Observable
			.just(payload)
			.flatMap { createRequest(it) }
			.filter(ResponseAcceptFilter.instance)
			.doOnNext { deleteFilesWithPrefix("$filename-") }
			.map(BodyStringMapper.instance)
			.map(QuizResultParser.instance)
	}
	
	private fun buildFileName(): String {
		val quizSession = payload?.extra?.get("quiz_session")
		val questionId = payload?.extra?.get("question_id")
		// For example, session 12 and question 5 give 12-5, and a missing value gives the text
		// null.
		return String.format("%s-%s", quizSession, questionId)
	}
	
	private fun deleteFilesWithPrefix(tag: String) {
		rootFolder.listFiles().toObservable()
			.filter(PrefixMatcher(tag))
			.forEach(FileDeleter.instance)
	}
}
