package com.galmenia.cloudacademyapp.activities

import app.analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import app.quiz.AnswerAction
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import app.databinding.NewQuizResultBinding
import io.realm.Realm
import com.google.android.material.badge.BadgeDrawable
import app.landing.QuizPresenter
import app.landing.QuizResultPresenter
import app.pager.ExamResultPagerAdapter
import app.quiz.QuizView
import app.theme.AppComponents
import app.util.getQuizItem

/**
 * Results screen for a finished quiz or exam. It shows correct, wrong and skipped questions as
 * pager tabs, each tab with a count badge.
 */
class QuizResultActivity : ThemedActivity(), QuizView, QuizPresenter.QuizListener {
    private var resultModel: QuizResultModel? = null
    private lateinit var binding: NewQuizResultBinding
    private val quizHelper: QuizResultPresenter = QuizResultPresenter()

    private val pagerAdapter = ExamResultPagerAdapter(this, supportFragmentManager, quizHelper)

    private val resultExtraKey: String = "EXTRA_RESULT"

    override fun getRealm(): Realm? {
        return getRealmInstance()
    }

    /**
     * Called once the presenter has results. The tab layout stays hidden until this point.
     */
    override fun showResults(resultModel: QuizResultModel?, stripeList: List<StripesItem>?) {
        super<QuizView>.showResults(resultModel, stripeList)

        val questionsByAction = quizHelper.questionsByAction
        // If an action has no questions, it still gets a tab, with an empty list and a zero count.
        val correctQuestions = questionsByAction[AnswerAction.CORRECT.toString()] ?: emptyList()
        val wrongQuestions = questionsByAction[AnswerAction.WRONG.toString()] ?: emptyList()
        val skippedQuestions = questionsByAction[AnswerAction.SKIPPED.toString()] ?: emptyList()

        // The order of these calls sets the order of the pages.
        pagerAdapter.addFragment(correctQuestions, AnswerAction.CORRECT)
        pagerAdapter.addFragment(wrongQuestions, AnswerAction.WRONG)
        pagerAdapter.addFragment(skippedQuestions, AnswerAction.SKIPPED)

        binding.tabLayout.visibility = View.VISIBLE

        // The null-safe chain means a missing tab or badge is skipped, not styled or counted.
        val correctTab = binding.tabLayout.getTabAt(1)?.getOrCreateBadge()?.also(::applyBadgeStyle)
        val wrongTab = binding.tabLayout.getTabAt(2)?.getOrCreateBadge()?.also(::applyBadgeStyle)
        val skippedTab = binding.tabLayout.getTabAt(3)?.getOrCreateBadge()?.also(::applyBadgeStyle)

        val correctAnswers: Int
        val wrongAnswers: Int
        val skippedAnswers: Int

        // Exams take their counts from the result model. Quizzes, and a null model, count the
        // grouped questions instead.
        if (resultModel?.isExam == true) {
            correctAnswers = resultModel.correctAnswers
            wrongAnswers = resultModel.wrongAnswers
            skippedAnswers = resultModel.skippedAnswers
        } else {
            correctAnswers = correctQuestions.size
            wrongAnswers = wrongQuestions.size
            skippedAnswers = skippedQuestions.size
        }

        correctTab?.setNumber(correctAnswers)
        wrongTab?.setNumber(wrongAnswers)
        skippedTab?.setNumber(skippedAnswers)
    }

    override fun showError(message: String?) {
    }

    /**
     * Badge colours follow the quiz item of the current theme, so they match the active theme.
     */
    fun applyBadgeStyle(badge: BadgeDrawable) {
        badge.setBackgroundColor(AppComponents.of(this).currentTheme().getQuizItem().backgroundColor)
        badge.setBadgeTextColor(AppComponents.of(this).currentTheme().getQuizItem().textColor)
    }

    override fun onQuizReady() {
        quizHelper.bindResult(resultModel)
        AnalyticsHelper.logEvent(
            this,
            "quiz_results",
            resultModel?.eventContent
        )

        // Detaching the listener after the first callback means this listener cannot bind or log
        // the result twice.
        quizHelper.setListener(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate. Phones are locked to portrait;
        // tablets may rotate.
        val isTablet = isTablet()
        if (!isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        binding = NewQuizResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(getString(R.string.resultStringTitle))

        styleNavigationBarWithResource(
            R.id.activity_library_main_appBar,
            R.id.activity_library_main_toolbar,
            android.R.color.white,
            R.color.neutral800,
            true
        )

        window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_download_close)

        binding.contentQuizResult.quizResultPager.adapter = pagerAdapter

        binding.tabLayout.setupWithViewPager(binding.contentQuizResult.quizResultPager)

        binding.tabLayout.visibility = View.GONE

        // This is null when the extra is absent. The quiz config id then falls back to 0.
        resultModel = intent?.getParcelableExtra(resultExtraKey)
        quizHelper.setQuizConfigId(resultModel?.recommendedID ?: 0)

        // -1 marks an absent extra, and it is passed on as null.
        val configId = intent?.getIntExtra("LP_ID", -1)
        quizHelper.setConfigId(configId.takeIf { it != -1 })
        quizHelper.setListener(this)
        quizHelper.addViewWithKey(this, "activity")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The question from the returned ENTITY_ID is resolved only when none is current. It
            // stays null if no question id matches.
            if (quizHelper.getCurrentQuestion() == null) {
                val questionId = data.getIntExtra("ENTITY_ID", 0).toString()
                val question = quizHelper.getQuestions()
                    .firstOrNull { it.question_id.toString() == questionId }

                quizHelper.setCurrentQuestion(question)
            }

            // Both type values default to -1 when the returned data lacks them.
            quizHelper.selectQuestion(
                data.getIntExtra("ENTITY_QUESTION_TYPE_VALUE", -1),
                data.getIntExtra("ENTITY_EXPLANATION_TYPE_VALUE", -1),
                true
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button closes this screen instead of navigating up.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
