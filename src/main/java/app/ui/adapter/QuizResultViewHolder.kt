/*
 * Shows an exam area's result as a card with its name, required score and achieved score. The card
 * is green when the area is passed and uses the outdated-badge colour otherwise.
 */
package app.ui.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.QuizResultArea
import app.databinding.ExamAreaItemBinding

class QuizResultViewHolder(private val binding: ExamAreaItemBinding,
                           context: Context?
):BaseViewHolder<QuizResultArea>(binding.root, context) {

	/**
	 * Both colours are resolved once per holder, and a null context throws here when the holder is
	 * built.
	 */
	private val passColor = ContextCompat.getColor(context!!, R.color.colorBrandSuccess)
	private val failColor = ContextCompat.getColor(context!!, R.color.colorBadgeOutdated)

	override fun bind(item: QuizResultArea?) {
		// the card consumes clicks without any action
		binding.cardView.setOnClickListener { }
		binding.examAreaItemName.text = item?.name
		// The threshold is inserted into the required_score string resource and a percent sign is
		// appended.
		binding.examAreaItemReqScore.text = "${String.format(context.getString(R.string.required_score, item?.successScoreThreshold))}%"
		binding.examAreaItemScore.text = "${item?.result}"
		// A null isPassed counts as failed.
		binding.cardView.setCardBackgroundColor(if(item?.isPassed == true) passColor else failColor)
	}
}
