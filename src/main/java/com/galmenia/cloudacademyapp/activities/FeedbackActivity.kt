/*
 * Collects yes/no feedback on a question and its explanation, or on a whole quiz when a quiz
 * result is passed in. Every tap sends feedback through EntityActionSynchronizer right away and
 * also records the choice in resultIntent. finish() returns resultIntent to the caller only if a
 * choice is still recorded. The report buttons open FeedbackIssueActivity for a result.
 * onActivityResult then turns the returned comment and issue type into a report for the matching
 * entity. The click helpers live in the companion and get the activity passed in, which gives them
 * access to its private state.
 */
package com.galmenia.cloudacademyapp.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.databinding.ActivityFeedbackBinding
import app.push.EntityActionSynchronizer
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.models.QuizResultModel

class FeedbackActivity : BaseActivity() {

    private var quizResult: QuizResultModel? = null
    private var entityId = 0
    private var explanationId = 0
    private var sessionId = ""
    private var context = ""
    /**
     * Built up across taps and handed to setResult only in finish(). The value keys are removed
     * again when a choice is deselected.
     */
    private var resultIntent = Intent()
    private var contextId: String? = null
    private var contextType: String? = null
    private lateinit var binding: ActivityFeedbackBinding

    companion object {
        /**
         * These codes tie each FeedbackIssueActivity result back to its category in
         * onActivityResult.
         */
        private var questionRequestCode = 200
        private var explanationRequestCode = 201
        private var quizRequestCode = 202
        private var miscRequestCode = 203

        /**
         * Lets other classes read code 203, which has no category in onActivityResult.
         */
        fun getMiscRequestCode(): Int {
            return miscRequestCode
        }

        /**
         * The view parameter is not read; it only matches the click-listener lambdas that forward
         * here.
         */
        private fun openQuestionFeedback(activity: FeedbackActivity, view: View) {
            val intent = Intent(activity, FeedbackIssueActivity::class.java)
            intent.putExtra("category", "question")
            activity.startActivityForResult(intent, questionRequestCode)
        }

        private fun openExplanationFeedback(activity: FeedbackActivity, view: View) {
            val intent = Intent(activity, FeedbackIssueActivity::class.java)
            intent.putExtra("category", "explanation")
            activity.startActivityForResult(intent, explanationRequestCode)
        }

        /**
         * finish() runs first, so any recorded choice is set as this activity's result before
         * QuizResultActivity starts with the same quiz result.
         */
        private fun finishToQuizResult(activity: FeedbackActivity, view: View) {
            activity.finish()
            val intent = Intent(activity, QuizResultActivity::class.java)
            intent.putExtra("EXTRA_RESULT", activity.quizResult)
            activity.startActivity(intent)
        }

        private fun closeFeedback(activity: FeedbackActivity, view: View) {
            activity.finish()
        }

        private fun onQuestionYes(activity: FeedbackActivity, view: View) {
            activity.toggleChoice(view, activity.binding.questionYesButton, activity.binding.questionKarmaGained)

            // The explanation layout is hidden only in quiz mode (see onCreate), so a hidden
            // layout means the feedback is about the quiz and not a question.
            val entityType =
                if (activity.binding.expLayout.visibility == View.VISIBLE) {
                    EntityActionSynchronizer.questionType
                } else {
                    EntityActionSynchronizer.quizType
                }
            // Sends on every tap, both when selecting and when deselecting. Only the boolean
            // differs between the yes and no handlers.
            EntityActionSynchronizer(activity).sendFeedback(entityType, activity.entityId, activity.sessionId, false, activity.contextId, activity.contextType)
            // Stores 1 while the tapped button is selected. restoreSelection maps 1 back to
            // questionNoButton, the button wired to this handler.
            if (view.isSelected) activity.setQuestionFeedback(1) else activity.resultIntent.removeExtra("ENTITY_QUESTION_TYPE_VALUE")
        }

        private fun onQuestionNo(activity: FeedbackActivity, view: View) {
            activity.toggleChoice(view, activity.binding.questionNoButton, activity.binding.questionKarmaGained)

            val entityType =
                if (activity.binding.expLayout.visibility == View.VISIBLE) {
                    EntityActionSynchronizer.questionType
                } else {
                    EntityActionSynchronizer.quizType
                }
            EntityActionSynchronizer(activity).sendFeedback(entityType, activity.entityId, activity.sessionId, true, activity.contextId, activity.contextType)
            if (view.isSelected) activity.setQuestionFeedback(5) else activity.resultIntent.removeExtra("ENTITY_QUESTION_TYPE_VALUE")
        }

        private fun onExplanationYes(activity: FeedbackActivity, view: View) {
            activity.toggleChoice(view, activity.binding.expYesButton, activity.binding.expKarmaGained)
            // Explanation feedback goes out under explanationId, not entityId.
            EntityActionSynchronizer(activity).sendFeedback(EntityActionSynchronizer.explanationType, activity.explanationId, activity.sessionId, false, activity.contextId, activity.contextType)
            // Stores 1 while selected and clears it on deselect, so finish() sees no value once
            // the choice is undone.
            if (view.isSelected) activity.setExplanationFeedback(1) else activity.resultIntent.removeExtra("ENTITY_EXPLANATION_TYPE_VALUE")
        }

        private fun onExplanationNo(activity: FeedbackActivity, view: View) {
            activity.toggleChoice(view, activity.binding.expNoButton, activity.binding.expKarmaGained)
            EntityActionSynchronizer(activity).sendFeedback(EntityActionSynchronizer.explanationType, activity.explanationId, activity.sessionId, true, activity.contextId, activity.contextType)
            if (view.isSelected) activity.setExplanationFeedback(5) else activity.resultIntent.removeExtra("ENTITY_EXPLANATION_TYPE_VALUE")
        }

        private fun openQuizFeedback(activity: FeedbackActivity, view: View) {
            val intent = Intent(activity, FeedbackIssueActivity::class.java)
            intent.putExtra("category", "quiz")
            activity.startActivityForResult(intent, quizRequestCode)
        }
    }

