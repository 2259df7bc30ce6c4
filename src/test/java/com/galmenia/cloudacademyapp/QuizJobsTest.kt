/*
 * Drives the quiz flows under Robolectric against the local server as a signed-in user, on a
 * phone-sized screen. The helpers build on each other. quizMode opens the mode screen as a content
 * row would and waits for the user's access. answer waits for a given question and taps the row
 * holding an answer. results follows the feedback screen to the result screen and returns its
 * texts. serverScore polls the skills aggregation. Tests chain them (pick a mode, answer, press
 * next) and check both the screen and what the server recorded, switching the network off and on
 * for the offline cases.
 */
package com.galmenia.cloudacademyapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.content.actions.ContentItemClickHandler
import app.landing.QuizModeUIViewModel
import com.facebook.react.ReactRootView
import com.galmenia.cloudacademyapp.activities.FeedbackActivity
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.QuizModeActivity
import com.galmenia.cloudacademyapp.activities.QuizResultActivity
import com.galmenia.cloudacademyapp.contextualquiz.ui.CQReactActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import discard.DiscardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The quiz jobs (quizzes, exams, offline quizzes, knowledge check, question preview) from the rows and screens that start them,
 * signed in, on a phone's screen (where a question's answers all show).
 */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner::class)
class QuizJobsTest : LocalServerTest() {
    /**
     * Token for the direct server calls in serverScore and the knowledge check setup.
     */
    private lateinit var token: String

    @Before
    fun signInAda() {
        // Signing in before each test gives every quiz flow a user whose results the server can
        // store.
        token = signIn()
    }


    /**
     * Waits for the next intent the activity started; Robolectric's nextStartedActivity removes it
     * from the queue, so each call returns a different intent.
     */
    private fun started(from: Activity) = until { shadowOf(from).nextStartedActivity }

    /** The quiz mode screen as the quiz's row opens it, once it knows the user's access. */
    private fun quizMode(): QuizModeActivity {
        // A bare Activity gives the click handler a context to start the quiz's screen from.
        val host = open(Activity::class.java, Intent(app, Activity::class.java))
        ContentItemClickHandler(host).onClick(Entity(compoundId = CompoundID("41", "quiz"), title = "Storage Basics Quiz"))
        val mode = open(QuizModeActivity::class.java, started(host))
        // The presenter is a private field, so it is read by reflection; waiting for its
        // permission means the mode switches act on known access.
        val presenter = QuizModeActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(mode) as QuizModeUIViewModel
        until { presenter.permission }
        return mode
    }

    /** Taps a view the screen shows. */
    private fun tap(screen: Activity, id: Int) = screen.findViewById<View>(id).also { assertTrue(it.isShown) }.performClick()

    /** Taps the answer of the question the quiz screen shows. */
    private fun answer(quiz: Activity, question: String, answer: String) {
        // Matching the question text first makes sure the answer list belongs to this question and
        // not to the one before it.
        until { quiz.findViewById<TextView>(R.id.question_text)?.takeIf { it.text.toString() == question } }
        // Waits until the answer list has rows, then taps the first row whose texts contain the
        // answer.
        val answers = until { quiz.findViewById<RecyclerView>(R.id.question_list)?.takeIf { it.childCount > 0 } }
        (0 until answers.childCount).map { answers.getChildAt(it) }.first { answer in texts(it) }.performClick()
    }

    /** The quiz's results as the feedback screen after it shows them. */
    private fun results(quiz: Activity): List<String> {
        val feedback = open(FeedbackActivity::class.java, started(quiz))
        // The see-result button starts the QuizResultActivity that the overload below reads.
        feedback.findViewById<View>(R.id.feedbackSeeResultButton).performClick()
        return results(open(QuizResultActivity::class.java, started(feedback)))
    }

    /**
     * Polls the whole window's texts until "Score" appears, so the results have been drawn before
     * the caller checks them.
     */
    private fun results(result: QuizResultActivity) = until { texts(result.window.decorView).takeIf { "Score" in it } }

    /** The server's score of the user's finished quiz answers, once they reached it. */
    private fun serverScore(): Int {
        // Reads user 1's first skill and its first detail value, polling until it is not null,
        // because finished answers reach the server after the screens move on.
        return until { call("GET", "api/v4/skills/users/1/aggregation-overall/?minified=true", null, token)["data"][0]["details"][0]["value"].takeIf { !it.isNull } }.asInt()
    }

    @Test
    fun aTestQuizRunsToItsResultsAndTheServerScoresIt() {
        val mode = quizMode()
        // Test mode: answers are not explained and are scored at the end.
        tap(mode, R.id.quiz_mode_switcher_test)
        val quiz = open(QuizActivity::class.java, started(mode))
        answer(quiz, "Which storage type keeps data as objects in buckets?", "Object storage")
        quiz.findViewById<View>(R.id.quiz_next_button).performClick()
        answer(quiz, "Which storage attaches a volume to one machine?", "Object storage")
        quiz.findViewById<View>(R.id.quiz_next_button).performClick()
        // One right answer and one wrong answer give 1/2, which shows as 50%, and the server must
        // score it 50 as well.
        assertTrue(results(quiz).containsAll(listOf("1/2", "50%")))
        assertEquals(50, serverScore())
        // Recreated (e.g. the device's dark mode switched), the results screen opens again.
        results(screens.last().recreate().get() as QuizResultActivity)
    }

