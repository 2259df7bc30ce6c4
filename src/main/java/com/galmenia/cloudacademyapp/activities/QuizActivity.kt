package com.galmenia.cloudacademyapp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.landing.QuizPresenter
import app.pager.QuizPagerAdapter
import app.quiz.QuizView
import app.quiz.SessionType
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.Question
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import discard.DiscardDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.util.concurrent.TimeUnit

/**
 * Plays one quiz, test or exam session. QuizPresenter drives it; this screen shows the header
 * (title and time), hosts the question page and, once a study question is answered, the
 * explanation page, moves on with the next button and hands the finished session to the feedback
 * or result screen. Leaving asks through DiscardDialog.
 */
class QuizActivity : ThemedActivity(), QuizView, QuizPresenter.QuizListener {

    private val presenter = QuizPresenter()
    private lateinit var pagerAdapter: QuizPagerAdapter
    private lateinit var pager: ViewPager
    private lateinit var timerView: TextView
    private lateinit var progressView: ProgressBar
    private lateinit var messageView: TextView
    private lateinit var nextButton: MaterialButton
    private var timer: Disposable? = null
    private var isTest = false
    private var usedSeconds = 0
    private var paused = false
    private var quizId = -1
    private var lpId = -1
    private var type = SessionType.STUDY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)
        pager = findViewById(R.id.quiz_pager)
        timerView = findViewById(R.id.quiz_timer)
        progressView = findViewById(R.id.quiz_progress)
        messageView = findViewById(R.id.quiz_message)
        nextButton = findViewById(R.id.quiz_next_button)

        quizId = intent.getIntExtra(EXTRA_QUIZ_ID, -1)
        lpId = intent.getIntExtra(EXTRA_LP_ID, -1)
        type = intent.getSerializableExtra(EXTRA_SESSION_TYPE) as? SessionType ?: SessionType.STUDY
        val quizTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        title = quizTitle

        pagerAdapter = QuizPagerAdapter(this, supportFragmentManager, presenter)
        pager.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.quiz_tabs).setupWithViewPager(pager)
        nextButton.setOnClickListener { presenter.nextQuestion() }

        // The session starts once the question page has joined this screen (onQuizReady).
        presenter.setListener(this)
        presenter.addView(this)
        timer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick() }
    }

    /**
     * A lesson quiz opens the learning path step's session; any other starts or resumes one of the
     * quiz configuration. Only the first call starts it.
     */
    override fun onQuizReady() {
        presenter.setListener(null)
        if (intent.hasExtra(EXTRA_OBJECT_ID)) {
            presenter.startPractice(lpId, intent.getIntExtra(EXTRA_OBJECT_ID, -1), intent.getStringExtra(EXTRA_TITLE) ?: "")
        } else {
            presenter.startSession(type, quizId, intent.getStringExtra(EXTRA_TITLE) ?: "", intent.getIntExtra(EXTRA_DIFFICULTY, -1))
        }
    }

    /**
     * Tests and exams count down while the session has a time limit and time out at zero; study
     * sessions show the time used.
     */
    private fun tick() {
        if (paused) return
        val remaining = presenter.remainingSeconds ?: 0
        if (isTest && remaining > 0) {
            presenter.decrementTimer()
            timerView.text = DateUtils.formatElapsedTime((remaining - 1).toLong())
            if (remaining - 1 <= 0) presenter.onTimeout()
        } else if (!isTest) {
            usedSeconds++
            timerView.text = DateUtils.formatElapsedTime(usedSeconds.toLong())
        }
    }

    override fun showHeader(currentIndex: Int?, size: Int?, title: String?, isTest: Boolean, seconds: Int, totalKarma: Int) {
        this.isTest = isTest
        if (!title.isNullOrEmpty()) this.title = title
        if (isTest && seconds > 0) timerView.text = DateUtils.formatElapsedTime(seconds.toLong())
    }

    /**
     * An answered study question can be explained, so the explanation page is added once.
     */
    override fun showQuestion(question: Question?, isTest: Boolean, karmaGained: Int) {
        if (!isTest && pagerAdapter.count < 2) pagerAdapter.addExplanationFragment()
    }

    /**
     * Reached when an exam's time is over: it is submitted if the server still takes it.
     */
    override fun updateSubmitState(isSubmittable: Boolean, remainingTimeTimestamp: Long) {
        if (isSubmittable) {
            presenter.submitExam()
        } else {
            showError(getString(R.string.quiz_time_up))
        }
    }

    override fun onQuizFinished() {
        progressView.visibility = View.VISIBLE
        pager.visibility = View.GONE
        nextButton.isEnabled = false
    }

    override fun refreshQuiz() {
        progressView.visibility = View.GONE
        messageView.visibility = View.GONE
        pager.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        nextButton.isEnabled = true
    }

    override fun showError(message: String?) {
        progressView.visibility = View.GONE
        pager.visibility = View.GONE
        nextButton.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        messageView.text = message
    }

    /**
     * Without a result (an exam with time left), unanswered questions can be reviewed before
     * submitting. A result goes to the result screen directly when asked to, otherwise through
     * the session feedback screen.
     */
    override fun showSkippedQuestionResult(resultModel: QuizResultModel?, skippedQuestion: Int, skipFeedbackResult: Boolean) {
        if (resultModel == null) {
            if (skippedQuestion > 0) {
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.quiz_unanswered_msg, skippedQuestion))
                    .setPositiveButton(R.string.quiz_submit) { _, _ -> presenter.submitExam() }
                    .setNegativeButton(R.string.quiz_review) { _, _ -> presenter.loadFirstUnanswered() }
                    .show()
            } else {
                presenter.submitExam()
            }
            return
        }
        val next = if (skipFeedbackResult) QuizResultActivity::class.java else FeedbackActivity::class.java
        startActivity(Intent(this, next).putExtra("EXTRA_RESULT", resultModel).putExtra("LP_ID", lpId))
        finish()
    }

    /**
     * Leaving asks first: 0 discards the session (an exam is deleted), 1 keeps it for later, 2
     * submits it, 3 resumes.
     */
    override fun onBackPressed() {
        val entityType = if (presenter.isExam) StripeType.EXAM.toString() else StripeType.QUIZ.toString()
        val dialog = DiscardDialog.newInstance(CompoundID(quizId.toString(), entityType), presenter.isExam,
            presenter.remainingSeconds ?: 0)
        dialog.setActionListener { _, action ->
            dialog.dismiss()
            when (action) {
                0 -> {
                    if (presenter.isExam) presenter.deleteExam()
                    presenter.removeFromUploadSet()
                    finish()
                }
                1 -> finish()
                2 -> if (presenter.isExam) presenter.submitExam() else presenter.finishQuiz()
            }
        }
        dialog.show(supportFragmentManager, DiscardDialog::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        paused = true
        presenter.markPauseTime()
    }

    /**
     * An exam's clock runs on while the screen is away, so the time away is taken off.
     */
    override fun onResume() {
        super.onResume()
        if (paused && presenter.isExam) presenter.resumeTimer()
        paused = false
    }

    override fun onDestroy() {
        timer?.dispose()
        presenter.removeView(this)
        super.onDestroy()
    }

    override fun getRealm(): Realm = getRealmInstance()

    companion object {
        private const val EXTRA_QUIZ_ID = "quiz_id"
        private const val EXTRA_DIFFICULTY = "difficulty"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_SESSION_TYPE = "session_type"
        private const val EXTRA_LP_ID = "lp_id"
        private const val EXTRA_OBJECT_ID = "object_id"

        @JvmStatic
        fun createQuizIntent(context: Context, quizId: Int, difficulty: Int?, title: String?, type: SessionType?): Intent =
            Intent(context, QuizActivity::class.java)
                .putExtra(EXTRA_QUIZ_ID, quizId)
                .putExtra(EXTRA_DIFFICULTY, difficulty ?: -1)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SESSION_TYPE, type)

        @JvmStatic
        fun createQuizIntentWithLp(context: Context, quizId: Int, difficulty: Int, title: String?, type: SessionType, lpId: Int): Intent =
            createQuizIntent(context, quizId, difficulty, title, type).putExtra(EXTRA_LP_ID, lpId)

        /**
         * A quiz step of a learning path: the session is the step's own.
         */
        @JvmStatic
        fun createLessonQuizIntent(context: Context, lpId: Int, objectId: Int, title: String?): Intent =
            Intent(context, QuizActivity::class.java)
                .putExtra(EXTRA_LP_ID, lpId)
                .putExtra(EXTRA_OBJECT_ID, objectId)
                .putExtra(EXTRA_TITLE, title)
    }
}
