/*
 * Lists the subcategory items of one category, with a category row holder for each item. The items
 * stay null until setItems is called, and null counts as zero rows. Each call to setItems
 * refreshes the whole list.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.databinding.ListCategoryItemBinding
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CategoryViewHolder
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem

class ChildrenAdapter : RecyclerView.Adapter<BaseViewHolder<ChildrenItem>>() {

    private var items: List<ChildrenItem>? = null
    private var itemClickListener: ItemClickListener<ChildrenItem>? = null

    override fun onBindViewHolder(holder: BaseViewHolder<ChildrenItem>, position: Int) {
        // The listener is re-applied on every bind, so a listener set after the rows exist reaches
        // each row the next time that row is bound.
        holder.setItemClickListener(itemClickListener)
        holder.bind(items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ChildrenItem> {
        val binding = ListCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding, parent.context)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<ChildrenItem>?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    fun setItems(items: List<ChildrenItem>?) {
        this.items = items
        notifyDataSetChanged()
    }
}
