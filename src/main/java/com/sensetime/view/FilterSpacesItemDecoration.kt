package com.sensetime.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even spacing for the beauty panels' grids: every column keeps the same width, the outer edges
 * and the gaps between columns are [space] wide, and [lineSpace] separates the rows. Items that
 * span the whole row (titles, lines) get no side spacing.
 */
class FilterSpacesItemDecoration(private val space: Int, private val lineSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var spanCount = 1
        var column = 0
        when (val lm = parent.layoutManager) {
            is StaggeredGridLayoutManager -> {
                val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
                if (lp == null || lp.isFullSpan) return
                spanCount = lm.spanCount
                column = lp.spanIndex
            }
            is GridLayoutManager -> {
                val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
                if (lp.spanSize == lm.spanCount) return
                spanCount = lm.spanCount
                column = lp.spanIndex
            }
        }
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.bottom = lineSpace
    }
}
