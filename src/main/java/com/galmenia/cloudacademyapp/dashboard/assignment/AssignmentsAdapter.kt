/*
 * Shows paged training plans in header views. Each holder is created once at full width with the
 * options button hidden. Each bind then fills the texts and banner from one assignment. The paging
 * library compares lists with Assignment.DiffUtil to decide which rows rebind.
 */
package com.galmenia.cloudacademyapp.dashboard.assignment

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.util.hide
import app.util.showIf
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment

/**
 * Training plans, one AssignmentHeaderView each: name, due date, progress, who assigned it, and
 * the expired banner for expired ones.
 */
class AssignmentsAdapter :
    PagedListAdapter<Assignment, AssignmentsAdapter.AssignmentViewHolder>(Assignment.DiffUtil()) {

    class AssignmentViewHolder(val header: AssignmentHeaderView) : RecyclerView.ViewHolder(header)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        val header = AssignmentHeaderView(parent.context)
        header.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        /**
         * Hidden once at creation; binding never shows it again, so recycled rows keep it hidden.
         */
        header.optionsButton.hide()
        return AssignmentViewHolder(header)
    }

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
        // Rows not loaded yet (placeholders) stay as they are.
        val assignment = getItem(position) ?: return
        val header = holder.header
        header.title.text = assignment.assignment.name
        // The user's own due date takes precedence over the plan's. With neither, the field is
        // left blank.
        val dueDate = (assignment.userAssignment.dueDate ?: assignment.assignment.dueDate)
            ?.let { DateUtils.parseDate(it) }
        // The pattern gives the abbreviated month, a two-digit day and the four-digit year.
        header.dueDate.getTextView().text = dueDate?.let { DateUtils.fromDate(it, "MMM dd, yyyy") } ?: ""
        // toInt drops the fraction, so a progress of 66.7 shows "66%".
        header.tracking.getTextView().text = "${assignment.userAssignment.progress.toInt()}%"
        // Missing name parts are skipped, so an assigner with only a first name shows just that
        // name. With no assigner, the field is blank.
        header.assignedBy.getTextView().text = assignment.assignment.assigner
            ?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ") } ?: ""
        // Set on every bind, so a recycled row from an expired plan does not keep the banner.
        header.expiredBannerCard.showIf(assignment.userAssignment.status == Assignment.Status.EXPIRED)
    }
}
