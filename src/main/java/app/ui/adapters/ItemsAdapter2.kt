/*
 * Feeds a RecyclerView from a list of ItemsItem rows and lets a swipe remove a row and report it.
 * The adapter's own stripe ordinal, set in the constructor or by setViewType, picks the card
 * layout. The per-row view type from RecyclerView picks the holder class. Each bind hands the
 * current click listener to the holder.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import app.content.actions.ItemClickListener
import app.databinding.ProgressItemBinding
import app.ui.adapters.SwipeActions
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.ItemViewHolder
import app.ui.adapter.ItemsViewHolder

class ItemsAdapter2(
        private var removedCallback: ((entity: ItemsItem) -> Unit)? = null,
        private var viewType: Int = StripeAdapter.StripeType.ENTITY_MINIFIED.ordinal
) : RecyclerView.Adapter<BaseViewHolder<ItemsItem>>(), SwipeActions {
    private var items: ArrayList<ItemsItem> = ArrayList()
    private var itemClickListener: ItemClickListener<ItemsItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemsItem> {
        // Only EXPLANATION uses the explanation layout; every other ordinal, including the
        // ENTITY_MINIFIED default, gets the stripe item layout.
        val layoutId = if (this.viewType == StripeAdapter.StripeType.EXPLANATION.ordinal)
            R.layout.list_explanation_items
        else
            R.layout.list_stripes_item

        return if (viewType == 1) {
            ItemsViewHolder(ProgressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent.context)
        } else {
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false), parent.context, true)
        }
    }

    /**
     * Removing before notifying keeps getItemCount in step with the removal; position must be a
     * current index or removeAt throws. The callback receives the removed item after the list has
     * already changed.
     */
    override fun onSwiped(position: Int, direction: Int) {
        val removed = items.removeAt(position)
        notifyItemRemoved(position)
        removedCallback?.invoke(removed)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {}

    override fun onBindViewHolder(holder: BaseViewHolder<ItemsItem>, position: Int) {
        holder.setItemClickListener(itemClickListener)
        items[position].let {
            // Stamps the current row index onto the entity on every bind; nothing is stamped when
            // entity is null.
            it.entity?.listPosition = position
            holder.bind(it)
        }
    }

    fun setItems(items: ArrayList<ItemsItem>) {
        // Keeps the caller's list itself, not a copy, so swipes remove from that same list.
        this.items = items
        notifyDataSetChanged()
    }

    fun setRemovedCallback(removedCallback: ((entity: ItemsItem) -> Unit)?) {
        this.removedCallback = removedCallback
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<ItemsItem>?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Does not notify, so only holders created afterward use the new layout.
     */
    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }
}
