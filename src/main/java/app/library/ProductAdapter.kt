/*
 * Shows paged ItemsItem entries in holders inflated from one stripes layout, diffed by
 * ItemsItem.DiffUtil. The listener from setItemListener is passed to each holder at bind time, so
 * a new listener reaches only holders bound afterwards.
 */
package app.library

import android.view.LayoutInflater
import android.view.ViewGroup
import app.content.actions.ItemClickListener
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.ItemViewHolder
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import androidx.paging.PagedListAdapter

class ProductAdapter : PagedListAdapter<ItemsItem, BaseViewHolder<ItemsItem>>(ItemsItem.DiffUtil()) {
    private var listener: ItemClickListener<ItemsItem>? = null

    fun setItemListener(_itemListener: ItemClickListener<ItemsItem>?) {
        listener = _itemListener
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemsItem>, position: Int) {
        holder.setItemListener(listener)
        val item = getItem(position)
        // getItem can return null while a page is still loading; then no position is stamped and
        // bind still receives null.
        item?.entity?.listPosition = position
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemsItem> {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_stripes_item, parent, false)
        return ItemViewHolder(itemView, parent.context, true)
    }
}
