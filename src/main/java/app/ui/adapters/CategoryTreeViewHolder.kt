/*
 * Binds one category to a row that shows its title and a nested vertical list of its
 * subcategories. Each bind builds a fresh ChildrenAdapter and layout manager for the inner list.
 * It wires the inner list's item clicks to the callback given at construction, passing the tapped
 * child together with the parent category's slug.
 */
package app.ui.adapters

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.databinding.CategoryTreeItemBinding
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeItem
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem

class CategoryTreeViewHolder(
    private val binding: CategoryTreeItemBinding,
    val clickListener: ((child: ChildrenItem, slug: String) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(categoryTreeItem: CategoryTreeItem) {
        with(binding) {
            val divider = DividerItemDecoration(itemView.context, DividerItemDecoration.VERTICAL)
            itemView.context?.run {
                ContextCompat.getDrawable(this, R.drawable.divider)?.let { divider.setDrawable(it) }
            }

            // The row at adapter position 0 shows the generic categories string instead of the
            // item's own title.
            categoryTitle.text = if (adapterPosition == 0) itemView.context.getString(R.string.categories) else categoryTreeItem.title
            // Holders are reused, so the divider is added only when the inner list has no
            // decoration yet; otherwise every rebind would stack another divider.
            if (subcategoriesList.itemDecorationCount == 0) subcategoriesList.addItemDecoration(divider)
            subcategoriesList.layoutManager = LinearLayoutManager(itemView.context)

            val adapter = ChildrenAdapter()
            val items: List<ChildrenItem> = categoryTreeItem.children?.filterNotNull().orEmpty()
            adapter.setItems(items)
            subcategoriesList.adapter = adapter

            (binding.subcategoriesList.adapter as ChildrenAdapter).setItemClickListener(object : ItemClickListener<ChildrenItem> {
                override fun onItemClick(item: ChildrenItem?) {
                    item?.run {
                        // The parent category must have a slug here, because a null slug throws
                        // when one of its children is tapped.
                        clickListener?.invoke(this, categoryTreeItem.slug!!)
                    }
                }

                override fun onItemAction(item: ChildrenItem?) {
                    // no-op
                }
            })
        }
    }
}
