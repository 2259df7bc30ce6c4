package com.galmenia.cloudacademyapp

import android.os.Looper
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server

/**
 * The host of the job tests: the local server, with the app pointed at it through api.base.
 */
abstract class LocalServerTest {
    lateinit var server: Server

    @Before
    fun startServer() {
        // A device names the app's process after its package and creates the manifest's
        // providers before the app starts; Robolectric does neither. WorkManager runs work only in
        // the default process and is initialised by the startup provider.
        RuntimeEnvironment.getApplication().applicationInfo.processName = RuntimeEnvironment.getApplication().packageName
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        server = Server.start()
        System.setProperty("api.base", server.url)
        // Android's runtime sets http.agent; the request headers read it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)")
    }

    @After
    fun stopServer() {
        // The app's network service outlives a test: the next one must not see this one's data.
        NetworkService.instance.clearCache()
        System.clearProperty("api.base")
        server.stop()
    }

    /** Calls the server directly, for the state a test starts from. */
    fun post(path: String, json: String, token: String? = null): JsonNode = okhttp3.OkHttpClient().newCall(
        okhttp3.Request.Builder().url(server.url + path).post(json.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
    ).execute().use { ObjectMapper().readTree(it.body!!.string()) }

    /** A stored session of user 1, as the app keeps it after a login; returns its token. */
    fun signIn(): String {
        val token = post("api/v4/auth/login/", "{\"email\":\"ada@example.com\",\"password\":\"secret-pass-1\"}")["token"].asText()
        PreferencesHelper.setUserId("1")
        PreferencesHelper.setToken(token)
        // The application reads the stored token at its start, before a test stores one.
        NetworkService.instance.token = token
        return token
    }

    /** Runs the main looper until done holds, for at most 20 s. */
    fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
