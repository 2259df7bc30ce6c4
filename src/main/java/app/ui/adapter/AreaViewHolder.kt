/*
 * Shows an exam area's name and its required score, both as percentage text and as a progress
 * value, and reports taps to the click listener. A null threshold leaves the progress at 0.
 */
package app.ui.adapter

import android.content.Context
import app.databinding.ExamLandingAreaItemBinding
import com.galmenia.cloudacademyapp.models.QuizResultArea

class AreaViewHolder(private val binding: ExamLandingAreaItemBinding,
                     context: Context?
) : BaseViewHolder<QuizResultArea>(binding.root, context) {

	override fun bind(item: QuizResultArea?) {
		binding.examAreaItemName.text = item?.name
		binding.examAreaItemReqScore.text = "${item?.successScoreThreshold}%"
		binding.examAreaItemReqScoreProgress.progress = item?.successScoreThreshold ?: 0

		itemView.setOnClickListener { itemClickListener?.onItemClick(item) }
	}
}
