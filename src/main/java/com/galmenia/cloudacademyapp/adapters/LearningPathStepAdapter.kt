package com.galmenia.cloudacademyapp.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.AssignmentStepAdapter
import app.ui.adapters.AssignmentStepAdapter.AssignmentStepViewHolder
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

/**
 * The steps of a learning path. Rows are the assignment step rows (ProgressItemAnimator animates
 * their progress), so creating and binding them is left to an AssignmentStepAdapter over the same
 * path.
 */
class LearningPathStepAdapter(learningPath: Entity, onClick: (Entity) -> Unit) :
    RecyclerView.Adapter<AssignmentStepViewHolder>() {

    private val steps = AssignmentStepAdapter(learningPath, onClick)

    /**
     * Does not notify; the caller refreshes the rows that changed.
     */
    fun setAssignment(learningPath: Entity) {
        steps.lp = learningPath
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentStepViewHolder =
        steps.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: AssignmentStepViewHolder, position: Int) =
        steps.onBindViewHolder(holder, position)

    override fun getItemCount(): Int = steps.itemCount
}
