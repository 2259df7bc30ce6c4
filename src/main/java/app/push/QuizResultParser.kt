/*
 * Parses a JSON string into a QuizResultModel through JsonConverter, as the last map step of
 * QuizSyncJob.sendNow.
 */
package app.push

import app.util.JsonConverter
import com.galmenia.cloudacademyapp.models.QuizResultModel

class QuizResultParser private constructor() : (String) -> QuizResultModel {
	companion object {
		val instance = QuizResultParser()
	}
	
	fun parseQuizResult(jsonString: String): QuizResultModel {
		// If fromJson returns null, !! throws a NullPointerException.
		return JsonConverter.fromJson(jsonString, QuizResultModel::class.java)!!
	}

	override fun invoke(jsonString: String): QuizResultModel {
		return parseQuizResult(jsonString)
	}
}
