/*
 * Shows report categories as feedback issue rows, with one ReportCategoryViewHolder for each.
 * Until setItems receives a non-null list, the adapter reports zero rows. A later null keeps the
 * current items in place but still triggers a full refresh.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.databinding.FeedbackIssueItemBinding
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.ReportCategoryViewHolder
import com.galmenia.cloudacademyapp.networking.response.ReportCategoryItem

class ReportCategoryAdapter : RecyclerView.Adapter<BaseViewHolder<ReportCategoryItem>>() {

    private var items: List<ReportCategoryItem>? = null
    private var itemClickListener: ItemClickListener<ReportCategoryItem>? = null

    override fun onBindViewHolder(holder: BaseViewHolder<ReportCategoryItem>, position: Int) {
        holder.bind(items?.get(position))
        // The listener is re-attached on every bind, so setItemClickListener takes effect on each
        // row the next time that row is bound.
        holder.setItemClickListener(itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ReportCategoryItem> {
        val binding = FeedbackIssueItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReportCategoryViewHolder(binding, parent.context)
    }

    fun setItems(items: List<ReportCategoryItem>?) {
        if (items != null) {
            this.items = items
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<ReportCategoryItem>?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
