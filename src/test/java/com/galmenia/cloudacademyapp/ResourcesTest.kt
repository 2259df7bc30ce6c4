/*
 * Checks generated view-binding classes and one Parcelable with no server. Binding classes are
 * found by name through reflection. Names in the first list are built through their static
 * inflate. Names in the map are bound with bind to a root inflated from the layout given next to
 * them. All of it uses the app theme, so attributes resolve as they do in the app.
 */
package com.galmenia.cloudacademyapp

import android.os.Parcel
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galmenia.cloudacademyapp.models.QuizResultArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * Names of bindings that have a static inflate; bindingClass turns each name into a class
     * name.
     */
    private val inflatedBindings = listOf(
        "ActivityEntityViewPager", "ActivityFeedback", "ActivityPdfViewer", "CaVideoOptionsListItem", "CaVideoPlayer", "CategoryTreeItem",
        "CourseGroupItem", "CourseLectureItem", "CourseList", "DownloadFragment", "EntityAbout", "ExamAreaItem",
        "ExamLandingAreaItem", "ExtendedPlayer", "FeedbackIssue", "FeedbackIssueComment", "FeedbackIssueItem",
        "ForgotPassword", "FragmentSearch", "LabInfoFragment", "LabStepItem", "LearningPathStepFragment", "LearningPathStepItem", "LibraryFragment",
        "LibraryStripeContent", "ListCategoryItem", "LoginEmailFragment", "LoginErrorView", "LoginLandingFragment", "LoginPsw", "NewQuizResult",
        "NotificationPermission", "PreviewQuestion", "ProgressItem", "QuestionsOverview", "QuizExamLanding", "QuizResult",
        "RegisterPage", "RegistrationPassword", "Resource", "SsoPage", "VideoNext", "WebViewActivity"
    )

    // Bindings of included layouts have only bind(); the layout they bind is named here.
    private val includedBindings = mapOf(
        "CompletedCourse" to R.layout.completed_course, "CourseCompleted" to R.layout.course_completed,
        "LearningPaths" to R.layout.learning_paths_content, "QuizExamLandingBinding2" to R.layout.quiz_exam_landing_content,
        "QuizResultBinding2" to R.layout.quiz_result_content, "RegisterTerms" to R.layout.register_terms,
        "RelativeRoot" to R.layout.relative_root, "SignInGoogle" to R.layout.sign_in_google, "UpNext" to R.layout.up_next
    )

    /**
     * A name ending in "2" is already the full class name, and any other name gets "Binding"
     * appended: "Resource" becomes app.databinding.ResourceBinding, while "QuizResultBinding2"
     * stays as it is.
     */
    private fun bindingClass(name: String) = Class.forName("app.databinding." + if (name.endsWith("2")) name else name + "Binding")

    @Test
    fun everyBindingBindsItsLayoutWithTheAppTheme() {
        // Wrapping the application in AppTheme lets theme attributes in the layouts resolve; an
        // attribute that cannot be resolved makes inflation throw.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // A parent supplies layout params, and with attachToRoot false nothing is added to it, so
        // it stays empty across the loops.
        val parent = FrameLayout(inflater.context)
        for (name in inflatedBindings) {
            // Class.forName throws for a missing class, and invoke wraps any inflation error, so
            // either failure fails the test.
            val binding = bindingClass(name)
                .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, inflater, parent, false)
            // The name is the assertion message, so a failure names the binding.
            assertNotNull(name, binding)
        }
        for ((name, layout) in includedBindings) {
            val root = inflater.inflate(layout, parent, false)
            // A view-binding bind throws when the root lacks one of the views the binding
            // requires.
            assertNotNull(name, bindingClass(name).getMethod("bind", View::class.java).invoke(null, root))
        }
    }

    @Test
    fun quizResultAreaSurvivesAParcel() {
        // Every field gets a different value, so reading fields back in a different order than
        // they were written would show up as a mismatch.
        val area = QuizResultArea().apply {
            id = 4; name = "Networking"; isPassed = true; successScoreThreshold = 70; result = 80; score = 8
            totalAnswers = 10; correctAnswers = 8; skippedAnswers = 1; wrongAnswers = 1; scoredPoints = 16; maxPoints = 20
        }
        val parcel = Parcel.obtain()
        area.writeToParcel(parcel, 0)
        // The parcel is rewound to the start before reading; otherwise reading would begin at the
        // end of the written data.
        parcel.setDataPosition(0)
        val back = QuizResultArea.CREATOR.createFromParcel(parcel)
        // All the numeric fields are compared in one list, in the same order they were set.
        assertEquals(listOf(4, 70, 80, 8, 10, 8, 1, 1, 16, 20), with(back) {
            listOf(id, successScoreThreshold, result, score, totalAnswers, correctAnswers, skippedAnswers, wrongAnswers, scoredPoints, maxPoints)
        })
        assertTrue(back.isPassed)
        assertEquals("Networking", back.name)
    }
}
