/*
 * Shows a list of SearchSuggestion items in suggestion_card views and passes a tapped suggestion
 * to an optional listener.
 */
package search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.search.models.SearchSuggestion

class SuggestionAdapter(var suggestions: List<SearchSuggestion>?) : RecyclerView.Adapter<SuggestionViewHolder>() {

    private var onSuggestionClickListener: ((SearchSuggestion) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.suggestion_card, parent, false)
        return SuggestionViewHolder(v, parent.context)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = suggestions?.get(position)
        holder.bind(item)
        // The click handler checks the listener at tap time, so one set later still applies. A
        // null item throws when tapped.
        holder.getView().setOnClickListener {
            if (onSuggestionClickListener != null)
                onSuggestionClickListener!!.invoke(item!!)
        }
    }

    fun setOnSuggestionClickListener(listener: ((SearchSuggestion) -> Unit)?) {
        onSuggestionClickListener = listener
    }

    override fun getItemCount(): Int {
        // A null list counts as no rows, so onBindViewHolder is never asked for a position in it.
        return if (suggestions == null) 0 else suggestions!!.size
    }

}
