package com.galmenia.cloudacademyapp

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.fasterxml.jackson.databind.node.ObjectNode
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Server
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: Server

    @Before
    fun startServer() {
        server = Server.start()
        System.setProperty("api.base", server.url)
        // Android's runtime sets http.agent; the request headers read it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)")
    }

    @After
    fun stopServer() {
        // The app's network service outlives a test: the next one must not see this configuration.
        com.galmenia.cloudacademyapp.networking.NetworkService.instance.clearCache()
        System.clearProperty("api.base")
        server.stop()
    }

    @Test
    fun loggedOutLandsOnTheLoginFlow() {
        val activity = Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        var next = shadowOf(activity).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(LoginFlowActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun aConfigurationAboveTheAppsVersionShowsTheUpdateDialog() {
        (server.data["config"] as ObjectNode).put("android_min_supported_version", 5000)
        Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }
}
