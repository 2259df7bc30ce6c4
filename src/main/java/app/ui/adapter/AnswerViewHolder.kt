/*
 * Renders one multiple-choice answer as a tinted card, with a letter label taken from the list
 * position and colours taken from the user's answer status. A tap on the card is passed to the
 * shared item click listener. Since bind does nothing, content is set only through bindAt, which
 * receives the position.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.quiz.AnswerAction
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.Answer

class AnswerViewHolder(view: View,
                       context: Context
) : BaseViewHolder<Answer>(view, context) {

	private val cardView = view as CardView
	private val labelView = view.findViewById<View>(R.id.question_answer_card) as TextView
	private val answerText = view.findViewById<View>(R.id.question_answer_text) as TextView

	override fun bind(item: Answer) {
		// DO NOTHING HERE
	}

	override fun bindAt(item: Answer, position: Int) {
		super.bindAt(item, position)
		// Adding the position to the character code gives the letter, so position 0 gives 'A' and
		// position 2 gives 'C'; positions past 25 run beyond 'Z'.
		val label = 'A' + position

		// Every branch sets the card, label and text colours, so a reused view never keeps the
		// colours of an earlier answer. Any status other than the three listed gets a white card
		// with dark gray text.
		when (item.statusUserAnswer) {
			AnswerAction.CORRECT -> {
				cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorBrandSuccess) )
				labelView.setTextColor(ContextCompat.getColor(context, R.color.colorBrandSuccess) )
				answerText.setTextColor(ContextCompat.getColor(context, R.color.colorBrandSuccess) )}

			AnswerAction.WRONG -> {
				cardView.setCardBackgroundColor(Color.RED)
				labelView.setTextColor(Color.RED)
				answerText.setTextColor(Color.RED)}

			AnswerAction.REQUESTED -> {
				cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorQuiz))
				labelView.setTextColor(ContextCompat.getColor(context, R.color.colorQuiz))
				answerText.setTextColor(ContextCompat.getColor(context, R.color.colorQuiz))}

			else -> {
				cardView.setCardBackgroundColor(Color.WHITE)
				labelView.setTextColor(ContextCompat.getColor(context, R.color.colorGrayDark) )
				answerText.setTextColor(ContextCompat.getColor(context, R.color.colorGrayDark) )}
		}

		labelView.text = "$label"
		// The description is HTML, so it is flattened to plain text, and trim removes the
		// whitespace the conversion leaves at its ends.
		answerText.text = HtmlCompat.fromHtml(item.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
			.toString().trim()
		// The listener is set again on each bind so that a tap reports the answer now shown, not
		// one shown earlier by the same view.
		cardView.setOnClickListener { onAnswerClick(this, item, it) }
	}

	private fun onAnswerClick(holder: AnswerViewHolder, answer: Answer, view: View) {
		// With no listener set, the tap is ignored.
		holder.itemClickListener?.let { it.onItemClick(answer) }
	}
}
