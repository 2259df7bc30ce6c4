/*
 * Predicate over file and response pairs that accepts a response that succeeded or carries status
 * code 401 through 498.
 */
package app.push

import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File

class PairResponseAcceptFilter private constructor() : (Pair<File, Response<ResponseBody>?>) -> Boolean {
	companion object {
		val instance = PairResponseAcceptFilter()
	}
	
	fun isSuccessOrClientError(pair: Pair<File, Response<ResponseBody>?>): Boolean {
		// A null response makes !! throw. For example, 404 passes, while 400, 499 and 500 fail.
		return pair.second!!.isSuccessful || pair.second!!.code() in 401..498
	}

	override fun invoke(pair: Pair<File, Response<ResponseBody>?>): Boolean {
		return isSuccessOrClientError(pair)
	}
}
