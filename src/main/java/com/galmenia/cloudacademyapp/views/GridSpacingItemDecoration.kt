package com.galmenia.cloudacademyapp.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacing px between neighbouring items of a list or grid, and none on the outer edges. In a
 * grid each gap is shared between its two columns so that all columns keep the same width.
 */
class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        val column = position % spanCount
        val before = column * spacing / spanCount
        val after = spacing - (column + 1) * spacing / spanCount
        // Every line but the first is set off from the one before it.
        val lead = if (position >= spanCount) spacing else 0
        if (horizontal) outRect.set(lead, before, 0, after) else outRect.set(before, lead, after, 0)
    }
}
