package com.galmenia.cloudacademyapp

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import app.auth.AuthCallback
import app.category.CategoryViewModel
import app.landing.EntityViewPagerViewModel
import app.question.ui.ExplanationViewModel
import app.search.SearchViewModel
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import androidx.work.impl.constraints.trackers.Trackers
import com.algolia.instantsearch.android.searchbox.SearchBoxViewAppCompat
import com.fasterxml.jackson.databind.ObjectMapper
import com.galmenia.cloudacademyapp.course.CourseDownloadViewModel
import com.galmenia.cloudacademyapp.learningpath.LearningPathViewModel
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.google.android.gms.auth.api.credentials.Credential
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.Server
import sync.AccountManager

/** The catalogue jobs (library, search, course, learning path, saved explanations) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest {
    private lateinit var server: Server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // As in StartTest: the process name and the startup provider (WorkManager), then the server and a session.
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        // WorkManager starts once per test process; its scheduler may have judged the process under an earlier test's
        // application that had no process name: it looks again at this one.
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        workManager.schedulers.filterIsInstance<GreedyScheduler>()
            .forEach { GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null) }
        // A device's network is validated; WorkManager runs the app's network workers only then.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // Its network tracker, too, lost its callback when Robolectric reset the network after an earlier test.
        Trackers.getInstance(app, workManager.workTaskExecutor).networkStateTracker.run { setState(initialState) }
        server = Server.start()
        System.setProperty("api.base", server.url)
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)")
        val token = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url + "api/v4/auth/login/")
            .post("{\"email\":\"ada@example.com\",\"password\":\"secret-pass-1\"}".toRequestBody("application/json".toMediaType())).build()
        ).execute().use { ObjectMapper().readTree(it.body!!.string())["token"].asText() }
        PreferencesHelper.setUserId("1")
        PreferencesHelper.setToken(token)
        NetworkService.instance.token = token
    }

    @After
    fun stopServer() {
        NetworkService.instance.clearCache()
        System.clearProperty("api.base")
        server.stop()
    }

    @Test
    fun theLibraryLoadsItsCategoryTreeAndCuratedStripes() {
        val library = CategoryViewModel(app)
        library.loadCategory(null)
        await { library.getCategoryTree().value != null && library.getStripes().value != null }
        assertEquals(listOf("cloud", "devops"), library.getCategoryTree().value!!.map { it.slug })
        assertEquals(listOf("Start here", "Go further"), library.getStripes().value!!.map { it.title })
    }

    @Test
    fun aSearchReturnsTheMatchingHits() {
        // The start's configuration load stores the search configuration the search screen reads.
        AccountManager(object : AuthCallback {
            override fun onError(throwable: Throwable) = Unit
            override fun onCredential(credential: Credential?) = Unit
            override fun onNetworkError(throwable: Throwable) = Unit
        }, app).loadConfiguration(null)
        await { PreferencesHelper.searchConfiguration!!.appId == "LOCALAPP" }
        val search = SearchViewModel(PreferencesHelper.searchConfiguration!!).apply { initResults(); bindSearchBox(null) }
        search.searchResults.observeForever { }
        val searchView = SearchView(ContextThemeWrapper(app, R.style.AppTheme))
        search.connectionHandler += search.searchBox.connect(SearchBoxViewAppCompat(searchView))
        searchView.setQuery("machine", true)
        await { search.searchResults.value.orEmpty().any { it.title == "Virtual Machines in Depth" } }
        assertTrue(search.searchResults.value!!.all { it.title.contains("machine", ignoreCase = true) })
    }

    @Test
    fun aCourseLoadsWithItsCurriculum() {
        val course: EntityViewPagerViewModel = CourseDownloadViewModel(app, "${StripeType.COURSE.downloaderComponent.simpleName}_1", null)
        course.loadEntity(CompoundID("1", StripeType.COURSE.toString()))
        // The screen's download state comes from the downloads store: none yet.
        await { course.entity.value != null && course.downloadable.value != null }
        assertEquals("Cloud Storage Fundamentals", course.entity.value!!.title)
        assertEquals(listOf("What is object storage", "Block and file storage", "Cloud Storage Cheat Sheet"), course.entity.value!!.steps!!.map { it!!.title })
    }

    @Test
    fun aLearningPathLoadsWithItsSteps() {
        val path: EntityViewPagerViewModel = LearningPathViewModel.LearningPathViewModelFactory(app, "21").create(LearningPathViewModel::class.java)
        path.loadEntity(CompoundID("21", StripeType.LEARNING_PATH.toString()))
        await { path.entity.value != null }
        assertEquals("Cloud Storage Learning Path", path.entity.value!!.title)
        assertEquals(listOf("Cloud Storage Fundamentals", "Storage Basics Quiz", "Cloud Storage Exam"), path.entity.value!!.steps!!.map { it!!.title })
    }

    @Test
    fun anExplanationIsSavedAndThenListed() {
        val explanation = ExplanationViewModel(SingleQuestion(1, "q", null, null, null, emptyList(), 1, null), "error")
        explanation.findCurrentQuestion()
        await { explanation.saved.value == false }
        explanation.toggleSaved(1)
        await { explanation.saved.value == true }
        explanation.findCurrentQuestion()
        await { explanation.nextQuestionId.value == 1 }
    }

    /** Runs the main looper until the condition holds (at most 20 s), then asserts it. */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(condition())
    }
}
