/*
 * Caches a row's child views by id, so each id is looked up with findViewById at most once per
 * holder while the lookup finds a view. findCachedView casts the result unchecked to the type the
 * caller requests.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var rootView: View = itemView
    private val viewCache: SparseArray<View?> = SparseArray()

    fun <T : View?> findCachedView(viewId: Int): T {
        var childView = viewCache[viewId]
        if (childView == null) {
            childView = rootView.findViewById(viewId)
            viewCache.put(viewId, childView)
        }
        return childView as T
    }

}
