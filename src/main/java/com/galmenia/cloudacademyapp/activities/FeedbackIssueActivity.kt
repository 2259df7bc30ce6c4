/*
 * Shows the active report subcategories for the category named in the launching intent and returns
 * the one the user picks to the caller as a result. Items come from the cached mobile preferences,
 * are filtered to active ones and are ordered by position. A tap either finishes at once with the
 * item id, or first opens FeedbackIssueCommentActivity with the item id as request code. A
 * successful reply from that screen is passed on with the code attached as ISSUE_TYPE.
 */
package com.galmenia.cloudacademyapp.activities

import app.content.actions.ItemClickListener
import app.ui.adapters.ReportCategoryAdapter
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.networking.response.ReportCategoryItem
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import app.databinding.FeedbackIssueBinding

class FeedbackIssueActivity : BaseActivity() {

    private lateinit var binding: FeedbackIssueBinding

    /**
     * Adds the issue id as ISSUE_TYPE to the outgoing intent and finishes with RESULT_OK; when
     * data is null the OK result carries no intent and no id.
     */
    private fun setIssueResult(data: Intent?, requestCode: Int) {
        data?.let { it.putExtra("ISSUE_TYPE", requestCode) }
        this.setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The request code is the id of the tapped item, so it is echoed back as the issue type. Any
     * other result code is ignored and this list stays open, for example RESULT_CANCELED from an
     * empty comment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> setIssueResult(data, requestCode)
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are locked to portrait before super.onCreate; tablets keep free rotation.
        if (!isTablet()) { this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        super.onCreate(savedInstanceState)
        binding = FeedbackIssueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        binding.feedbackIssueBack.setOnClickListener { onCloseClick(this, it) }
        val adapter = ReportCategoryAdapter()
        val llm = LinearLayoutManager(this)
        val sectionItemDecoration = DividerItemDecoration(this, llm.orientation)
        ContextCompat.getDrawable(this, R.drawable.divider)?.let { dw ->
            sectionItemDecoration.setDrawable(dw)
        }
        binding.feedbackIssueItemRecycler.addItemDecoration(sectionItemDecoration)
        binding.feedbackIssueItemRecycler.layoutManager = llm
        binding.feedbackIssueItemRecycler.adapter = adapter
        // The lookup key is the "category" extra, or the empty string when it is absent. A null
        // preference, or a key not in the map, hands null to the adapter instead of a list.
        adapter.setItems(PreferencesHelper.getMobilePreference()?.report_categories?.let {
            it[intent?.getStringExtra("category") ?: ""]?.filter { item -> item.is_active }
                    ?.sortedWith(PositionComparator())
        })
        adapter.setItemClickListener(object : ItemClickListener<ReportCategoryItem> {
            override fun onItemAction(item: ReportCategoryItem) = Unit
            override fun onItemClick(item: ReportCategoryItem) {
                // Items that allow comments collect text first, using the item id as request code
                // so onActivityResult knows which item was chosen.
                if (item.allowed_comment) {
                    this@FeedbackIssueActivity.startActivityForResult(
                            Intent(this@FeedbackIssueActivity, FeedbackIssueCommentActivity::class.java),
                            item.id)
                } else {
                    finishWithIssueType(this@FeedbackIssueActivity, Intent(), item.id)
                }
            }
        })
    }

    /**
     * Orders items by ascending position, e.g. positions 3, 1, 2 are shown as 1, 2, 3.
     */
    class PositionComparator : Comparator<ReportCategoryItem> {
        override fun compare(o1: ReportCategoryItem, o2: ReportCategoryItem) = compareValues(o1.position, o2.position)
    }

    companion object {

        private fun onCloseClick(activity: FeedbackIssueActivity, view: View) {
            activity.finish()
        }

        private fun finishWithIssueType(activity: FeedbackIssueActivity, data: Intent?, requestCode: Int) {
            activity.setIssueResult(data, requestCode)
        }
    }
}
