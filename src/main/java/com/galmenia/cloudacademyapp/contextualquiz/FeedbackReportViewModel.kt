package com.galmenia.cloudacademyapp.contextualquiz

import android.content.Context
import androidx.lifecycle.ViewModel
import app.push.EntityActionSynchronizer
import com.galmenia.cloudacademyapp.networking.response.ReportCategoryItem
import com.galmenia.cloudacademyapp.networking.response.v3.FeedbackRating
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

/**
 * Sends the rating and the issue reports of the knowledge-check flow, tied to the session loaded
 * last. Both are stored and uploaded by the feedback job.
 */
class FeedbackReportViewModel : ViewModel() {

    private var sessionId = ""

    fun loadSession(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * The active report categories configured for the entity type, in their order.
     */
    fun loadCategories(entityType: String): List<ReportCategoryItem> =
        PreferencesHelper.getMobilePreference()?.report_categories?.get(entityType)
            ?.filter { it.is_active }?.sortedBy { it.position } ?: emptyList()

    fun submitRating(context: Context, entityType: String, entityId: String, sessionId: String, rating: FeedbackRating) {
        EntityActionSynchronizer(context).sendFeedback(entityType.lowercase(), entityId.toInt(), sessionId,
            rating == FeedbackRating.POSITIVE, null, null)
    }

    fun submitReport(context: Context, comment: String, categoryId: Int, entityType: String, entityId: String) {
        EntityActionSynchronizer(context).sendReport(entityType.lowercase(), entityId.toInt(), comment, sessionId,
            categoryId, null, null)
    }
}
