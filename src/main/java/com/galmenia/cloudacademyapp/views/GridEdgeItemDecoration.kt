package com.galmenia.cloudacademyapp.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts edge px between a vertical grid and the sides of its list: left of the first column, right
 * of the last, above the first row and below the last. Pairs with GridSpacingItemDecoration for
 * the gaps inside.
 */
class GridEdgeItemDecoration(private val edge: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        val lastRowStart = (state.itemCount - 1) / spanCount * spanCount
        outRect.left = if (column == 0) edge else 0
        outRect.right = if (column == spanCount - 1) edge else 0
        outRect.top = if (position < spanCount) edge else 0
        outRect.bottom = if (position >= lastRowStart) edge else 0
    }
}
