/*
 * Displays a fixed list of Question objects, one question_overview_item row each, with
 * QuestionViewHolder doing the rendering. The optional feedback callback is handed to each holder
 * when it is created, not when it is bound.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.Question

class QuestionOverviewAdapter(
    private val questions: List<Question>,
    private val feedbackClickListener: ((Question) -> Unit)?
) : RecyclerView.Adapter<QuestionViewHolder>() {

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(questions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.question_overview_item, parent, false)
        return QuestionViewHolder(view, feedbackClickListener)
    }

    override fun getItemCount(): Int = questions.size

}
