/*
 * Draws each answer as a letter and its description as plain text, coloured by state. The adapter
 * owns the set of picked answer ids; a tap adds the id, redraws that row and only then calls
 * onClicked. A result of "correct" or "wrong" on an answer wins over its picked colour, and once
 * any answer has a result no tap is taken.
 */
package app.question.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.question.model.Answer

/**
 * The answers of a previewed question, lettered A, B, C... A tap reports the answer once and marks
 * it picked; when the check returns, each answer shows its result.
 */
class AnswersAdapter(
    private val answers: List<Answer>,
    private val onClicked: (Answer) -> Unit,
    private val isMultiAnswer: Boolean
) : RecyclerView.Adapter<AnswersAdapter.ViewHolder>() {

    /**
     * Ids of the answers tapped so far. Nothing here removes from it, and add returning false
     * turns a second tap on the same answer into a no-op.
     */
    private val picked = HashSet<Long>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.question_answer_card)
        val text: TextView = view.findViewById(R.id.question_answer_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_new_question_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val answer = answers[position]
        // Position 0 gives "A", position 2 gives "C".
        holder.label.text = ('A' + position).toString()
        // Converting the HTML and taking toString drops the markup; trim removes the surrounding
        // whitespace left behind.
        holder.text.text = HtmlCompat.fromHtml(answer.description.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        // The first branch that matches wins, so a picked answer checked wrong shows the danger
        // colour.
        val color = when {
            answer.result == "correct" -> R.color.colorBrandSuccess
            answer.result == "wrong" -> R.color.danger500
            picked.contains(answer.id) -> R.color.colorQuiz
            else -> R.color.colorGrayDark
        }
        holder.label.setTextColor(ContextCompat.getColor(holder.itemView.context, color))
        holder.text.setTextColor(ContextCompat.getColor(holder.itemView.context, color))
        holder.itemView.setOnClickListener {
            // A single-answer question takes one pick; a checked question takes none.
            val closed = answers.any { it.result != null } || (!isMultiAnswer && picked.isNotEmpty())
            if (!closed && picked.add(answer.id)) {
                // adapterPosition is read at tap time, so the right row is redrawn even if rows
                // moved after binding.
                notifyItemChanged(holder.adapterPosition)
                onClicked(answer)
            }
        }
    }

    override fun getItemCount(): Int = answers.size
}
