/*
 * Animates a list item's progress bar when the item changes. Before the change, the bar's current
 * value is stored in a ProgressChangeInfo. After the same holder is rebound, a ValueAnimator moves
 * the bar from that stored value to the new one and then tells RecyclerView the change is
 * finished. Other changes fall back to the default animator.
 */
package progress.animation

import android.animation.ValueAnimator
import androidx.core.animation.doOnEnd
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import app.ui.adapters.AssignmentStepAdapter.AssignmentStepViewHolder
import com.galmenia.cloudacademyapp.viewcomponents.LabelProgress

class ProgressItemAnimator : DefaultItemAnimator() {
    /**
     * Reusing the holder makes the old and new states share one view, so animateChange reads the
     * captured value and animates the live bar.
     */
    override fun canReuseUpdatedViewHolder(
        viewHolder: RecyclerView.ViewHolder
    ) = true

    override fun recordPreLayoutInformation(
        state: RecyclerView.State,
        viewHolder: RecyclerView.ViewHolder,
        changeFlags: Int,
        payloads: MutableList<Any>
    ): ItemHolderInfo {
        // Only a flags value exactly equal to FLAG_CHANGED is captured. Any other value keeps the
        // default info, which animateChange passes to the default animation.
        return when (changeFlags) {
            FLAG_CHANGED -> {
                val progress = (viewHolder as AssignmentStepViewHolder).itemView
                    .findViewById<LabelProgress>(R.id.itemProgress)
                ProgressChangeInfo(progress.progress)
            }
            else -> super.recordPreLayoutInformation(
                state, viewHolder, changeFlags, payloads
            )
        }
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo
    ): Boolean {
        // The cast happens for every change, so every holder this animator sees must be an
        // AssignmentStepViewHolder.
        val item = newHolder as AssignmentStepViewHolder
        val progress = item.itemView
            .findViewById<LabelProgress>(R.id.itemProgress)

        return when (preInfo) {
            is ProgressChangeInfo -> {
                // By now the holder has been rebound, so the bar holds the new value; the
                // animation runs from the captured value up to it. Its end finishes the change,
                // so the holder can be recycled again.
                animateProgress(preInfo.progress, progress.progress) {
                    updateProgress(progress, it)
                }.doOnEnd { dispatchAnimationFinished(newHolder) }
                true
            }
            else -> super.animateChange(oldHolder, newHolder, preInfo, postInfo)
        }
    }

    private fun updateProgress(
        progress: LabelProgress,
        animator: ValueAnimator
    ) {
        progress.setProgressPercent(animator.animatedValue as Int)
    }

    fun animateProgress(
        oldProgress: Int,
        newProgress: Int,
        listener: ValueAnimator.AnimatorUpdateListener
    ): ValueAnimator {
        return ValueAnimator.ofInt(oldProgress, newProgress).apply {
            // The duration is fixed whatever the distance, so 20 to 80 and 79 to 80 both take one
            // second.
            duration = 1000
            addUpdateListener(listener)
            start()
        }
    }
}
