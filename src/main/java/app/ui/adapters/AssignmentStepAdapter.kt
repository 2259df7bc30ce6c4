/*
 * Renders the steps of one Entity (lp) as a vertical timeline, where each row has a circle icon,
 * connecting lines above and below, a progress bar and download state. onBindViewHolder wraps the
 * step at the position in an AssignmentStep, counts fully completed steps and looks up the
 * previous step's type, then passes all of it to bindStep. bindStep first styles the row from the
 * step detail. It then restyles the circle, lines and progress bar from the entity itself. Rows
 * are clickable only when an onClick callback was supplied.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LearningPathStepItemBinding
import app.util.DateUtils
import app.util.hide
import app.util.show
import app.util.showIf
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.models.enumerations.EntityPalette
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v5.AssignmentStep

class AssignmentStepAdapter(var lp: Entity, private val onClick: ((Entity) -> Unit)?) :
    RecyclerView.Adapter<AssignmentStepAdapter.AssignmentStepViewHolder>() {

    override fun onBindViewHolder(holder: AssignmentStepViewHolder, position: Int) {
        // The first row has no previous step, so it reuses itself: position 3 gives 2 and position
        // 0 gives 0.
        val previousPosition = if (position > 0) position - 1 else 0
        // A null steps list or a null step throws NullPointerException instead of binding an empty
        // row.
        val step = AssignmentStep(lp.steps?.get(position) ?: throw NullPointerException(), null)

        // Only an exact 100.0 counts as complete, so 99.9 does not. When the completed steps form
        // a prefix, the count is the index of the first incomplete step, for example [100, 100,
        // 40] gives 2.
        val completedSteps = lp.steps?.count { it?.progress?.progressCompleteness == 100.0 }
            ?: throw NullPointerException()
        val lastIndex = lp.steps!!.lastIndex
        holder.bindStep(
            step,
            completedSteps,
            lastIndex,
            lp.steps!![previousPosition]?.entityTypeEnum() ?: throw NullPointerException()
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentStepViewHolder {
        val binding = LearningPathStepItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AssignmentStepViewHolder(binding, parent.context, onClick)
    }

    override fun getItemCount(): Int = lp.steps?.size ?: 0

    inner class AssignmentStepViewHolder(
        private val binding: LearningPathStepItemBinding,
        private val context: Context,
        private val onClick: ((Entity) -> Unit)?,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * nextStep receives the completed-step count, and latestCompletedStepType receives the
         * previous row's type, whose palette colors the line above this row.
         */
        fun bindStep(item: AssignmentStep, nextStep: Int, lastIndex: Int, latestCompletedStepType: StripeType) {
            val latestCompletedStepDetail = item.stepDetail
            val progress = latestCompletedStepDetail?.progress ?: 0.0
            val entityType = EntityPalette.fromString(item.entity.descriptiveType ?: item.entity.compoundId?.entityType)
            val latestCompletedStepDetailTitleContainerColor = EntityPalette.fromStripeType(latestCompletedStepType)
            binding.apply {
                stepName.text = item.entity.title
                itemView.isEnabled = onClick != null
                val stripeColor = ContextCompat.getColor(itemView.context, entityType.color)
                circleNumber.setImage(entityType.drawableIcon)
                circleNumber.setBackgroundColor(stripeColor)
                circleNumber.setNumber("")
                // Only a step detail at 100 or more colors the lines here; otherwise they keep
                // whatever background the recycled view had.
                if (progress >= 100) {
                    circleNumber.setCompletition(progress.toInt())
                    progressLine.setBackgroundColor(stripeColor)
                    progressLineTop.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            latestCompletedStepDetailTitleContainerColor.color
                        )
                    )
                }

                // A single-step list (lastIndex 0) shows no connecting lines at all.
                if (lastIndex == 0) {
                    progressLine.hide()
                    progressLineTop.hide()
                } else {
                    val position = adapterPosition
                    progressLine.show()
                    progressLineTop.show()

                    // Both lines were just shown, so a recycled row that had hidden one gets it
                    // back; then row 0 loses its top line and the last row loses its bottom line.
                    // Branches are tried in order, so when nextStep equals 0 or lastIndex, those
                    // earlier branches apply instead.
                    when (position) {
                        0 -> {
                            progressLineTop.hide()
                            progressLine.show()
                        }
                        lastIndex -> {
                            progressLine.hide()
                            progressLineTop.show()
                        }
                        nextStep -> {
                            progressLineTop.show()
                        }
                    }
                }

                // The row whose index equals the completed count gets a top line in the previous
                // step's palette color, linking it to the segment above.
                if (adapterPosition == nextStep) {
                    progressLineTop.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            latestCompletedStepDetailTitleContainerColor.color
                        )
                    )
                }

                val onClickListener = View.OnClickListener {
                    onClick?.invoke(item.entity)
                }

                itemProgress.apply {
                    show()
                    setColor(stripeColor)
                    progressDrawable =
                        ContextCompat.getDrawable(itemView.context, R.drawable.profile_progress_drawable_assessment)
                    textSize = 13F
                    setProgressPercent(progress.toInt())
                }
                itemView.setOnClickListener(onClickListener)

                // The download bar appears only for a suitable entity whose status is not NONE and
                // whose progress is under 100. The completed icon depends only on the DOWNLOADED
                // status.
                stepDownloadProgress.apply {
                    setProgress(item.entity.downloadProgress)
                    showIf(item.entity.isSuitableForDownload() && item.entity.downloadStatus != DownloadStatusType.NONE &&
                            item.entity.downloadProgress < 100)
                }
                completedDownload.showIf(item.entity.downloadStatus == DownloadStatusType.DOWNLOADED)

                // The entity's own progress and palette override the values set above
                val entityProgress = item.entity.progress?.progressCompleteness ?: 0.0
                // Throws NullPointerException when compoundId or its entityType is null, although
                // the earlier palette lookup tolerated a null type.
                val entityPalette = EntityPalette.fromString(item.entity.compoundId?.entityType!!)
                val entityColor = ContextCompat.getColor(itemView.context, entityPalette.color)
                val divider = ContextCompat.getDrawable(itemView.context, R.drawable.divider)
                // The duration is truncated to an Int and falls back to 0 when missing.
                stepDuration.text = buildDurationText(
                    context,
                    item.entity.entityTypeEnum(),
                    item.entity.duration?.toInt() ?: 0
                )
                // Assigning a background drawable replaces any line colors applied earlier in this
                // method.
                progressLine.background = divider
                progressLineTop.background = divider
                circleNumber.setImage(entityPalette.drawableIcon)
                circleNumber.setBackgroundColor(entityColor)
                circleNumber.setNumber("")
                circleNumber.setCompletition(entityProgress.toInt())
                // The bar is visible only above 1 percent, so progress of exactly 1.0 or 0 hides
                // it.
                itemProgress.showIf(entityProgress > 1.0)
                itemProgress.apply {
                    setColor(
                        ContextCompat.getColor(
                            itemView.context,
                            EntityPalette.fromString(item.entity.compoundId.entityType).color
                        )
                    )
                    progressDrawable =
                        ContextCompat.getDrawable(itemView.context, R.drawable.profile_progress_drawable_assessment)
                    textSize = 13F
                    setProgressPercent(entityProgress.toInt())
                }
            }
        }
    }

    /**
     * Quizzes, exams, learning paths, labs and lab challenges get the duration_up_to prefix. Every
     * type then gets a space and the formatted duration, so a type outside the list yields text
     * starting with a bare space.
     */
    private fun buildDurationText(context: Context, entityType: StripeType, duration: Int): String {
        val textBuilder = StringBuilder()
        if (entityType in listOf(
                StripeType.QUIZ,
                StripeType.EXAM,
                StripeType.LEARNING_PATH,
                StripeType.LAB,
                StripeType.LABCHALLENGE
            )
        ) {
            textBuilder.append(context.getString(R.string.duration_up_to))
        }
        textBuilder.append(" ")
        textBuilder.append(DateUtils.formatDuration(context.resources, duration))
        return textBuilder.toString()
    }
}
