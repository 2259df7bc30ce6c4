package com.galmenia.cloudacademyapp

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.question.ui.QuestionFragment
import app.search.SearchViewModel
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.library.LibraryStripeContentFragment
import com.galmenia.cloudacademyapp.library.product.ProductFragment
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.PreviewQuestionActivity
import com.galmenia.cloudacademyapp.search.SearchFragment
import com.galmenia.cloudacademyapp.search.filters.FilterFragment
import com.galmenia.cloudacademyapp.search.filters.FilterSectionFragment
import com.galmenia.cloudacademyapp.video.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The catalogue jobs (library, search, course, learning path, saved explanations) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest : LocalServerTest() {

    private lateinit var token: String

    @Before
    fun signInAda() {
        token = signIn()
    }

    /** The menu's library tab shows the category tree and the curated stripes, unlocked for a user granted the library. */
    @Test
    fun theLibraryTabShowsItsCategoriesAndStripes() {
        val menu = libraryTab()
        assertTrue(texts(menu.findViewById(R.id.libraryStripeLayout)).containsAll(listOf("Storage", "Compute", "Automation", "Start here", "Cloud Storage Fundamentals")))
        assertEquals(View.GONE, menu.findViewById<View>(R.id.lockedLayout).visibility)
    }

    /** A category lists its products; its sub-category lists its own, a second page once the first is scrolled into. */
    @Test
    fun aCategoryAndItsSubCategoryListTheirProductsPageByPage() {
        val entities = server.data["entities"] as ArrayNode
        repeat(60) { entities.add((entities[0] as ObjectNode).deepCopy().put("id", 1001 + it).put("category", 111).also { e -> e.putArray("steps") }) }
        val menu = libraryTab()
        click(menu.findViewById(R.id.libraryPlatformList), "Storage")
        val storage = menu.shown<ProductFragment>()
        val products = until { texts(storage.requireView()).takeIf { "Cloud Storage Fundamentals" in it } }
        assertFalse(products.any { it.startsWith("Custom content by") })
        click(storage.requireView(), "Objects")
        val objects = until { menu.shown<ProductFragment>().takeIf { it !== storage } }
        val list = objects.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter?.itemCount?.takeIf { it > 0 } }
        list.scrollToPosition(49)
        until { list.adapter!!.itemCount.takeIf { it == 61 } }
    }

    /** See all opens a stripe's cards; a card swiped away leaves the list and the stripe the server keeps. */
    @Test
    fun seeAllListsAStripesCardsAndASwipeRemovesOne() {
        val menu = libraryTab()
        menu.findViewById<View>(R.id.libraryStripeList).findViewById<View>(R.id.seeAllBtn).performClick()
        val list = menu.shown<LibraryStripeContentFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until { texts(list).takeIf { "Cloud Storage Fundamentals" in it } }
        swipeLeft(list, 0)
        until { list.adapter!!.itemCount.takeIf { it == 2 } }
        val stripe = until { call("GET", "api/v3/entities/curation/mobile-library/", null, PreferencesHelper.getToken())["stripes"][0].takeIf { it["items"].size() == 2 } }
        assertEquals(listOf("Cloud Storage Learning Path", "Cloud Storage Cheat Sheet"), stripe["items"].map { it["content_data"]["title"].asText() })
    }

    /** The menu's search tab shows the hits of a query, each once, its second page included, and the empty state for a query without any. */
    @Test
    fun aSearchShowsItsHitsAndNoneShowsTheEmptyState() {
        val search = searchTab()
        val box = search.requireView().findViewById<SearchView>(R.id.searchView)
        val list = search.requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
        box.setQuery("cloud", true)
        // The first page holds 10 hits; the rows shown ask for the next.
        until { list.adapter!!.itemCount.takeIf { it > 10 } }
        // Scrolled again while waiting: the search box's focus scrolls the list back to its top.
        val titles = (0 until list.adapter!!.itemCount).map { until { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) }.itemView.let { row -> texts(row)[1] } }
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals(titles.distinct(), titles)
        box.setQuery("zzqx", true)
        until { texts(search.requireView()).takeIf { "No results" in it } }
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** A difficulty picked on the filter screen narrows the hits to that difficulty. */
    @Test
    fun aDifficultyFilterNarrowsTheHits() {
        val search = searchTab()
        val menu = search.requireActivity()
        search.requireView().findViewById<SearchView>(R.id.searchView).setQuery("storage", true)
        until { texts(search.requireView().findViewById(R.id.resultsRecyclerView)).takeIf { "Cloud Storage Fundamentals" in it } }
        search.requireView().findViewById<View>(R.id.filterButton).performClick()
        val filter = menu.shown<FilterFragment>()
        val loading = ViewModelProvider(filter.findNavController().getBackStackEntry(R.id.search_graph))[SearchViewModel::class.java].loading
        val sections = filter.requireView().findViewById<ListView>(R.id.filterCategories)
        val difficulty = (0 until sections.adapter.count).first { sections.adapter.getItem(it) == "Difficulty" }
        sections.performItemClick(sections.getChildAt(difficulty), difficulty, sections.adapter.getItemId(difficulty))
        val section = menu.shown<FilterSectionFragment>()
        click(until { section.view?.takeIf { "Intermediate" in texts(it) } }, "Intermediate")
        menu.shown<FilterFragment>().requireView().findViewById<View>(R.id.applyBtn).performClick()
        val narrowed = menu.shown<SearchFragment>().requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
        val hits = until { texts(narrowed).takeIf { "Create a Storage Bucket" in it && "Cloud Storage Fundamentals" !in it } }
        assertFalse("Cloud Storage Exam" in hits)
        // The closed filter screen's observer, which the activity owns, goes with it.
        until { loading.hasObservers().takeIf { !it } }
    }

    /** A card's tap in the library opens the course screen, never downloaded, with its tabs and its curriculum in chapters. */
    @Test
    fun aCourseOpensFromItsCardWithItsCurriculum() {
        val menu = libraryTab()
        click(menu.findViewById(R.id.libraryStripeList), "Cloud Storage Fundamentals")
        val course = open(CourseActivity::class.java, started(menu, CourseActivity::class.java))
        val curriculum = until { texts(course.window.decorView).takeIf { "Storage glossary" in it } }
        val tabs = course.findViewById<ViewPager>(R.id.learningPathsViewPager).adapter!!
        assertEquals(listOf("Steps", "About"), (0 until tabs.count).map { tabs.getPageTitle(it).toString() })
        assertEquals(View.GONE, course.findViewById<View>(R.id.learningPathsProgress).visibility)
        assertEquals(listOf("Storage types", "What is object storage", "Block and file storage", "Reference", "Storage glossary"),
            curriculum.filter { it in listOf("Storage types", "What is object storage", "Block and file storage", "Reference", "Storage glossary") })
        // Recreated (e.g. the device's dark mode switched), its rows still open their lectures.
        val again = screens.last().recreate().get() as CourseActivity
        click(again.findViewById(R.id.courseList), "What is object storage")
        started(again, VideoPlayerActivity::class.java)
    }

    /** A path's card among its stripe's cards in the library opens the path's screen with its steps. */
    @Test
    fun aLearningPathLoadsWithItsSteps() {
        val menu = libraryTab()
        menu.findViewById<View>(R.id.libraryStripeList).findViewById<View>(R.id.seeAllBtn).performClick()
        val cards = menu.shown<LibraryStripeContentFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until { cards.adapter?.itemCount?.takeIf { it > 1 } }
        cards.scrollToPosition(1)
        click(cards, "Cloud Storage Learning Path")
        val path = open(LearningPathActivity::class.java, started(menu, LearningPathActivity::class.java))
        val steps = listOf("Cloud Storage Fundamentals", "Storage Basics Quiz", "Cloud Storage Exam", "Cloud Storage Cheat Sheet")
        assertEquals(steps, until { texts(path.findViewById(R.id.libraryStripeContentList)).filter { it in steps }.takeIf { it.size == 4 } })
    }

    /** A question hit opens its preview: the server checks the answer and explains it; the explanation is saved (listed) and unsaved. */
    @Test
    fun aQuestionHitIsCheckedAndItsExplanationSavedAndUnsaved() {
        val search = searchTab()
        search.requireView().findViewById<SearchView>(R.id.searchView).setQuery("buckets", true)
        click(search.requireView(), "Which storage type keeps data as objects in buckets?")
        val preview = Robolectric.buildActivity(PreviewQuestionActivity::class.java, until { shadowOf(search.requireActivity()).nextStartedActivity }).setup().get()
        click(preview.window.decorView, "Object storage")
        until { texts(preview.window.decorView).takeIf { "Object storage addresses each object by its key inside a bucket." in it } }
        val question = preview.shown<QuestionFragment>()
        // The bookmark shows once the answer's explanation has looked up its saved state.
        until { preview.findViewById<View>(R.id.addExplanationBtn).takeIf { it.isShown } }
        for (saved in listOf(true, false, true)) {
            preview.findViewById<View>(R.id.addExplanationBtn).performClick()
            await { question.viewModel.saved.value == saved }
            assertEquals(if (saved) listOf(1) else emptyList(), call("GET", "api/v3/quiz/saved-explanations/", null, token).map { it["id"].asInt() })
        }
    }

    private fun await(condition: () -> Boolean) {
        until { condition().takeIf { it } }
    }

    private fun libraryTab(): AuthMenuActivity {
        val menu = startMenu()
        menu.findViewById<View>(R.id.main_library).performClick()
        until { texts(menu.findViewById(R.id.libraryStripeList)).takeIf { "Go further" in it } }
        return menu
    }

    private fun searchTab(): SearchFragment = startMenu().let { menu ->
        menu.findViewById<View>(R.id.main_search).performClick()
        menu.shown()
    }

    /** The fragment of that class the screen shows now. */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T = until {
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        supportFragmentManager.fragments.flatMap { all(it) }.filterIsInstance<T>().firstOrNull { it.isResumed }
    }

    /** Drags a row of the list to the left past half its width, as a finger does. */
    private fun swipeLeft(list: RecyclerView, position: Int) {
        val row = list.getChildAt(position)
        val y = row.top + row.height / 2f
        var t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) = list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0).also { t += 16 })
        touch(MotionEvent.ACTION_DOWN, list.width * 0.9f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, list.width * (0.9f - 0.08f * i))
        touch(MotionEvent.ACTION_UP, list.width * 0.1f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
