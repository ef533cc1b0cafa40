/*
 * Item spacing for a two-column staggered list whose first row may be a full-width item. Each call
 * gives half of space as top and bottom insets and interval as the outer side margin. It also
 * records whether each adapter position spans the full width, so the top rule can tell a lone
 * full-width first item from a two-item first row.
 */
package com.welnotix.android.widget.refresh.managers

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class HomeSpacesItemDecoration(space: Int,interval: Int) : SpacesItemDecoration(space, interval){

    //每个view的位置，和是否占满整行
    var positionIsFull = mutableMapOf<Int,Boolean>()

    //是否头部改变其顶部间距
    var changeFirstHeadTop = false

    //改变头部顶部距离
    var firstHeadTop = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams =view.layoutParams as RecyclerView.LayoutParams
        outRect.bottom=space/2
        outRect.top=space/2

        val position = layoutParams.viewAdapterPosition
        if(layoutParams is StaggeredGridLayoutManager.LayoutParams){
            positionIsFull[position] = layoutParams.isFullSpan
            if(layoutParams.isFullSpan){
                outRect.left = interval
                outRect.right = interval
            }else{
                // With space 20 and interval 16, column 0 gets left 16 and right 10, and column 1
                // gets left 10 and right 16, so the middle gap is 20.
                when(layoutParams.spanIndex) {
                    0 -> {
                        if(interval>0){
                            outRect.left = interval
                            outRect.right = space /2
                        }
                    }
                    1 ->{
                        if(interval>0){
                            outRect.left = space /2
                            outRect.right = interval
                        }
                    }
                }
            }
        }

        //处理头部上间距
        var isHeadIsFull = positionIsFull[0] ?: false
        // A full-width item at 0 takes the head top alone; otherwise positions 0 and 1 both do,
        // replacing space/2.
        if((position == 0 && isHeadIsFull) || (!isHeadIsFull && position <=1)) {
            if (changeFirstHeadTop) {
                outRect.top = firstHeadTop
            } else {
                outRect.top = interval
            }
        }
    }
}
