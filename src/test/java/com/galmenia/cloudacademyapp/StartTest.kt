package com.galmenia.cloudacademyapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Server
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: Server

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
        // The app's network service outlives a test: the next one must not see this configuration.
        NetworkService.instance.clearCache()
        System.clearProperty("api.base")
        server.stop()
    }

    /**
     * The start of the README: the launcher under the local server, followed to the screen it
     * opens, whose texts are printed and whose picture is written to target/start.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun loggedOutLandsOnTheLoginLandingScreen() {
        val screen: android.app.Activity = Robolectric.buildActivity(Class.forName(nextScreen()!!).asSubclass(android.app.Activity::class.java)).setup().get()
        idle(TimeUnit.SECONDS.toMillis(1))
        val root = screen.window.decorView
        val texts = texts(root)
        println("${screen.javaClass.simpleName}: ${texts.joinToString(" | ")}")
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        FileOutputStream("target/start.png").use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(screen is LoginFlowActivity)
        assertTrue(screen.findViewById<View>(R.id.login_btn).isShown)
    }

    @Test
    fun aStoredSessionLandsOnTheMenu() {
        val login = post("api/v4/auth/login/", "{\"email\":\"ada@example.com\",\"password\":\"secret-pass-1\"}")["token"].asText()
        PreferencesHelper.setUserId("1")
        PreferencesHelper.setToken(login)
        // The application read the stored token at its start, before this test stored one.
        NetworkService.instance.token = login
        assertEquals(AuthMenuActivity::class.java.name, nextScreen())
    }

    @Test
    fun aConfigurationAboveTheAppsVersionShowsTheUpdateDialog() {
        (server.data["config"] as ObjectNode).put("android_min_supported_version", 5000)
        Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) idle(50)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }

    @Test
    fun aRejectedTokenIsRenewedThroughAuth0AndTheCallRetried() {
        val auth0 = post("oauth/token", "{\"grant_type\":\"password\",\"username\":\"ada@example.com\",\"password\":\"secret-pass-1\"}")
        PreferencesHelper.refreshToken = auth0["refresh_token"].asText()
        NetworkService.instance.token = "rejected"
        val me = NetworkService.instance.fetchCurrentUser().test()
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        while (me.valueCount() == 0 && me.errorCount() == 0 && System.currentTimeMillis() < deadline) idle(50)
        me.assertValue { it.email == "ada@example.com" }
        assertNotEquals("rejected", PreferencesHelper.getToken())
    }

    private fun post(path: String, json: String) = okhttp3.OkHttpClient().newCall(
        okhttp3.Request.Builder().url(server.url + path).post(json.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { ObjectMapper().readTree(it.body!!.string()) }

    /** Starts the launcher and waits for the screen it opens. */
    private fun nextScreen(): String? {
        val launcher = Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        var next = shadowOf(launcher).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            idle(50)
            next = shadowOf(launcher).nextStartedActivity
        }
        return next?.component?.className
    }

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString()).filter { view.isShown && it.isNotBlank() }
        else -> emptyList()
    }
}
