package com.galmenia.cloudacademyapp

import app.dialogs.SizeUnit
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
    private fun response(code: Int): Response<okhttp3.ResponseBody> =
        if (code in 200..299) Response.success(code, "".toResponseBody()) else Response.error(code, "".toResponseBody())

    @Test
    fun jobResponsesPassOnSuccessOrClientErrorOnly() {
        val accept = ResponseAcceptFilter.instance
        assertTrue(accept(response(201)))
        assertTrue(accept(response(401)))
        assertTrue(accept(response(498)))
        assertFalse(accept(response(400)))
        assertFalse(accept(response(499)))
        assertFalse(accept(response(503)))
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun onlyUnauthorizedBecomesAnError() {
        val notFound = response(404) as Response<Any>
        assertEquals(notFound, CheckUnauthorizedLambda(notFound))
        val failed = runCatching { CheckUnauthorizedLambda(response(401) as Response<Any>) }.exceptionOrNull()
        assertEquals(401, (failed as HttpException).code())
    }

    @Test
    fun userSkillsReadTheFirstSkillAndItsFirstDetail() {
        val mapper = ObjectMapper()
        val full = mapper.readValue("""{"data":[{"id":7,"details":[{"value":55},{"value":9}]},{"id":8}]}""", MinifiedUserSkills::class.java)
        assertEquals(MinifiedUserSkills(7, 55), full)
        val noDetail = mapper.readValue("""{"data":[{"id":3,"details":[]}]}""", MinifiedUserSkills::class.java)
        assertNull(noDetail.skillScore)
        assertEquals(MinifiedUserSkills(0, null), mapper.readValue("""{"data":[]}""", MinifiedUserSkills::class.java))
        assertEquals(emptyList<Any>(), mapper.readValue("""{"data":[{"id":3,"details":[]}]}""", UserSkills::class.java).details)
    }

    @Test
    fun sizeUnitPicksTheLargestUnitNotAboveTheSize() {
        assertEquals(SizeUnit.BYTE, SizeUnit.fromSize(1023))
        assertEquals(SizeUnit.KILOBYTE, SizeUnit.fromSize(1024))
        assertEquals(SizeUnit.KILOBYTE, SizeUnit.fromSize(1025))
        assertEquals(SizeUnit.MEGABYTE, SizeUnit.fromSize(5L * 1024 * 1024))
        assertEquals(SizeUnit.GIGABYTE, SizeUnit.fromSize(3L * 1024 * 1024 * 1024))
    }
}
