/*
 * Scroll listener that tells the conversation fragment how much vertical space lies below the last
 * list item while that item is on screen, rewriting lastListItemBottom and unfilledHeight on every
 * scroll callback.
 */
package com.welnotix.rongcloud

import android.widget.AbsListView
import io.rong.imkit.widget.AutoRefreshListView

class ListScrollListener(
    private val listView: AutoRefreshListView,
    private val fragment: CustomConversationFragment
) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        val lastVisiblePosition = listView.lastVisiblePosition
        val count = listView.adapter?.count ?: 0
        if (lastVisiblePosition == count - 1) { //最后一项items
            // Children are indexed from the first visible row, so with rows 10 to 14 shown and 15
            // items the last child is index 4; with scrollContent 1200 and a bottom of 900,
            // unfilledHeight becomes 300.
            val lastListItem = listView.getChildAt(lastVisiblePosition - listView.firstVisiblePosition)
            if (lastListItem != null) {
                fragment.lastListItemBottom = lastListItem.bottom
                fragment.unfilledHeight = fragment.scrollContent - fragment.lastListItemBottom
            } else {
                fragment.unfilledHeight = 0
            }
        } else {
            fragment.unfilledHeight = 0
        }
    }
}
