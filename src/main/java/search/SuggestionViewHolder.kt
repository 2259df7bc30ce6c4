/*
 * Binds a SearchSuggestion's highlighted text, parsed as HTML, into the card's text view and
 * exposes the row view for click handling.
 */
package search

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import app.ui.adapter.BaseViewHolder
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.search.models.SearchSuggestion

class SuggestionViewHolder(view: View, context: Context) : BaseViewHolder<SearchSuggestion>(view, context) {

    override fun bind(item: SearchSuggestion?) {
        val suggestionText: TextView = itemView.findViewById(R.id.suggestionText)
        // A null item or null highlighted text throws here.
        suggestionText.text = Html.fromHtml(item?.highLightedSuggestion!!)
    }

    fun getView(): View {
        return itemView
    }
}
