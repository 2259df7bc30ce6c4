/*
 * Builds a SingleQuestion from JSON that is either a bare question object or a wrapper whose
 * "questions" array supplies the question. The tree is read once, and whether it has an "id" key
 * picks the branch that every later field lookup follows. The explanation and the answer list are
 * bound in separate passes through the shared JsonConverter mapper, and the results are put into
 * one SingleQuestion.
 */
package com.galmenia.cloudacademyapp.question.deserializers

import app.util.JsonConverter
import com.galmenia.cloudacademyapp.question.model.Explanation
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.galmenia.cloudacademyapp.search.SearchDeserializer
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class QuestionDeserializer : JsonDeserializer<SingleQuestion>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SingleQuestion {
        val codec = p?.codec
        val tree: JsonNode? = if (p != null && codec != null)
            codec.readTree(p) else null

        // The payload is either a single question or a wrapper holding a "questions" list
        val idFound = tree?.get("id")?.asText() != null

        // In the wrapper case only the first array element is used, and an empty array makes
        // first() throw NoSuchElementException.
        val questionNode = if (idFound) tree else tree?.get("questions")?.first()
        val questionId: Int? =
            if (idFound) tree?.get("id")?.asInt() else questionNode?.get("compound_id")?.get("entity_id")?.asInt()

        // A bare question has its "explanation" subtree bound, while in the wrapper case the whole
        // payload text is bound instead.
        val explanation = JsonConverter.mapper.readValue(
            if (idFound) tree?.get("explanation").toString() else tree.toString(),
            Explanation::class.java
        )
        // This overwrites the bound id with the top-level compound_id.entity_id, which is null
        // when that path is absent.
        if (!idFound) {
            explanation.questionId = tree?.get("compound_id")?.get("entity_id")?.asInt()
        }

        // A missing id or question node throws here through the !! checks, and an absent
        // correct_answers_count becomes -1.
        val question = SingleQuestion(
            id = questionId!!,
            description = questionNode!!.get("title").asText(),
            platform = questionNode["platform"]?.firstOrNull()?.asText(),
            domains = questionNode["domain"]?.map { it.asText() },
            difficulty = questionNode["difficulty_label"]?.asText(),
            answers = JsonConverter.mapper.readValue(questionNode.get("answers").toString(), SearchDeserializer.listType),
            correctAnswersCount = questionNode["correct_answers_count"]?.asInt() ?: -1,
            explanation = explanation
        )
        return question
    }
}
