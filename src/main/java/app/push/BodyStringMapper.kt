/*
 * Reads the whole body of a Retrofit response as a string, as a function object for stream map
 * steps.
 */
package app.push

import okhttp3.ResponseBody
import retrofit2.Response

class BodyStringMapper private constructor() : (Response<ResponseBody>) -> String? {
	companion object {
		val instance = BodyStringMapper()
	}
	
	fun extractBodyString(response: Response<ResponseBody>): String? {
		// Retrofit gives no body for unsuccessful responses, so this returns null. string()
		// consumes the body, so it can be read only once.
		return response.body()?.string()
	}

	override fun invoke(response: Response<ResponseBody>): String? {
		return extractBodyString(response)
	}
}
