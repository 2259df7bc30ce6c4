/*
 * Turns ItemTouchHelper gestures into calls on a SwipeActions and paints what a swiped row
 * uncovers. The four constructor flags decide which gestures getMovementFlags allows and whether a
 * long press starts a drag. onMove and onSwiped then pass adapter positions on to actions.
 * onChildDraw runs on each frame of a gesture: it draws the red area and icon first, then lets the
 * base class move the row.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R

/**
 * Hands swipes and drags to actions. A row swiped to the side shows a red background with the
 * delete icon behind it.
 */
class SwipeToDeleteCallback(
    private val actions: SwipeActions,
    private val dragEnabled: Boolean,
    private val swipeRightEnabled: Boolean,
    private val swipeLeftEnabled: Boolean,
    context: Context
) : ItemTouchHelper.Callback() {

    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.colorRed))
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete)

    /**
     * Drag is only vertical; with all flags false the row takes no gesture at all.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (dragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        var swipeFlags = 0
        if (swipeRightEnabled) swipeFlags = swipeFlags or ItemTouchHelper.RIGHT
        if (swipeLeftEnabled) swipeFlags = swipeFlags or ItemTouchHelper.LEFT
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun isLongPressDragEnabled(): Boolean = dragEnabled

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning true tells ItemTouchHelper the move took place, so actions must reorder the
        // data itself.
        actions.onMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        actions.onSwiped(viewHolder.adapterPosition, direction)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
            // The uncovered part of the row is painted; the icon sits centred in it vertically,
            // one icon height from the edge it was uncovered at.
            val left = if (dX > 0) itemView.left else itemView.right + dX.toInt()
            val right = if (dX > 0) itemView.left + dX.toInt() else itemView.right
            background.setBounds(left, itemView.top, right, itemView.bottom)
            background.draw(c)
            deleteIcon?.let { icon ->
                val size = icon.intrinsicHeight
                val top = itemView.top + (itemView.height - size) / 2
                // Swiped right, the icon starts one size in from the left edge; swiped left, it
                // ends one size in from the right, e.g. right 1080 and size 48 give 984 to 1032.
                val iconLeft = if (dX > 0) itemView.left + size else itemView.right - 2 * size
                icon.setBounds(iconLeft, top, iconLeft + size, top + size)
                c.save()
                // Clipping to the uncovered area keeps the icon from showing before the swipe has
                // reached it.
                c.clipRect(left, itemView.top, right, itemView.bottom)
                icon.draw(c)
                c.restore()
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
