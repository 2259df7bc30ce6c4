/*
 * Fills a quiz question card: number, plain-text question, optional explanation and link, a nested
 * list of answers, and a feedback button that hands the question to the callback. Each bind looks
 * up its views again and replaces the answers list's layout manager and adapter.
 */
package app.ui.adapters

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.Question
import com.google.android.material.button.MaterialButton
import app.util.isAbsoluteUrl
import app.util.showIf

class QuestionViewHolder(
    item: View,
    private val feedbackClickListener: ((question: Question) -> Unit)?
) : RecyclerView.ViewHolder(item) {

    fun bind(question: Question) {
        itemView.apply {
            val questionNumberView: TextView = findViewById(R.id.question_number)
            val questionTextView: TextView = findViewById(R.id.question_text)
            val explanationHeaderView: TextView = findViewById(R.id.explation_header)
            val explanationTextView: TextView = findViewById(R.id.explanation_text)
            val explanationLinkView: TextView = findViewById(R.id.explanation_link)
            val answersList: RecyclerView = findViewById(R.id.answers_list)

            questionNumberView.text = "#${question.position}"
            // The HTML is parsed and flattened to trimmed plain text, so markup is dropped rather
            // than styled.
            questionTextView.text = HtmlCompat.fromHtml(question.description, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            val explanationText = question.explanation?.description?.let {
                HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            } ?: ""
            explanationTextView.text = explanationText

            var explanationUrl = question.explanation?.url ?: ""
            // relative links point into the platform site
            if (explanationUrl.isNotEmpty() && !explanationUrl.isAbsoluteUrl()) {
                // For example, a path starting with a slash gets the site's scheme and host put in
                // front of it; absolute links pass through unchanged.
                explanationUrl = "https://platform.example$explanationUrl"
            }
            explanationLinkView.text = explanationUrl

            explanationLinkView.showIf(explanationUrl.isNotEmpty())
            // Header and text are shown or hidden together, both decided by the same explanation
            // text.
            explanationTextView.showIf(explanationText.isNotEmpty())
            explanationHeaderView.showIf(explanationText.isNotEmpty())

            answersList.layoutManager = LinearLayoutManager(context)

            // A fresh adapter over a copy of the answers is built on every bind.
            answersList.adapter = AnswerAdapter(ArrayList(question.answers), null)

            val feedbackButton: MaterialButton = findViewById(R.id.feedbackActionBarButton)
            feedbackButton.setOnClickListener {
                feedbackClickListener?.invoke(question)
            }
        }
    }

}
