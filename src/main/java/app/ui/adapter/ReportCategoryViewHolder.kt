/*
 * Shows a report category's label and passes taps on the row to the click listener, even when the
 * item is null.
 */
package app.ui.adapter

import android.content.Context
import app.databinding.FeedbackIssueItemBinding
import com.galmenia.cloudacademyapp.networking.response.ReportCategoryItem

class ReportCategoryViewHolder(private val binding: FeedbackIssueItemBinding, context: Context?
): BaseViewHolder<ReportCategoryItem>(binding.root, context) {

	override fun bind(item: ReportCategoryItem?) {
		binding.feedbackReportItemTitle.text = item?.label
		itemView.setOnClickListener { itemClickListener?.onItemClick(item) }
	}
}
