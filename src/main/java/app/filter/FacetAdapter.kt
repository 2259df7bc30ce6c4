/*
 * Lists sort options as checkbox rows, checks only the row at currentIndex, and passes row clicks
 * to onClicked with the row's position.
 */
package app.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R

class FacetAdapter(private var sortFilters: List<String>, private var onClicked: ((index: Int) -> Unit)?, private val currentIndex: Int) : RecyclerView.Adapter<FacetViewHolder>() {

    override fun onBindViewHolder(holder: FacetViewHolder, position: Int) {
        // The checked state must be set before bind, because bind reads it to choose the row
        // background.
        holder.view.findViewById<CheckBox>(R.id.facet).isChecked = position == currentIndex
        holder.bind(sortFilters[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.facet_item, parent, false)
        return FacetViewHolder(view, onClicked, currentIndex)
    }

    override fun getItemCount(): Int = sortFilters.size
}
