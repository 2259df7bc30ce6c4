package com.galmenia.cloudacademyapp

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.work.Configuration
import app.config.downloadsDataStore
import app.download.DownloadManager
import app.auth.AuthCallback
import app.push.SessionSyncJob
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.gms.auth.api.credentials.Credential
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import io.realm.Realm
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.Server
import sync.AccountManager

/**
 * The host of the job tests: the local server, with the app pointed at it through api.base, on a
 * device as the app expects one.
 */
abstract class LocalServerTest {
    lateinit var server: Server
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // A device names the app's process after its package, reports a network with internet as
        // validated and starts WorkManager with the app (androidx.startup); Robolectric does none
        // of this. WorkManager runs work only in the default process, its connected constraint
        // asks for a validated network, and it is started again for each test's application.
        app.applicationInfo.processName = app.packageName
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // It also tells each network callback that registers of the network that is up.
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        // Its network tracker outlives the test that started it and keeps the state it last saw.
        Trackers.getInstance(app, WorkManagerImpl.getInstance(app).workTaskExecutor).networkStateTracker.run { setState(initialState) }
        // Its database is made now, as at an app start, not inside a job's wait for its worker.
        WorkManager.getInstance(app).getWorkInfosByTag("start").get()
        // The screens the test before closed cache their entities on RxJava's io threads, which on a loaded machine
        // can end after that test's clearCache: this test starts with the app's caches empty.
        NetworkService.instance.clearCache()
        server = Server.start()
        System.setProperty("api.base", server.url)
        // Android's runtime sets http.agent; the request headers read it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)")
    }

    @After
    fun stopServer() {
        closeScreens()
        // A device's main thread runs on after a test: session uploads that wait on it end with the test, not in a later one.
        until { Thread.getAllStackTraces().values.none { t -> t.any { it.className == SessionSyncJob::class.java.name } }.takeIf { it } }
        // The app's network service outlives a test: the next one must not see this one's data.
        NetworkService.instance.clearCache()
        // A new process starts with no last download state: each test's application starts DownloadManager again, whose
        // saver took the state an earlier test left and stored it 2 s later (a removed course came back as downloaded).
        DownloadManager.updateState.value = null
        // Its downloads store, too, is opened once per process.
        runBlocking { app.downloadsDataStore.edit { it.clear() } }
        // PreferencesHelper opens its store once per process: the next test's application opens its own.
        PreferencesHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        // Its Realm store (stood in, in memory) outlives it too: the next one finds none of this one's objects (e.g. cached quiz sessions).
        (Realm::class.java.getDeclaredField("stores").apply { isAccessible = true }.get(null) as Map<*, *>).values
            .forEach { store -> (store!!.javaClass.getDeclaredField("tables").apply { isAccessible = true }.get(store) as MutableMap<*, *>).clear() }
        System.clearProperty("api.base")
        server.stop()
    }

    /** The screens a test opened: one left open keeps loading into the next test's server. */
    val screens = mutableListOf<ActivityController<*>>()

    /** Opens a screen on its intent as the app starts it; it is closed at the test's end. */
    fun <T : Activity> open(type: Class<T>, intent: Intent?): T = Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    fun closeScreens() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /** Calls the server directly, for the state a test starts from or the state a job left. */
    fun call(method: String, path: String, json: String? = null, token: String? = null): JsonNode = okhttp3.OkHttpClient().newCall(
        okhttp3.Request.Builder().url(server.url + path).method(method, json?.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
    ).execute().use { ObjectMapper().readTree(it.body!!.string()) }

    /** The device loses its network (no host answers) or finds it again, as its network callbacks hear. */
    fun network(up: Boolean) {
        System.setProperty("api.base", if (up) server.url else "http://127.0.0.1:9/")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { if (up) it.onAvailable(connectivity.activeNetwork!!) else it.onUnavailable() }
    }

    /** A stored session of user 1 (or of the user given), as the app keeps it after a login; returns its token. */
    fun signIn(email: String = "ada@example.com", password: String = "secret-pass-1", id: String = "1"): String {
        val token = call("POST", "api/v4/auth/login/", "{\"email\":\"$email\",\"password\":\"$password\"}")["token"].asText()
        PreferencesHelper.setUserId(id)
        PreferencesHelper.setToken(token)
        // The application reads the stored token at its start, before a test stores one.
        NetworkService.instance.token = token
        return token
    }

    /** Starts the launcher as a device does and opens the menu it leads to (a stored session). */
    fun startMenu(): AuthMenuActivity {
        val launcher = shadowOf(Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup().get())
        return Robolectric.buildActivity(AuthMenuActivity::class.java, until { launcher.nextStartedActivity }).setup().get()
    }

    /** Loads the configuration and stores it, search configuration included, as the start does. */
    fun loadConfiguration() {
        AccountManager(object : AuthCallback {
            override fun onError(throwable: Throwable) = Unit
            override fun onCredential(credential: Credential?) = Unit
            override fun onNetworkError(throwable: Throwable) = Unit
        }, app).loadConfiguration(null)
        until { PreferencesHelper.searchConfiguration!!.appId.takeIf { it == "LOCALAPP" } }
    }

    /** Runs the main looper until value gives something, for at most 20 s. */
    fun <T> until(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        return value() ?: throw AssertionError("nothing came within 20 s")
    }

    /** The next screen of that type a screen started (a menu also starts screens of its own, e.g. the notification permission's). */
    fun started(from: Activity, type: Class<out Activity>): Intent =
        until { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }

    /** Taps a shown text as a user does: the nearest view that handles the tap gets it. */
    fun click(root: View, text: String) {
        var v: View? = until { allViews(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown } }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** The texts a screen shows. */
    fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString()).filter { view.isShown && it.isNotBlank() }
        else -> emptyList()
    }
}
