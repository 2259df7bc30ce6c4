// Stand-in for InstantSearch Android's facet list (com.algolia.instantsearch.android.filter.facet):
// a RecyclerView adapter that shows facets with their selected flag through view holders made by
// a factory.
package com.algolia.instantsearch.android.filter.facet

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.algolia.instantsearch.core.selectable.list.SelectableListView
import com.algolia.search.model.search.Facet

abstract class FacetListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener)

    interface Factory {
        fun createViewHolder(parent: ViewGroup): FacetListViewHolder
    }
}

class FacetListAdapter(private val factory: FacetListViewHolder.Factory) :
    RecyclerView.Adapter<FacetListViewHolder>(), SelectableListView<Facet> {

    private var items: List<Pair<Facet, Boolean>> = emptyList()
    override var onSelection: ((Facet) -> Unit)? = null

    /**
     * Replaces the list and redraws every row at once, where the library's FacetListAdapter is a
     * ListAdapter that diffs each new list against the old one.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(items: List<Pair<Facet, Boolean>>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacetListViewHolder = factory.createViewHolder(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FacetListViewHolder, position: Int) {
        val (facet, selected) = items[position]
        holder.bind(facet, selected, View.OnClickListener { onSelection?.invoke(facet) })
    }
}
