/*
 * Renders the active search filters as closable Material chips inside a ChipGroup. Each call to
 * setFilters rebuilds the whole group, skips filters whose group is named "default", and labels
 * product filters with their StripeType's extended name. Tapping a chip's close icon reports that
 * filter to onFilterSelected first, then to the onFilterClosed callback given at construction.
 */
package app.filter

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import app.theme.AppComponents
import com.algolia.instantsearch.android.inflate
import com.algolia.instantsearch.filter.current.FilterCurrentView
import com.algolia.instantsearch.filter.state.FilterGroupID
import com.algolia.search.model.filter.Filter
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class ChipFilterView(
    private var onFilterClosed: ((Pair<FilterGroupID, Filter>) -> Unit)?,
    private val chipGroup: ChipGroup,
    private val chipLayout: Int? = null
) : FilterCurrentView {

    override var onFilterSelected: ((Pair<FilterGroupID, Filter>) -> Unit)? = null

    private fun onChipClicked(filter: Pair<FilterGroupID, Filter>, view: View) {
        // Selection is reported before closing; either callback may be null and is then skipped.
        onFilterSelected?.invoke(filter)
        onFilterClosed?.invoke(filter)
    }

    override fun setFilters(filters: List<Pair<Pair<FilterGroupID, Filter>, String>>) {
        // Clearing first keeps repeated calls from stacking duplicate chips.
        chipGroup.removeAllViews()

        filters.filter { it.first.first.name != "default" }.forEach { (filter, title) ->
            val chip = chipLayout?.let { chipGroup.inflate(it, false) as Chip } ?: Chip(chipGroup.context)
            val glistener = View.OnClickListener { v -> onChipClicked(filter, v)}

            //holds the adjusted name of the current chip.
            var chipName: String
            // Product filter titles are type strings, mapped through StripeType to extendedName
            // before being capitalized.
            if(filter.first.name == "search_product"){
                chipName = StripeType.createStripeTypeFromString(title).let { it.extendedName }.capitalize()
            }
            else {
                chipName = title.capitalize()
            }

            chip.text = chipName
            chip.isCloseIconVisible = true
            chip.setOnCloseIconClickListener(glistener)

            chipGroup.addView(chip)
            chip.chipBackgroundColor = ColorStateList.valueOf(AppComponents.instance(chipGroup.context).colors().chipColor())
            chip.closeIconTint = ColorStateList.valueOf(ContextCompat.getColor(chipGroup.context, R.color.primary200))
            chip.chipCornerRadius = 26F
            chip.setTextAppearance(R.style.chipTextAppearance)
        }
    }
}
