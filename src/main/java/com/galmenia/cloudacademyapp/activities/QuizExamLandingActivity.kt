/*
 * Landing screen shown before an exam-style quiz session. It reads the session type, recommended
 * id, difficulty, title and learning-path id from the intent, shows a spinner, and asks a
 * LandingPresenter to load the landing for the recommended id. In onQuizResult it either goes
 * straight into QuizActivity, when an unfinished session exists and the network is up, or fills
 * the area list, title and access permission and reveals the content. The start button opens the
 * session only when the stored permission allows access. showLoading and onQuizClosed switch which
 * of the three content views is visible.
 */
package com.galmenia.cloudacademyapp.activities

import app.content.actions.ContentItemClickHandler
import app.ui.adapters.QuizResultAreaAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Permission
import app.databinding.QuizExamLandingBinding
import app.landing.LandingPresenter
import app.config.NetworkMonitor
import app.quiz.QuizResultCallback
import app.quiz.SessionType
import app.util.ActivityThemeHelper

class QuizExamLandingActivity : ThemedActivity(), QuizResultCallback {

    private lateinit var uiViewModel: LandingPresenter
    private lateinit var binding: QuizExamLandingBinding
    private lateinit var areaAdapter: QuizResultAreaAdapter

    /**
     * A value of -1 means not supplied; onCreate notes when a missing extra reads as 0 instead.
     */
    private var recommendedId: Int = -1
    private var lpId: Int = -1
    private var difficulty: Int = -1
    private var title: String? = null
    private lateinit var sessionType: SessionType

    /**
     * Stays false until onQuizResult stores a permission, so tapping start before loading goes to
     * the access check.
     */
    private val isAccessAllowed: Boolean
        get() = permission?.canAccess ?: false

    private fun setupToolbar() {
        styleNavigationBarWithColor(R.id.activityExamLandingAppbar, R.id.activityExamLandingtoolbar, ContextCompat.getColor(this, R.color.colorQuiz), true, R.drawable.ic_close)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorQuiz)
        ActivityThemeHelper.setDarkStatusBar(this)
        setSupportActionBar(binding.toolbar)
        // areaAdapter is lateinit and created only here, so this has to run before onQuizResult
        // uses it.
        setupAreaList()
        binding.contentExam.quizExamLandingTitle.setText(title)
        binding.contentExam.quizExamLandingStartExam.setOnClickListener { onActionClicked(this, it) }
    }

    private var permission: Permission? = null

    private fun setupAreaList() {
        binding.contentExam.quizExamLandingAreasList.setHasFixedSize(false)
        areaAdapter = QuizResultAreaAdapter(true)
        binding.contentExam.quizExamLandingAreasList.layoutManager = LinearLayoutManager(this)
        binding.contentExam.quizExamLandingAreasList.adapter = areaAdapter
    }

    override fun onQuizResult(data: QuizResultModel, entity: Entity) {
        entity.session?.apply {
            // An unfinished session with network skips the landing: the activity finishes and
            // QuizActivity opens with no transition animation. The early return leaves the area
            // list and permission unset.
            if (!isCompleted!! && NetworkMonitor.connected) {
                this@QuizExamLandingActivity.title = intent?.extras?.let { it.getString(titleExtra) } ?: "Exam Simulation"
                startQuizSession()
                overridePendingTransition(0, 0)
                return
            }
        }
        areaAdapter.setItems(data.areas)
        title = if (title.isNullOrEmpty()) data.title else title
        binding.contentExam.quizExamLandingTitle.text = title
        permission = entity.permission
        // The header text was set just above; the toolbar title comes from the intent extra,
        // falling back to "Exam Simulation".
        title = intent?.extras?.let { it.getString(titleExtra) } ?: "Exam Simulation"
        onQuizClosed()
        binding.toolbar.title = title
    }

    fun showLoading() {
        binding.contentExam.quizExamLandingLayout.visibility = View.GONE
        binding.contentExam.quizExamLandingMessage.visibility = View.GONE
        binding.contentExam.quizExamLandingProgress.visibility = View.VISIBLE
    }

    override fun onQuizClosed() {
        binding.contentExam.quizExamLandingLayout.visibility = View.VISIBLE
        binding.contentExam.quizExamLandingMessage.visibility = View.GONE
        binding.contentExam.quizExamLandingProgress.visibility = View.GONE
    }

    /**
     * QuizActivity receives the values read in onCreate plus the current title.
     */
    fun startQuizSession() {
        finish()
        startActivity(QuizActivity.createQuizIntentWithLp(this, recommendedId, difficulty, title, sessionType, lpId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet()) {this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        super.onCreate(savedInstanceState)
        binding = QuizExamLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Bundle.getInt returns 0 for a missing key, so -1 applies only when the intent has no
        // extras at all. createIntent writes difficulty only for STUDY, so other session types
        // read 0.
        sessionType = (intent?.extras?.getSerializable(sessionTypeExtra) as SessionType?) ?: SessionType.STUDY
        recommendedId = intent?.extras?.getInt(recommendedIdExtra) ?: -1
        difficulty = intent?.extras?.getInt(difficultyExtra) ?: -1
        lpId = intent?.extras?.getInt(lpIdExtra) ?: -1
        setTitle("")
        showLoading()

        // Runs after showLoading and before the presenter starts below: it builds the toolbar,
        // creates areaAdapter and wires the start button.
        setupToolbar()
        ActivityThemeHelper.setDarkStatusBar(this)

        // The presenter gets this activity as its view before loading; onDestroy detaches it.
        uiViewModel = LandingPresenter().apply {
            attachView(this@QuizExamLandingActivity)
            loadLanding(recommendedId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiViewModel.detachView(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        private var sessionTypeExtra = "session.activity.type"
        private var recommendedIdExtra = "session.activity.recommended.id"
        private var difficultyExtra = "session.activity.difficulty"
        private var titleExtra = "session.activity.title"
        private var lpIdExtra = "lp_id"

        fun getLpIdExtra() = lpIdExtra
        fun getDifficultyExtra() = difficultyExtra
        fun getRecommendedIdExtra() = recommendedIdExtra
        fun getTitleExtra() = titleExtra
        fun getSessionTypeExtra() = sessionTypeExtra

        /**
         * lpId must be null or a numeric string: "42" is stored as 42, and null as -1.
         */
        fun createIntent(context: Context, recommendedID: Int, difficulty: Int? = -1, sessionType: SessionType?, title: String?, lpId: String? = null): Intent {
            return Intent(context, QuizExamLandingActivity::class.java).apply {
                putExtra(getSessionTypeExtra(), sessionType)
                putExtra(getRecommendedIdExtra(), recommendedID)
                putExtra(getTitleExtra(), title)
                putExtra(getLpIdExtra(), lpId?.toInt() ?: -1)
                if (sessionType == SessionType.STUDY) putExtra(getDifficultyExtra(), difficulty)
            }
        }

        /**
         * Without access, the session is not started; the permission's actionRequired goes to
         * ContentItemClickHandler.checkAccess, and it is null when no permission has loaded yet.
         */
        private fun onActionClicked(activity: QuizExamLandingActivity, v: View) {
            if (!activity.isAccessAllowed) {
                ContentItemClickHandler.checkAccess(activity, activity.permission?.actionRequired, false)
            } else {
                activity.startQuizSession()
            }
        }
    }
}
