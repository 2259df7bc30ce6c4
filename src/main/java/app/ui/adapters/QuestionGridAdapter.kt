/*
 * Builds each cell in code as a centred TextView with the question's number. setItems swaps the
 * list and redraws every cell. The click listener is optional and is read at tap time, so it can
 * be set after the cells are bound.
 */
package app.ui.adapters

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.pager.QuizPickerAdapter

/**
 * One page of the question picker: a cell with the number of each question; a tap reports the
 * question.
 */
class QuestionGridAdapter(
    private var items: List<QuizPickerAdapter.QuestionItem>
) : RecyclerView.Adapter<QuestionGridAdapter.ViewHolder>() {

    class ViewHolder(val numberView: TextView) : RecyclerView.ViewHolder(numberView)

    /**
     * Null until set, and taps then do nothing.
     */
    private var itemClickListener: ItemClickListener<QuizPickerAdapter.QuestionItem>? = null

    fun setItems(items: List<QuizPickerAdapter.QuestionItem>) {
        this.items = items
        // The whole grid is redrawn, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener<QuizPickerAdapter.QuestionItem>?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val numberView = TextView(parent.context)
        // 48 dp in pixels gives the cell height; at density 3.0 that is 144 px. The width fills
        // the column.
        val size = (48 * parent.resources.displayMetrics.density).toInt()
        numberView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        numberView.gravity = Gravity.CENTER
        return ViewHolder(numberView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.numberView.text = item.questionNumber.toString()
        // The listener is looked up when the tap happens, so one set after binding still hears
        // taps.
        holder.numberView.setOnClickListener { itemClickListener?.onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
