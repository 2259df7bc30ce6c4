/*
 * Binds one sort option row: hides the count, shows the option text, and highlights the row when
 * its checkbox is checked.
 */
package app.filter

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R

class FacetViewHolder(val view: View, private var onClicked: ((index: Int) -> Unit)?, private val currentIndex: Int) : RecyclerView.ViewHolder(view) {

    fun bind(filters: String) {
        view.findViewById<TextView>(R.id.facetCount).visibility = View.GONE
        val facet = view.findViewById<CheckBox>(R.id.facet)
        facet.text = filters
        view.findViewById<RelativeLayout>(R.id.facetContainer).also {
            it.setBackgroundColor(if (facet.isChecked) ContextCompat.getColor(view.context, R.color.selectedFacetColor) else Color.TRANSPARENT)
            it.setOnClickListener { v-> onFacetClicked(facet, v) }
        }
        // The checkbox ignores direct taps, so every toggle goes through the container's listener
        // and onFacetClicked.
        facet.isClickable = false
    }

    private fun onFacetClicked(checkBox: CheckBox, view: View) {
        checkBox.isChecked = !checkBox.isChecked
        // adapterPosition is the row's current index in the adapter, or -1 when the holder is no
        // longer bound.
        onClicked?.invoke(adapterPosition)
    }
}
