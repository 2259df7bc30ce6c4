/*
 * Collects a free-text comment for a caller that started it for a result. Submitting with empty
 * text finishes with RESULT_CANCELED; otherwise it finishes with RESULT_OK and the text in the
 * COMMENT extra. The back button finishes without setting any result.
 */
package com.galmenia.cloudacademyapp.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import app.databinding.FeedbackIssueCommentBinding

class FeedbackIssueCommentActivity : BaseActivity() {

    private lateinit var binding: FeedbackIssueCommentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet()) { this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        super.onCreate(savedInstanceState)
        binding = FeedbackIssueCommentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        binding.feedbackIssueCommentBack.setOnClickListener { onCloseClick(this, it) }
        binding.feedbackIssueCommentSubmit.setOnClickListener { onSubmitClick(this, it) }
    }

    companion object {

        private fun onCloseClick(activity: FeedbackIssueCommentActivity, view: View) {
            activity.finish()
        }

        /**
         * Only a length of exactly zero counts as empty, so whitespace-only input such as "  " is
         * returned unchanged under RESULT_OK.
         */
        private fun onSubmitClick(activity: FeedbackIssueCommentActivity, view: View) {
            if (activity.binding.feedbackIssueCommentText.text?.length == 0) {
                activity.setResult(RESULT_CANCELED)
            } else {
                activity.setResult(RESULT_OK, Intent().apply {
                    putExtra("COMMENT", activity.binding.feedbackIssueCommentText.text.toString())
                })
            }
            activity.finish()
        }
    }
}
