package com.galmenia.cloudacademyapp

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import com.fasterxml.jackson.databind.ObjectMapper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.widget.CAWidgetProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server

@RunWith(RobolectricTestRunner::class)
class WidgetJobTest {
    private lateinit var server: Server

    @Before
    fun startServer() {
        server = Server.start()
        System.setProperty("api.base", server.url)
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)")
    }

    @After
    fun stopServer() {
        NetworkService.instance.clearCache()
        System.clearProperty("api.base")
        server.stop()
    }

    @Test
    fun theWidgetShowsWhatTheUserStudiedLast() {
        val token = post("api/v4/auth/login/", "{\"email\":\"ada@example.com\",\"password\":\"secret-pass-1\"}", null)["token"].asText()
        post("api/v3/sessions/course/1/", "{}", token)
        PreferencesHelper.setUserId("1")
        PreferencesHelper.setToken(token)
        NetworkService.instance.token = token
        val manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())
        val id = shadowOf(manager).createWidget(CAWidgetProvider::class.java, R.layout.widget_initial)
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.widget_title) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals("Cloud Storage Fundamentals", shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.widget_title)?.text?.toString())
    }

    private fun post(path: String, json: String, token: String?) = okhttp3.OkHttpClient().newCall(
        okhttp3.Request.Builder().url(server.url + path).post(json.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
    ).execute().use { ObjectMapper().readTree(it.body!!.string()) }
}
