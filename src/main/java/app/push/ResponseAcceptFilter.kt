/*
 * Predicate that passes a Retrofit response that succeeded or has status code 401 through 498,
 * used by QuizSyncJob.sendNow.
 */
package app.push

import okhttp3.ResponseBody
import retrofit2.Response

class ResponseAcceptFilter private constructor() : (Response<ResponseBody>) -> Boolean {
	companion object {
		val instance = ResponseAcceptFilter()
	}
	
	fun isSuccessOrClientError(response: Response<ResponseBody>): Boolean {
		// For example, 403 passes, while 400, 499 and 500 are dropped.
		return response.isSuccessful || response.code() in 401..498
	}

	override fun invoke(response: Response<ResponseBody>): Boolean {
		return isSuccessOrClientError(response)
	}
}
