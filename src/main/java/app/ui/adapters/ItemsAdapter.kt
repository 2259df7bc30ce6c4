/*
 * Shows ItemsItem cards, using a single layout for every row, chosen from the holderType fixed at
 * construction. Each row is rendered through ItemViewHolder, which also receives isListLayout. The
 * list cannot be replaced after construction, and all rows share one click listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ItemClickListener
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.ItemViewHolder
import app.ui.adapters.StripeAdapter.StripeType as CardType
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem

class ItemsAdapter(
    private var items: List<ItemsItem?>?,
    private var itemOnItemClickListener: ItemClickListener<ItemsItem>,
    private val holderType: CardType,
    private val isListLayout: Boolean = false,
) : RecyclerView.Adapter<BaseViewHolder<ItemsItem>>() {

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemsItem> {
        val inflater = LayoutInflater.from(parent.context)
        // The when covers every CardType without an else branch, so adding a card type requires a
        // new branch here.
        val layoutId: Int = when (holderType) {
            CardType.ENTITY -> R.layout.cardview_new
            CardType.ENTITY_MINIFIED -> R.layout.improve_score_card
            CardType.SKILL -> -1
            CardType.EXPLANATION -> R.layout.explanation_card
        }
        return ItemViewHolder(
            inflater.inflate(layoutId, parent, false),
            parent.context,
            isListLayout = isListLayout
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemsItem>, position: Int) {
        // Items may be null. listPosition is written only when both the item and its entity exist,
        // and the possibly null item is still passed to bind.
        val item = items!![position]
        item?.entity?.listPosition = position
        holder.setItemClickListener(itemOnItemClickListener)
        holder.bind(item)

    }

}
