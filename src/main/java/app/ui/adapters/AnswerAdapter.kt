/*
 * Shows a list of Answer objects in a RecyclerView, inflating one row layout per item and leaving
 * the row rendering to AnswerViewHolder. On each bind, the holder receives the current centering
 * flag and click listener before the item and its position, so setAnswers swaps the list and the
 * flag together.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.ui.adapter.AnswerViewHolder
import app.ui.adapter.BaseViewHolder
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.Answer

class AnswerAdapter(
    data: ArrayList<Answer>?,
    private var itemOnItemClickListener: ItemClickListener<Answer>?
) : RecyclerView.Adapter<BaseViewHolder<Answer>>() {

    private var centeringView: Boolean? = false
    private var answers: ArrayList<Answer>? = data
    override fun getItemCount(): Int = answers?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Answer> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_new_question_item, parent, false)
        return AnswerViewHolder(view, parent.context)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Answer>, position: Int) {
        // The non-null assertion holds because getItemCount is 0 while answers is null, and
        // setAnswers only accepts a non-null list.
        val item = answers!![position]
        holder.setCenteringView(centeringView)
        holder.setItemClickListener(itemOnItemClickListener)
        holder.bindWithPosition(item, position)
    }

    @JvmOverloads
    fun setAnswers(data: ArrayList<Answer>, centeringView: Boolean? = false) {
        this.answers = data
        this.centeringView = centeringView
        // This full refresh rebinds every visible row, so rows also pick up the new centering
        // flag, not only the new data.
        this.notifyDataSetChanged()
    }

}
