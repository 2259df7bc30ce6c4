/*
 * Carries a progress value captured before an item change animation.
 */
package progress.animation

import androidx.recyclerview.widget.RecyclerView

class ProgressChangeInfo(val progress: Int) : 
    RecyclerView.ItemAnimator.ItemHolderInfo()
