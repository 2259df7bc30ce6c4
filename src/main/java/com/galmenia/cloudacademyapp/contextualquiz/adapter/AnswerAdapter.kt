package com.galmenia.cloudacademyapp.contextualquiz.adapter

import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.contextualquiz.model.Quiz

enum class SelectionType {
    CHECKBOX,
    RADIOBUTTON
}

/**
 * One answer row: the answer, whether it is picked or, once checked, right or wrong, and the kind
 * of button it shows.
 */
class AnswerItem(val answer: Quiz.Answer, val state: State, val selection: SelectionType) {
    enum class State {
        UNSELECTED,
        SELECTED,
        CORRECT,
        WRONG
    }
}

/**
 * The answers of a knowledge-check question as check boxes or radio buttons. A tap reports the
 * answer; the list is rebuilt with the new states rather than changed in place.
 */
class AnswerAdapter(
    private val items: List<AnswerItem>,
    private val onSelected: (Quiz.Answer) -> Unit
) : RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {

    class ViewHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    override fun getItemViewType(position: Int): Int = items[position].selection.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val button = if (viewType == SelectionType.CHECKBOX.ordinal) CheckBox(parent.context) else RadioButton(parent.context)
        button.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(button)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.button.text = HtmlCompat.fromHtml(item.answer.text(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        holder.button.isChecked = item.state != AnswerItem.State.UNSELECTED
        val color = when (item.state) {
            AnswerItem.State.CORRECT -> R.color.success500
            AnswerItem.State.WRONG -> R.color.danger500
            else -> R.color.neutral500
        }
        holder.button.setTextColor(ContextCompat.getColor(holder.button.context, color))
        holder.button.setOnClickListener { onSelected(item.answer) }
    }

    override fun getItemCount(): Int = items.size
}
