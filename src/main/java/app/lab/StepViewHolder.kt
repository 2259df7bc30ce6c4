package app.lab

import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.models.enumerations.EntityPalette
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.databinding.LabStepItemBinding
import app.util.hide
import app.util.showIf

class StepViewHolder(private val binding: LabStepItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(labStep: Entity, position: Int, lastIndex: Int) = binding.run {
        // Every row sets both connector lines; the first and last rows hide their outer ones. With
        // a single step both branches run and both lines end hidden.
        progressLineTop.showIf(position != 0)
        progressLine.showIf(position != lastIndex)
        if (position == 0) {
            progressLineTop.hide()
            progressLine.showIf(position != lastIndex)
        }
        if (position == lastIndex) {
            progressLineTop.showIf(position != 0)
            progressLine.hide()
        }
        stepName.text = labStep.title

        circleNumber.setImage(EntityPalette.LABSTEP.drawableIcon)

        // The icon is display only and takes no taps.
        iconContainer.isClickable = false
    }

}
