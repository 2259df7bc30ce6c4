/*
 * Shows quiz result areas using one of two row layouts, chosen once by isLanding. The landing
 * layout uses AreaViewHolder, and the other layout uses QuizResultViewHolder. The view type is
 * ignored, so every row in one adapter uses the same layout.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.databinding.ExamAreaItemBinding
import app.databinding.ExamLandingAreaItemBinding
import app.ui.adapter.AreaViewHolder
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.QuizResultViewHolder
import com.galmenia.cloudacademyapp.models.QuizResultArea

class QuizResultAreaAdapter(private val isLanding: Boolean = false) : RecyclerView.Adapter<BaseViewHolder<QuizResultArea>>() {

    private var items: List<QuizResultArea>? = null
    private var itemClickListener: ItemClickListener<QuizResultArea>? = null

    override fun onBindViewHolder(holder: BaseViewHolder<QuizResultArea>, position: Int) {
        // Binds the row content before it attaches the click listener to the holder.
        holder.bind(items?.get(position))
        holder.setItemClickListener(itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<QuizResultArea> {
        if (isLanding) {
            val binding =
                ExamLandingAreaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AreaViewHolder(binding, parent.context)
        } else {
            val binding =
                ExamAreaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return QuizResultViewHolder(binding, parent.context)
        }
    }

    fun setItems(items: List<QuizResultArea>?) {
        // A null list keeps the previous items, yet the whole list is still refreshed.
        if (items != null) {
            this.items = items
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
