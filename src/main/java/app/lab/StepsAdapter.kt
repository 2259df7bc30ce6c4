/*
 * Adapts a fixed list of lab steps to StepViewHolder rows.
 */
package app.lab

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.databinding.LabStepItemBinding

class StepsAdapter(private val steps: List<Entity>) : RecyclerView.Adapter<StepViewHolder>() {

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        // lastIndex lets each row hide its outer connector line at the ends; for three steps it is
        // 2, so rows 0 and 2 are the ends.
        holder.bind(steps[position], position, steps.lastIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder =
        StepViewHolder(LabStepItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = steps.size
}
