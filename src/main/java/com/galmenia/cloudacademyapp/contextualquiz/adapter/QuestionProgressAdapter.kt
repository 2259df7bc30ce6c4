/*
 * Draws the progress strip as plain Views. Each bar is sized in onCreateViewHolder and coloured in
 * onBindViewHolder from its (is current, status) pair.
 */
package com.galmenia.cloudacademyapp.contextualquiz.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.contextualquiz.model.AnswerStatus

/**
 * The progress strip of a knowledge check: one bar per question sharing the given width, coloured
 * by its status, the current one marked.
 */
class QuestionProgressAdapter(
    private val items: List<Pair<Boolean, AnswerStatus>>,
    private val widthPx: Int
) : RecyclerView.Adapter<QuestionProgressAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val bar = View(parent.context)
        /**
         * Bars are 4dp tall.
         */
        val height = (4 * parent.resources.displayMetrics.density).toInt()
        /**
         * The width is split evenly with integer division. For example, 300 px and 4 questions
         * give 75 px each, and 7 questions give 42 px, leaving 6 px unused. coerceAtLeast keeps an
         * empty list from dividing by zero.
         */
        bar.layoutParams = RecyclerView.LayoutParams(widthPx / items.size.coerceAtLeast(1), height)
        return ViewHolder(bar)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (current, status) = items[position]
        // Being current wins over status, so an answered current question still shows neutral.
        // SKIPPED falls through to the platform gray.
        val color = when {
            current -> R.color.neutral500
            status == AnswerStatus.CORRECT -> R.color.success500
            status == AnswerStatus.WRONG -> R.color.danger500
            else -> android.R.color.darker_gray
        }
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, color))
    }

    override fun getItemCount(): Int = items.size
}
