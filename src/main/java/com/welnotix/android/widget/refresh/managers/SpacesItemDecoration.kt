/*
 * Spacing for two-column lists in staggered or plain grid layouts. Outer edges get space. Each
 * column's inner side gets half of interval when interval is positive and half of space otherwise,
 * so two neighbours add up to one full gap. Only the first row gets a top inset, and only when no
 * header is assumed.
 */
package com.welnotix.android.widget.refresh.managers

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class SpacesItemDecoration : RecyclerView.ItemDecoration{
  protected var space = 0
  protected var hasHeader = false
  protected var interval = 0
  /**
   * The one-argument and space-plus-interval constructors both assume a header at position 0.
   */
  constructor(space: Int){
    this.space = space
    this.hasHeader = true
  }

  constructor(space: Int,hasHeader : Boolean){
    this.space = space
    this.hasHeader = hasHeader
  }

  constructor(space: Int,interval: Int){
    this.space = space
    this.hasHeader = true
    this.interval = interval
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

    val layoutParams =view.layoutParams as RecyclerView.LayoutParams
    if(layoutParams is StaggeredGridLayoutManager.LayoutParams && !layoutParams.isFullSpan){
      when(layoutParams.spanIndex) {
        // With space 30 and interval 0, column 0 gets left 30, right 15 and bottom 15, and column
        // 1 gets left 15, so the middle gap is 30.
        0 ->{
          outRect.left = space
          if(interval > 0) {
            outRect.right = interval /2
          }else{
            outRect.right = space /2
          }
          outRect.bottom = space / 2
        }
        1 ->{
          if(interval > 0) {
            outRect.left = interval /2
          }else{
            outRect.left = space / 2
          }
          outRect.right = space
          outRect.bottom = space / 2
        }
      }
    }else {
      if (layoutParams is GridLayoutManager.LayoutParams) {
        if (hasHeader && layoutParams.viewAdapterPosition == 0) {
          // The header keeps the insets passed in and skips the top rule below.
          return
        }
        when(layoutParams.spanIndex) {
          0 ->{
            outRect.left = space
            outRect.right = space / 2

            outRect.bottom = space / 3
          }
          1 ->{
            outRect.left = space / 2
            outRect.right = space

            outRect.bottom = space / 3
          }
        }
      }
    }
    if(!hasHeader && (layoutParams.viewAdapterPosition == 0 || layoutParams.viewAdapterPosition == 1)) {
      outRect.top = space
    }else{
      outRect.top = 0
    }
  }
}
