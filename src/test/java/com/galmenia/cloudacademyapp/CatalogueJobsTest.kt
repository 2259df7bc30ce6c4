package com.galmenia.cloudacademyapp

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import app.auth.AuthCallback
import app.category.CategoryViewModel
import app.landing.EntityViewPagerViewModel
import app.question.ui.ExplanationViewModel
import app.search.SearchViewModel
import com.algolia.instantsearch.android.searchbox.SearchBoxViewAppCompat
import com.galmenia.cloudacademyapp.course.CourseDownloadViewModel
import com.galmenia.cloudacademyapp.learningpath.LearningPathViewModel
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.google.android.gms.auth.api.credentials.Credential
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.AccountManager

/** The catalogue jobs (library, search, course, learning path, saved explanations) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest : LocalServerTest() {

    @Before
    fun signInAda() {
        signIn()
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

    private fun await(condition: () -> Boolean) {
        until { condition().takeIf { it } }
    }
}