    /**
     * The result is set only if at least one value key holds something other than -1. With no
     * choice left, the caller gets the default result with no data.
     */
    override fun finish() {
        if (resultIntent.getIntExtra("ENTITY_QUESTION_TYPE_VALUE", -1) != -1 ||
            resultIntent.getIntExtra("ENTITY_EXPLANATION_TYPE_VALUE", -1) != -1) {
            resultIntent.putExtra("ENTITY_ID", entityId)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Any other request code gives an empty entity type, and the report is still sent.
        val entityType: String = if (requestCode == explanationRequestCode)
            EntityActionSynchronizer.explanationType
        else if (requestCode == questionRequestCode)
            EntityActionSynchronizer.questionType
        else if (requestCode == quizRequestCode)
            EntityActionSynchronizer.quizType
        else
            ""

        val entityActionSynchronizer = EntityActionSynchronizer(this)
        // Explanation reports use explanationId. Question and quiz reports use entityId.
        val id = if (entityType == EntityActionSynchronizer.explanationType) explanationId else entityId
        // A missing COMMENT becomes an empty string, and a missing ISSUE_TYPE becomes 0.
        val comment = data?.getStringExtra("COMMENT") ?: ""
        entityActionSynchronizer.sendReport(
            entityType,
            id,
            comment,
            sessionId,
            data?.getIntExtra("ISSUE_TYPE", 0) ?: 0,
            contextId,
            contextType
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is locked before super.onCreate so the phone layout never starts in
        // landscape.
        if (!isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The immersive flags hide both the status bar and the navigation bar while the layout
        // stays stable behind them.
        window.decorView.apply {
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        contextId = intent?.getStringExtra("ENTITY_CONTEXT_ID")
        contextType = intent?.getStringExtra("ENTITY_CONTEXT_TYPE")
        explanationId = intent?.getIntExtra("EXPLANATION_ID", 0) ?: 0

        // The no buttons are wired to the on...Yes helpers and the yes buttons to the on...No
        // helpers. The stored values (1 or 5) follow this wiring.
        binding.questionReportIssueButton.setOnClickListener { view -> openQuestionFeedback(this, view) }
        binding.expReportIssueButton.setOnClickListener { view -> openExplanationFeedback(this, view) }
        binding.seeResultButton.setOnClickListener { view -> finishToQuizResult(this, view) }
        binding.closeButton.setOnClickListener { view -> closeFeedback(this, view) }
        binding.questionNoButton.setOnClickListener { view -> onQuestionYes(this, view) }
        binding.questionYesButton.setOnClickListener { view -> onQuestionNo(this, view) }
        binding.expNoButton.setOnClickListener { view -> onExplanationYes(this, view) }
        binding.expYesButton.setOnClickListener { view -> onExplanationNo(this, view) }

        entityId = intent?.getIntExtra("ENTITY_ID", 0) ?: 0
        sessionId = intent?.getStringExtra("ENTITY_SESSION_ID") ?: ""
        context = intent?.getStringExtra("ENTITY_CONTEXT") ?: ""

        // The -1 default, or null when there is no intent, matches neither 1 nor 5, so nothing is
        // preselected.
        val questionFeedback = intent?.getIntExtra("ENTITY_QUESTION_FEEDBACK", -1)
        restoreSelection(questionFeedback, binding.questionNoButton, binding.questionYesButton)

        val explanationFeedback = intent?.getIntExtra("ENTITY_EXPLANATION_FEEDBACK", -1)
        restoreSelection(explanationFeedback, binding.expNoButton, binding.expYesButton)

        // A parcelled quiz result switches to quiz mode: the explanation section is hidden, and
        // the see-result button replaces close.
        val result = intent?.getParcelableExtra<QuizResultModel>("EXTRA_RESULT")
        if (result != null) {
            quizResult = result
            binding.expLayout.visibility = View.GONE
            binding.closeButton.visibility = View.GONE
            binding.seeResultButton.visibility = View.VISIBLE
            binding.seeResultButton.isEnabled = true
            binding.questionTitle.text = getString(R.string.feedback_quiz_session_title)
            // This replaces the question-report listener set above, so the report is filed under
            // quizRequestCode.
            binding.questionReportIssueButton.setOnClickListener { view -> openQuizFeedback(this, view) }
        }
    }

    private fun setExplanationFeedback(yesOrNo: Int) {
        resultIntent.putExtra("ENTITY_EXPLANATION_TYPE_VALUE", yesOrNo)
    }

    private fun setQuestionFeedback(yesOrNo: Int) {
        resultIntent.putExtra("ENTITY_QUESTION_TYPE_VALUE", yesOrNo)
    }

    /**
     * Value 1 selects and locks the no button and hides the yes button. Value 5 does the reverse.
     * Any other value leaves both buttons as they are.
     */
    private fun restoreSelection(selection: Int?, feedbackNo: Button, feedbackYes: Button) {
        if (selection == 1) {
            feedbackNo.isSelected = true
            feedbackNo.isEnabled = false
            feedbackYes.visibility = View.GONE
        } else if (selection == 5) {
            feedbackYes.isSelected = true
            feedbackYes.isEnabled = false
            feedbackNo.visibility = View.GONE
        }
    }

    /**
     * Flips the tapped button and hides its counterpart while it is selected. The karma widget is
     * hidden on every tap, including a deselect.
     */
    private fun toggleChoice(setter: View, opposite: Button, karmaWidget: View) {
        setter.isSelected = !setter.isSelected
        opposite.visibility = if (setter.isSelected) View.GONE else View.VISIBLE
        karmaWidget.visibility = View.GONE
    }
}
