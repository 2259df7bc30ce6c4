package app.error

import app.error.ErrorEntry
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

object ErrorMessages {

    fun buildErrorMessage(errors: List<ErrorEntry>): String {
        val errs = errors
        // Returns "" rather than a partial list when any entry has an empty message.
        if (errs.isEmpty() || !errs.all { it.message.isNotEmpty() }) return ""
        val builder = StringBuilder("Found ${errs.size} error(s): \n")
        for (i in errs.indices) {
            val error = errs[i]
            builder.append("${error.message} - ${error.details
                .joinToString(transform = { it.toString() })}"
            )
        }
        return builder.toString()
    }

    fun extractHttpErrorMessage(httpException: HttpException): String {
        // A missing response or body parses as "{}", and a body that is not a JSON object (a
        // plain text or HTML error page) as an empty object, so the defaults below apply.
        val errorMessage = httpException.response()?.errorBody()?.string() ?: "{}"
        val jsonObj = try { JSONObject(errorMessage) } catch (e: JSONException) { JSONObject() }
        // "message" wins over "detail"; for example, {"detail":"x"} yields "x".
        return jsonObj.optString("message", jsonObj.optString("detail", "Empty network error description"))
    }
}
