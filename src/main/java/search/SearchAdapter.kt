/*
 * Pages SearchItem rows into search_card views, binds each through SearchItemViewHolder and
 * forwards card taps to an optional listener. The diff callback lets the paged list update only
 * the rows that changed.
 */
package search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.search.models.SearchItem
import androidx.paging.PagedListAdapter

class SearchAdapter : PagedListAdapter<SearchItem, SearchItemViewHolder>(SearchItemDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.search_card, parent, false)
        return SearchItemViewHolder(v, parent.context)
    }

    override fun onBindViewHolder(holder: SearchItemViewHolder, position: Int) {
        val item = getItem(position)
        // The listener is attached on every bind and reads the field at tap time, so a later
        // setOnItemClickListener also applies to rows already shown. Tapping a null placeholder
        // item throws.
        holder.itemView.findViewById<LinearLayout>(R.id.cardContainer).setOnClickListener {
            onItemClickListener?.invoke(item!!)
        }
        holder.bind(item)
    }

    private var onItemClickListener: ((SearchItem) -> Unit)? = null

    companion object SearchItemDiffCallback : DiffUtil.ItemCallback<SearchItem>() {
        override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
            // Items count as the same by equality, and their contents as unchanged while
            // compoundID and title match.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
            return oldItem.compoundID == newItem.compoundID
                    && oldItem.title == newItem.title
        }
    }

    fun setOnItemClickListener(listener: ((SearchItem) -> Unit)?) {
        this.onItemClickListener = listener
    }

}
