/*
 * Shows a vertical list of stripes, each a titled, horizontally scrolling row of items with a
 * see-all button. Each stripe's items go to a new ItemsAdapter that shares this adapter's item
 * click listener. The see-all button reports the whole StripeElement through the stripe click
 * listener. The item listener is read when a row binds, the stripe listener only when see-all is
 * tapped.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeElement
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem
import app.content.actions.ItemClickListener
import app.content.actions.StripeItemHandler
import com.galmenia.cloudacademyapp.views.GridSpacingItemDecoration
import app.util.intDipToPx

class StripeAdapter(vararg val types: StripeType) : RecyclerView.Adapter<StripeAdapter.StripeViewHolder>() {

    /**
     * ItemsAdapter2 compares ordinals of these values, so reordering them changes which layout it
     * picks.
     */
    enum class StripeType { ENTITY, EXPLANATION, ENTITY_MINIFIED, SKILL }

    private var items: List<StripeElement>? = null
    private var itemClickListener: ItemClickListener<*>? = null
    private var stripeClickListener: ItemClickListener<StripeElement>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StripeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.stripe_item_container, parent, false)
        val stripeViewHolder = StripeViewHolder(view)
        // Set up once per holder: horizontal layout, 10dp item spacing, and nested scrolling
        // turned off for the inner row.
        stripeViewHolder.itemsList.apply {
            layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(GridSpacingItemDecoration(parent.context.intDipToPx(10)))
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
        }
        return stripeViewHolder
    }

    override fun onBindViewHolder(holder: StripeViewHolder, position: Int) {
        val stripeElement = items!![position]
        holder.titleView.text = stripeElement.title
        holder.seeAllButton.setOnClickListener {
            stripeClickListener?.onItemClick(stripeElement)
        }

        // One type applies to every stripe; otherwise types are matched by position, so three
        // stripes need at least three types.
        val type = if (types.count() == 1) types.first() else types[position]

        // Entries that are not ItemsItem are filtered out, the stripe's item list must be
        // non-null, and the stored listener is cast to an ItemsItem listener.
        holder.itemsList.adapter = ItemsAdapter(
                stripeElement.items?.filterIsInstance<ItemsItem>()!!,
                itemClickListener as ItemClickListener<ItemsItem>,
                holderType = type
        )
        (itemClickListener as? StripeItemHandler)?.updateStripeTitle(stripeElement.title)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener<*>?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        // Zero until setItems supplies a list.
        return if (items == null) 0 else (items as MutableList<StripeElement>?)!!.size
    }

    fun setStripeClickListener(stripeClickListener: ItemClickListener<StripeElement>?) {
        this.stripeClickListener = stripeClickListener
    }

    fun setItems(items: List<StripeElement>?) {
        this.items = items
        notifyDataSetChanged()
    }

    inner class StripeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.stripe_item_container_title)
        val seeAllButton: Button = itemView.findViewById(R.id.seeAllBtn)
        val itemsList: RecyclerView = itemView.findViewById(R.id.stripe_item_container_recycler)
    }
}
