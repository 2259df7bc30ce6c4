/*
 * Renders one facet as a checkbox row with a rounded count tag, where a tap on the row toggles the
 * value. The nested factory inflates the checkbox row layout and hands each row the shared
 * connector and listener. Bind sets the label, tag and enabled state, then applies the bound
 * selection through updateCheckState. A tap sends the value to the view model, updates the
 * checkbox and background at once, then calls the listener.
 */
package app.facet

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.search.RoundedTagSpan
import app.theme.AppComponents
import com.algolia.instantsearch.android.filter.facet.FacetListViewHolder
import com.algolia.instantsearch.android.inflate
import com.algolia.instantsearch.filter.facet.FacetListConnector
import com.algolia.search.model.search.Facet
import com.galmenia.cloudacademyapp.R

class CheckboxFacetViewHolder(
    view: View,
    private val facetListConnector: FacetListConnector,
    private val onClickedListener: ((Boolean) -> Unit)?
) : FacetListViewHolder(view) {

    /**
     * The row is redrawn with the inverse of the bound state right away, without waiting for a
     * rebind. The listener still receives the state from before the tap.
     */
    private fun handleCheckboxClick(facet: Facet, selected: Boolean, view: View) {
        facetListConnector.viewModel.select(facet.value)
        updateCheckState(!selected)
        onClickedListener?.invoke(selected)
    }

    override fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener) {
        val viewHolderCheckbox = view.findViewById<CheckBox>(R.id.facet)
        val viewHolderCount = view.findViewById<TextView>(R.id.facetCount)
        val facetWithCount = SpannableStringBuilder(
            "${facet.count} "
        )
        val container = view.findViewById<RelativeLayout>(R.id.facetContainer)
        updateCheckState(selected)
        container.setOnClickListener {
            handleCheckboxClick(facet, selected, it)
        }
        // The checkbox is not clickable, so taps reach the container and the check mark changes
        // through its listener.
        viewHolderCheckbox.isClickable = false
        val fullCornerRadius = view.context.resources.getInteger(R.integer.corner_radius).toFloat()
        viewHolderCheckbox.text = facet.value
        // The tag colors come from the theme and do not change with selection. For "7 " only "7"
        // is tagged.
        facetWithCount.setSpan(
            RoundedTagSpan(
                view.context,
                AppComponents.componentsFor(view.context).colors().primary(),
                AppComponents.componentsFor(view.context).colors().secondary(),
                fullCornerRadius,
                3.0f
            ),
            0,
            facetWithCount.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewHolderCount.text = facetWithCount
        // Zero-count rows cannot be tapped and are dimmed, the label less than the count. The else
        // branch resets this for recycled rows.
        if (facet.count == 0) {
            container.isEnabled = false
            viewHolderCheckbox.isEnabled = false
            viewHolderCheckbox.alpha = 0.8f;
            viewHolderCount.alpha = 0.6f;
        } else {
            container.isEnabled = true
            viewHolderCheckbox.isEnabled = true
            viewHolderCheckbox.alpha = 1.0f
            viewHolderCount.alpha = 1.0f
        }
    }

    /**
     * This is public and looks the views up again rather than keeping references from bind.
     */
    fun updateCheckState(selected: Boolean) {
        val viewHolderCheckbox = view.findViewById<CheckBox>(R.id.facet)
        val container = view.findViewById<RelativeLayout>(R.id.facetContainer)
        container.setBackgroundColor(
            if (selected) ContextCompat.getColor(
                view.context,
                R.color.selectedFacetColor
            ) else Color.TRANSPARENT
        )
        viewHolderCheckbox.isChecked = selected
    }

    class CheckboxViewHolderFactory(
        private val facetListConnector: FacetListConnector,
        private val onClickedListener: ((Boolean) -> Unit)?
    ) : Factory {
        override fun createViewHolder(parent: ViewGroup): FacetListViewHolder {
            return CheckboxFacetViewHolder(
                parent.inflate(R.layout.facet_item),
                facetListConnector,
                onClickedListener
            )
        }
    }
}
