package com.galmenia.cloudacademyapp

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import app.content.actions.ContentItemClickHandler
import app.category.CategoryViewModel
import app.landing.EntityViewPagerViewModel
import app.question.ui.ExplanationViewModel
import app.search.SearchViewModel
import com.algolia.instantsearch.android.searchbox.SearchBoxViewAppCompat
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathViewModel
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        loadConfiguration()
        val search = SearchViewModel(PreferencesHelper.searchConfiguration!!).apply { initResults(); bindSearchBox(null) }
        search.searchResults.observeForever { }
        val searchView = SearchView(ContextThemeWrapper(app, R.style.AppTheme))
        search.connectionHandler += search.searchBox.connect(SearchBoxViewAppCompat(searchView))
        searchView.setQuery("machine", true)
        await { search.searchResults.value.orEmpty().any { it.title == "Virtual Machines in Depth" } }
        assertTrue(search.searchResults.value!!.all { it.title.contains("machine", ignoreCase = true) })
    }

    /** A card's tap opens the course screen, never downloaded, with its tabs and its curriculum in chapters. */
    @Test
    fun aCourseOpensFromItsCardWithItsCurriculum() {
        val menu = startMenu()
        ContentItemClickHandler(menu).consumeCourseClickEvent(Entity(compoundId = CompoundID("1", "course"), title = "Cloud Storage Fundamentals"), null)
        val course = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val curriculum = until { texts(course.window.decorView).takeIf { "Cloud Storage Cheat Sheet" in it } }
        val tabs = course.findViewById<ViewPager>(R.id.learningPathsViewPager).adapter!!
        assertEquals(listOf("Steps", "About"), (0 until tabs.count).map { tabs.getPageTitle(it).toString() })
        assertEquals(listOf("Storage types", "What is object storage", "Block and file storage", "Reference", "Cloud Storage Cheat Sheet"),
            curriculum.filter { it in listOf("Storage types", "What is object storage", "Block and file storage", "Reference", "Cloud Storage Cheat Sheet") })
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
