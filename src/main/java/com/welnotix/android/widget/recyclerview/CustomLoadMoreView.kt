/*
 * Footer for the adapter library's load-more module. getRootView inflates view_custom_load_more,
 * fills its background from a color resource and shows noMoreMsg. The library then asks for each
 * state view by id. noMoreMsg and the color are read only in getRootView, so they must be set
 * before it runs. getRootView also keeps the context that getLoadingView uses to color the
 * spinner.
 */
package com.welnotix.android.widget.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.framework.R
import com.welnotix.android.widget.CircleLoadingView

class CustomLoadMoreView : BaseLoadMoreView() {

    /**
     * This is the default text placed in noMoreText when the root view is inflated.
     */
    var noMoreMsg: String = "没有更多了哦~"

    private var context: Context? = null

    private var circleLoadingView: CircleLoadingView? = null

    /**
     * Holds a color resource id, transparent by default, that is resolved when the root view is
     * built.
     */
    private var color_2 = R.color.transparent

    fun setLoadMoreViewColor(color_2: Int) {
        this.color_2 = color_2
    }

    override fun getRootView(parent: ViewGroup): View {
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_custom_load_more, parent, false)
        view.setBackgroundColor(ContextCompat.getColor(parent.context, color_2))
        val noMoreText = view.findViewById<TextView>(R.id.noMoreText)
        noMoreText.text = noMoreMsg
        return view
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        // Each call replaces the stored spinner, so cancel() only stops the most recently bound
        // one.
        circleLoadingView = holder.getView(R.id.circleLoadingView)
        // The colors are skipped if getRootView has not yet stored a context.
        context?.let {
            circleLoadingView?.setProgressColor(ContextCompat.getColor(it, R.color.color_CCCCCC))
            circleLoadingView?.setBgColor(ContextCompat.getColor(it, R.color.color_EAEAEA))

        }

        // The spinner starts each time the loading view is requested, and cancel() stops it.
        circleLoadingView?.startLoading(100, 1000)
        return holder.getView(R.id.load_more_loading_view)
    }

    fun cancel() {
        circleLoadingView?.cancel()
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }


}