    @Test
    fun aStudyQuizExplainsItsAnswerAndRunsToItsResults() {
        val mode = quizMode()
        // Study mode, with the intermediate layout tapped to start it, explains each answer once
        // it is given.
        tap(mode, R.id.quiz_mode_switcher_study_first)
        tap(mode, R.id.quiz_mode_switcher_test_intermediate_layout)
        val quiz = open(QuizActivity::class.java, started(mode))
        // This question takes two answers, and its explanation appears only after both are tapped.
        answer(quiz, "Which two are shared over the network?", "File storage")
        answer(quiz, "Which two are shared over the network?", "Object storage")
        assertEquals("File shares and object buckets are reached over the network.",
            until { quiz.findViewById<TextView>(R.id.question_explanation)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        quiz.findViewById<View>(R.id.quiz_next_button).performClick()
        // Both answers are right, so the one question gives 1/1 and 100%.
        assertTrue(results(quiz).containsAll(listOf("1/1", "100%")))
        assertEquals(100, serverScore())
    }

    @Test
    fun anExamRunsFromItsLandingToItsResults() {
        val host = open(Activity::class.java, Intent(app, Activity::class.java))
        ContentItemClickHandler(host).onClick(Entity(compoundId = CompoundID("51", "exam"), title = "Cloud Storage Exam"))
        val landing = open(QuizExamLandingActivity::class.java, started(host))
        // The start button can only be tapped once the landing layout is shown.
        until { landing.findViewById<View>(R.id.quizExamLandingLayout).takeIf { it.isShown } }
        tap(landing, R.id.quizExamLandingStartExam)
        val exam = open(QuizActivity::class.java, started(landing))
        answer(exam, "Which storage type keeps data as objects in buckets?", "Object storage")
        exam.findViewById<View>(R.id.quiz_next_button).performClick()
        answer(exam, "Which storage attaches a volume to one machine?", "Object storage")
        exam.findViewById<View>(R.id.quiz_next_button).performClick()
        answer(exam, "Which two are shared over the network?", "File storage")
        answer(exam, "Which two are shared over the network?", "Object storage")
        exam.findViewById<View>(R.id.quiz_next_button).performClick()
        // The last answer is given offline and the submit fails; once the network is back the user submits again from
        // the leave dialog, and the answer given offline goes with it.
        network(false)
        answer(exam, "What names an object inside a bucket?", "Its key")
        exam.findViewById<View>(R.id.quiz_next_button).performClick()
        // The quiz message shows once the submit has failed offline.
        until { exam.findViewById<View>(R.id.quiz_message).takeIf { it.isShown } }
        network(true)
        exam.onBackPressed()
        // The dialog's view is non-null once the dialog is on screen, and its submit container
        // sends the exam again.
        until { (exam.supportFragmentManager.findFragmentByTag(DiscardDialog::class.java.simpleName) as? DiscardDialog)?.view }
            .findViewById<View>(R.id.submit_container).performClick()
        // Three of four questions right gives 75%, which is a passing exam simulation.
        assertTrue(results(open(QuizResultActivity::class.java, started(exam))).containsAll(listOf("Exam simulation passed", "75%")))
        // single() fails unless the server holds exactly one exam session here, so the resubmit
        // must not have created a second one.
        val session = server.examSessions(1).single()
        assertEquals(listOf(true, 75), listOf(session["is_completed"], session["score"]))
    }

    @Test
    fun aDownloadedQuizRunsOfflineAndUploadsWhenTheNetworkReturns() {
        shadowOf(quizMode()).clickMenuItem(R.id.quiz_menu_download)
        // The download runs as unique work named after quiz 41, and the test waits until that work
        // has reached a finished state.
        until { WorkManager.getInstance(app).getWorkInfosForUniqueWork("QuizDownloadWorker_41").get().firstOrNull()?.state?.takeIf { it.isFinished } }
        // The network goes off before the quiz is opened again, so the whole run must use the
        // downloaded quiz.
        network(false)
        val mode = quizMode()
        tap(mode, R.id.quiz_mode_switcher_study_first)
        tap(mode, R.id.quiz_mode_switcher_test_intermediate_layout)
        val quiz = open(QuizActivity::class.java, started(mode))
        answer(quiz, "Which two are shared over the network?", "File storage")
        answer(quiz, "Which two are shared over the network?", "Object storage")
        quiz.findViewById<View>(R.id.quiz_next_button).performClick()
        assertTrue(results(quiz).containsAll(listOf("1/1", "100%")))
        network(true)
        // Back online, the offline session uploads, and its 100 must reach the server's score.
        assertEquals(100, serverScore())
    }

    @Test
    fun aCoursesKnowledgeCheckIsFoundAndStartedWithItsQuiz() {
        // Creates a study session for quiz 41 straight on the server, then posts its id and
        // signature as an offline session, so course 1 has a finished quiz session to find.
        val done = call("POST", "api/quiz/sessions/study/", "{\"quiz_config\":41}", token)
        call("POST", "api/offline/quiz/sessions/", "{\"session_id\":\"${done["_id"].asText()}\",\"signature\":\"${done["signature"].asText()}\"}", token)
        val host = open(Activity::class.java, Intent(app, Activity::class.java))
        ContentItemClickHandler(host).onClick(Entity(compoundId = CompoundID("1", "course"), title = "Cloud Storage Fundamentals"))
        val course = open(CourseActivity::class.java, started(host))
        // The course must report the session just created as its contextual quiz.
        assertEquals(done["id"].asText(), until { course.presenter?.contextualObject?.value?.sessionId })
        tap(course, R.id.start_cq_button)
        val check = open(CQReactActivity::class.java, started(course))
        // The knowledge check is a React Native screen, and its launch arguments are read from the
        // root view's app properties.
        val props = (check.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView).appProperties
        assertEquals(listOf("KnowledgeCheck", "41"), listOf(props.getString("screenName"), props.getString("quizId")))
    }
}
