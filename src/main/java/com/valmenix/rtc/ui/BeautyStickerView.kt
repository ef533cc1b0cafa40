/*
 * Builds a horizontal sticker picker: it loads stickers from BeautyDataHelper, hands them to
 * BeautyRecyclerAdapter, and reacts to clicks. A clicked sticker's description goes first to
 * BeautyCache.beautySticker, then to the outside listener, and last to the current
 * filterCombination. The reset control is hidden, but its handler would select row 0 and clear
 * both the cached and the applied sticker.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.valmenix.rtc.R
import com.valmenix.rtc.beauty.BeautyHelperManager
import com.valmenix.rtc.config.BeautyCache
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.setGone
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.FilterSpacesItemDecoration

@NBSInstrumented
class BeautyStickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    val TAG: String = "BeautyStickerView"

    var listener: OnBeautyClickListener? = null
    private var mStickers: List<BeautyBaseData>? = null
    var adapter: BeautyRecyclerAdapter? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_beauty_filter_view_party,
            this, true
        )

        // A null result is swapped for an empty list below, so the adapter always gets a non-null
        // list.
        mStickers = BeautyDataHelper.getStickers()

        if (mStickers == null) {
            mStickers = ArrayList<BeautyBaseData>()
            findViewById<RecyclerView>(R.id.rvFilter).setGone(false)
        }

        // A one-item list gets the same setGone(false) call as a missing list.
        if (mStickers != null && mStickers!!.size == 1) {
            findViewById<RecyclerView>(R.id.rvFilter).setGone(false)
        }

        // Because the reset control is hidden, its handler below only runs if something makes it
        // visible again.
        findViewById<TextView>(R.id.rlReset).visibility = View.GONE
        adapter = BeautyRecyclerAdapter(context, mStickers!!)

        // A click handler makes the content area clickable, so taps on it are consumed here
        // instead of reaching an enclosing view such as the dialog root that dismisses on click.
        findViewById<RelativeLayout>(R.id.rlContent).setOnClickListener {
            // nothing
        }

        // reset the selected sticker
        findViewById<TextView>(R.id.rlReset).setOnClickListener {
            // Selection goes back to row 0 rather than to no row, and the cached sticker is
            // cleared.
            adapter?.currPosition = 0
            adapter?.notifyDataSetChanged()
            BeautyCache.beautySticker = null
            BeautyHelperManager.filterCombination?.setSticker("")
        }
        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // A linear manager is used, so the adapter's full-span and staggered visible-range
        // branches do nothing here.
        findViewById<RecyclerView>(R.id.rvFilter).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(
            FilterSpacesItemDecoration(
                20.dp,
                27.dp
            )
        )
        findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter

        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                // position indexes straight into mStickers, the same list given to the adapter at
                // construction.
                var data = mStickers!![position]
                BeautyCache.beautySticker = data.description
                listener?.onClick(v, position, data)

                // This is applied after the outside listener runs; when filterCombination is null,
                // only the cache is updated.
                BeautyHelperManager.filterCombination?.setSticker(data.description)
            }
        })
    }

}
