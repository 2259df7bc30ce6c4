package com.galmenia.cloudacademyapp

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.fasterxml.jackson.databind.node.ObjectNode
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.services.CAMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class StartTest : LocalServerTest() {

    /**
     * The start of the README: the launcher under the local server, followed to the screen it
     * opens, whose texts are printed and whose picture is written to target/start.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun loggedOutLandsOnTheLoginLandingScreen() {
        val screen: Activity = Robolectric.buildActivity(Class.forName(nextScreen().component!!.className).asSubclass(Activity::class.java)).setup().get()
        until { screen.findViewById<View>(R.id.login_btn)?.takeIf { it.isShown } }
        val root = screen.window.decorView
        val texts = texts(root)
        println("${screen.javaClass.simpleName}: ${texts.joinToString(" | ")}")
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        FileOutputStream("target/start.png").use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(screen is LoginFlowActivity)
        assertTrue(screen.findViewById<View>(R.id.login_btn)?.isShown == true)
    }

    /** A stored session opens the menu, online while the server answers. */
    @Test
    fun aStoredSessionLandsOnTheMenu() {
        signIn()
        val menu = startMenu()
        assertFalse(menu.findViewById<View>(R.id.offline_banner).isShown)
    }

    /** A notification's link goes through the start to the menu, which opens its entity. */
    @Test
    fun aNotificationsLinkOpensItsEntityAfterTheStart() {
        signIn()
        val link = Intent(app, LoginCoordinatorActivity::class.java).putExtra("open_url", "https://platform.example/course/1/")
        val launcher = shadowOf(Robolectric.buildActivity(LoginCoordinatorActivity::class.java, link).setup().get())
        val menu = shadowOf(Robolectric.buildActivity(AuthMenuActivity::class.java, until { launcher.nextStartedActivity }).setup().get())
        val course = until { generateSequence { menu.nextStartedActivity }.firstOrNull { it.component?.className == CourseActivity::class.java.name } }
        assertEquals("1", course.getStringExtra("entity_id"))
        // An exam's link that names it by a slug, not by its id, leaves the user on the menu.
        val named = shadowOf(Robolectric.buildActivity(LoginCoordinatorActivity::class.java, Intent(link).putExtra("open_url", "https://platform.example/exam/storage-exam/")).setup().get())
        val menuOfNamed = shadowOf(Robolectric.buildActivity(AuthMenuActivity::class.java, until { named.nextStartedActivity }).setup().get())
        assertTrue(generateSequence { menuOfNamed.nextStartedActivity }.none { it.component?.className == QuizExamLandingActivity::class.java.name })
    }

    /** The app's link with a user's magic token, opened from outside, signs the user in and the menu opens its item, once. */
    @Test
    fun aMagicLinkSignsTheUserInAndTheMenuOpensItsItem() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://platform.example/course/1/?token=magic-ada-1"))
            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val screen = Class.forName(app.packageManager.resolveActivity(link, 0)!!.activityInfo.name).asSubclass(Activity::class.java)
        // A token that the server doesn't take (spent, or never given) lands on the login screens.
        val spent = shadowOf(Robolectric.buildActivity(screen, Intent(link).setData(Uri.parse("https://platform.example/course/1/?token=spent"))).setup().get())
        assertEquals(LoginFlowActivity::class.java.name, until { spent.nextStartedActivity }.component!!.className)
        val launcher = shadowOf(Robolectric.buildActivity(screen, link).setup().get())
        val menu = Robolectric.buildActivity(AuthMenuActivity::class.java, until { launcher.nextStartedActivity }).setup()
        val course = until { generateSequence { shadowOf(menu.get()).nextStartedActivity }.firstOrNull { it.component?.className == CourseActivity::class.java.name } }
        assertEquals("1", course.getStringExtra("entity_id"))
        assertEquals("ada@example.com", call("GET", "api/v3/auth/me/", token = PreferencesHelper.getToken())["email"].asText())
        assertEquals("Token not valid.", call("POST", "api/v3/mobile-token/magic-ada-1/redeem/", "{}")["detail"].asText())
        // Back from the item, the menu stays.
        menu.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(menu.get()).nextStartedActivity)
    }

    /** A push message is shown as a notification whose tap starts the app with the message's link. */
    @Test
    fun aPushMessageIsShownAndItsTapCarriesTheLinkToTheStart() {
        val service = Robolectric.buildService(CAMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "New course", "gcm.n.body" to "Cloud storage, step by step",
            "open_url" to "https://platform.example/course/1/")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New course", notification.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(LoginCoordinatorActivity::class.java.name, tap.component?.className)
        assertEquals("https://platform.example/course/1/", tap.getStringExtra("open_url"))
        // A second message replaces the first; its tap carries its own link.
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "New lab", "open_url" to "https://platform.example/lab/31/")))
        val second = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("https://platform.example/lab/31/", shadowOf(second.contentIntent).savedIntent.getStringExtra("open_url"))
    }

    /** A stored session that the server rejects, with no refresh token to renew it, goes to the login screens. */
    @Test
    fun aRejectedSessionLandsOnTheLoginScreens() {
        PreferencesHelper.setUserId("1")
        PreferencesHelper.setToken("rejected")
        PreferencesHelper.refreshToken = null
        NetworkService.instance.token = "rejected"
        assertEquals(LoginFlowActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun aConfigurationAboveTheAppsVersionShowsTheUpdateDialog() {
        (server.data["config"] as ObjectNode).put("android_min_supported_version", 5000)
        Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup()
        assertTrue(until { ShadowDialog.getLatestDialog() } is AlertDialog)
    }

    /** A stored session whose token the server rejects, with a refresh token, is renewed through Auth0 as the start goes on to the menu. */
    @Test
    fun aRejectedTokenIsRenewedThroughAuth0AndTheCallRetried() {
        val auth0 = call("POST", "oauth/token", "{\"grant_type\":\"password\",\"username\":\"ada@example.com\",\"password\":\"secret-pass-1\"}")
        PreferencesHelper.setUserId("1")
        PreferencesHelper.setToken("rejected")
        PreferencesHelper.refreshToken = auth0["refresh_token"].asText()
        NetworkService.instance.token = "rejected"
        assertEquals(AuthMenuActivity::class.java.name, nextScreen().component?.className)
        assertNotEquals("rejected", PreferencesHelper.getToken())
    }

    /** Starts the launcher and waits for the screen it opens. */
    private fun nextScreen(): Intent {
        val launcher = shadowOf(Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup().get())
        return until { launcher.nextStartedActivity }
    }
}
