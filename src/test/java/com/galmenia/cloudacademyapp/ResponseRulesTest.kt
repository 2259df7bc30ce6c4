/*
 * Plain JVM tests, with no Robolectric, of small rules in the app's networking and model code. The
 * rules covered are which responses a filter lets through, which ones turn into an error, how
 * skills JSON is read, size units, error messages, a path's lab counts, assessment defaults and
 * logging of playback stalls. Each test builds its input inline and asserts the outcome.
 */
package com.galmenia.cloudacademyapp

import android.content.ContextWrapper
import app.analytics2.AnalyticsBundle
import app.analytics2.AnalyticsListener
import app.dialogs.SizeUnit
import app.error.ApiError
import app.util.JsonConverter
import com.galmenia.cloudacademyapp.networking.response.v3.AssessmentResponse
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import app.push.ResponseAcceptFilter
import com.fasterxml.jackson.databind.ObjectMapper
import com.galmenia.cloudacademyapp.networking.CheckUnauthorizedLambda
import com.galmenia.cloudacademyapp.networking.response.v4.MinifiedUserSkills
import com.galmenia.cloudacademyapp.networking.response.v4.UserSkills
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ResponseRulesTest {
    /**
     * Retrofit's Response.success with a code accepts only 200 to 299 and Response.error only 400
     * and up, so the code picks the factory; codes from 300 to 399 are not supported here.
     */
    private fun response(code: Int): Response<okhttp3.ResponseBody> =
        if (code in 200..299) Response.success(code, "".toResponseBody()) else Response.error(code, "".toResponseBody())

    @Test
    fun jobResponsesPassOnSuccessOrClientErrorOnly() {
        val accept = ResponseAcceptFilter.instance
        // 201 passes, and of the client errors 401 and 498 pass, while 400 and 499 are held back,
        // as is the server error 503.
        assertTrue(accept(response(201)))
        assertTrue(accept(response(401)))
        assertTrue(accept(response(498)))
        assertFalse(accept(response(400)))
        assertFalse(accept(response(499)))
        assertFalse(accept(response(503)))
    }

    /**
     * The lambda works on Response<Any>, so the body-typed responses are cast to that.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun onlyUnauthorizedBecomesAnError() {
        val notFound = response(404) as Response<Any>
        // A 404 comes back as the very same response, with no error raised.
        assertEquals(notFound, CheckUnauthorizedLambda(notFound))
        // A 401 is thrown as an HttpException that keeps the code.
        val failed = runCatching { CheckUnauthorizedLambda(response(401) as Response<Any>) }.exceptionOrNull()
        assertEquals(401, (failed as HttpException).code())
    }

    @Test
    fun userSkillsReadTheFirstSkillAndItsFirstDetail() {
        val mapper = ObjectMapper()
        // Only the first skill's id (7) and its first detail's value (55) are read; the second
        // detail (9) and the second skill (8) are ignored.
        val full = mapper.readValue("""{"data":[{"id":7,"details":[{"value":55},{"value":9}]},{"id":8}]}""", MinifiedUserSkills::class.java)
        assertEquals(MinifiedUserSkills(7, 55), full)
        // Empty details give a null score.
        val noDetail = mapper.readValue("""{"data":[{"id":3,"details":[]}]}""", MinifiedUserSkills::class.java)
        assertNull(noDetail.skillScore)
        // Empty data gives id 0 and a null score.
        assertEquals(MinifiedUserSkills(0, null), mapper.readValue("""{"data":[]}""", MinifiedUserSkills::class.java))
        // The full UserSkills keeps an empty details list instead of null.
        assertEquals(emptyList<Any>(), mapper.readValue("""{"data":[{"id":3,"details":[]}]}""", UserSkills::class.java).details)
    }

    @Test
    fun sizeUnitPicksTheLargestUnitNotAboveTheSize() {
        // 1023 stays in bytes, while 1024 and 1025 are kilobytes, so each boundary belongs to the
        // larger unit.
        assertEquals(SizeUnit.BYTE, SizeUnit.fromSize(1023))
        assertEquals(SizeUnit.KILOBYTE, SizeUnit.fromSize(1024))
        assertEquals(SizeUnit.KILOBYTE, SizeUnit.fromSize(1025))
        assertEquals(SizeUnit.MEGABYTE, SizeUnit.fromSize(5L * 1024 * 1024))
        // 3 × 1024³ = 3,221,225,472 is larger than Int.MAX_VALUE, so the product is built as a
        // Long.
        assertEquals(SizeUnit.GIGABYTE, SizeUnit.fromSize(3L * 1024 * 1024 * 1024))
    }

    @Test
    fun anErrorPageThatIsNoJsonGivesTheDefaultMessage() {
        val page = HttpException(Response.error<Any>(502, "<html><body>Bad gateway</body></html>".toResponseBody()))
        // An HTML page that cannot be parsed as JSON gives the default message.
        assertEquals("Empty network error description", ApiError.HttpError(page).friendlyMessage)
        val json = HttpException(Response.error<Any>(400, "{\"detail\":\"Wrong code\"}".toResponseBody()))
        // A JSON body's "detail" becomes the message.
        assertEquals("Wrong code", ApiError.HttpError(json).friendlyMessage)
    }

    @Test
    fun aPathCountsItsLabsChallengesAndPlaygroundsApart() {
        val path = JsonConverter.getObjectMapper().readValue("""{"steps":[{"descriptive_type":"lab"},{"descriptive_type":"labchallenge"},
            {"descriptive_type":"labstep"},{"descriptive_type":"labstep"}]}""", Entity::class.java)
        // One lab, one labchallenge and two labstep steps give counts of 1, 1 and 2, with each
        // labstep counted as a playground.
        assertEquals(listOf(1, 1, 2), listOf(path.labCount, path.labChallengeCount, path.labPlaygroundCount))
    }

    @Test
    fun anAssessmentWithoutItsProgressConvertsWithTheDefaults() {
        // The JSON has only an id and a status, so every progress field must take its default.
        val assignment = Assignment(JsonConverter.getObjectMapper().readValue("""{"id":3,"status":0}""", AssessmentResponse::class.java))
        assertEquals(listOf(0L, 0.0), listOf(assignment.userAssignment.paceOffset, assignment.userAssignment.avgScore))
    }

    /** A stall is logged once, when it lasted over a second; a short one is not logged at a later ready (e.g. after a pause). */
    @Test
    fun aShortStallIsNotLoggedAtALaterReady() {
        val bundle = AnalyticsBundle(courseId = "1", lectureId = "11", videoQuality = "720p", videoSpeed = "1", videoUrl = "v", sessionId = "s")
        // The listener gets a wrapper with no base context, so the test only passes if this path
        // never reaches the context.
        val listener = AnalyticsListener(ContextWrapper(null), bundle)
        // In ExoPlayer, state 2 is buffering and state 3 is ready; the first two calls are 500
        // apart, which is a stall below the one-second mark.
        listener.onPlayerStateChanged(EventTime(5_000, 2_000, 0), true, 2)
        listener.onPlayerStateChanged(EventTime(5_500, 2_000, 0), true, 3)
        // A later ready, 55,000 after the stall began, must not be logged as its length, so
        // buffering_duration stays absent.
        listener.onPlayerStateChanged(EventTime(60_000, 30_000, 0), true, 3)
        assertNull(bundle.toParams()["buffering_duration"])
    }
}
