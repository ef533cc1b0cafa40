/*
 * Filter picker that lists BeautyDataHelper.stFilters and applies the chosen filter through
 * BeautyHelperManager.filterCombination. BeautyCache.beautyFilter holds the selection and is
 * shared by three paths: the constructor restores it, item clicks replace or clear it, and user
 * seek moves write its level. Every selection pushes both the filter name and its intensity to the
 * engine, and the seek bar mirrors that intensity times 100. onHide controls only the indicator
 * popups, and the makeup seek bar's indicator is hidden in every path.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.valmenix.rtc.R
import com.valmenix.rtc.beauty.BeautyHelperManager
import com.valmenix.rtc.config.BeautyCache
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.ext.show
import com.sensetime.data.BeautyBaseData
import kotlinx.android.synthetic.main.layout_beauty_filter_view_party.view.*
import com.sensetime.view.FilterSpacesItemDecoration
import com.sensetime.view.ui.DiscreteSeekBar

class BeautyFilterView : RelativeLayout, ProgressHideListener {
    var listener: OnBeautyClickListener? = null
    val TAG = "BeautyFilterView"
    /**
     * Position 0 of this list means no filter.
     */
    private var mFilters: ArrayList<BeautyBaseData>? = null
    /**
     * Starts empty and is filled in the constructor before the restore step reads positions.
     */
    var adapter: BeautyRecyclerAdapter = BeautyRecyclerAdapter(context, arrayListOf())

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_beauty_filter_view_party, this, true)
        mFilters = BeautyDataHelper.stFilters

        rlReset.setOnClickListener {
            reset()
        }
        rvFilter.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        rvFilter.addItemDecoration(
            FilterSpacesItemDecoration(
                20.dp,
                16.dp
            )
        )
        adapter?.addDatas(mFilters!!)

        (rvFilter.itemAnimator as? SimpleItemAnimator)?.apply {
            supportsChangeAnimations = false
        }

        // Restore the previously selected filter
        BeautyCache.beautyFilter?.let {
            // The position is the cached filter's index in the list as found by indexOf; 0 hides
            // the indicator, and any other index shows the bar and reapplies the cached level as
            // intensity.
            adapter?.currPosition = if (mFilters == null) 0 else {
                mFilters!!.indexOf(it)
            }
            if (adapter?.currPosition == 0) {
                onHide(true)
            } else {
                layBeautySeek.show()
                setProgress(it)
            }
        }

        rvFilter.adapter = adapter
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                adapter?.currPosition = position
                // Position 0 clears the filter
                if (position == 0) {
                    layBeautySeek.gone()
                    BeautyCache.beautyFilter = null
                    BeautyHelperManager.filterCombination?.setFilter("")
                    onHide(true)
                } else {
                    onHide(false)
                    layBeautySeek.show()
                    // The order is: cache the filter, notify the listener, set the engine filter
                    // by description, then push the intensity and bar position.
                    mFilters!![position]?.let {
                        BeautyCache.beautyFilter = it
                        listener?.onClick(v, position, it)
                        BeautyHelperManager.filterCombination?.setFilter(it.description)
                        setProgress(it)
                    }
                }
            }
        })
        beautySeekbar.setThumbColor(-0x1,-0x1)
        beautySeekbar.setIndicatorPopupEnabled(true)
        beautySeekbar.setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?,
                value: Int,
                fromUser: Boolean
            ) {
                // User moves write value/100 into the cached filter's level, so 70 becomes 0.7,
                // and send that level as the intensity.
                if (fromUser) {
                    BeautyCache.beautyFilter?.let {
                        it.level = value * 1.0f / 100
                    }

                    BeautyHelperManager.filterCombination?.updateFilterIntensity(
                        BeautyCache.beautyFilter?.level!!
                    )

                }
                LogUtils.i(TAG, "value:$value　fromUser: $fromUser")
            }
        })
        beautyMakeUpSeekbar.hideIndicator(false)
    }

    /**
     * Sets only the engine intensity (0.7) and the bar position (70); the cached filter's level is
     * not written here.
     */
    private fun reset() {
        BeautyHelperManager.filterCombination?.updateFilterIntensity(0.7f)
        beautySeekbar?.setProgress(70)
    }

    /**
     * Sends the level as intensity and moves the bar to level times 100, truncated, so 0.5 gives
     * 50.
     */
    private fun setProgress(fliter: BeautyBaseData) {
        BeautyHelperManager.filterCombination?.updateFilterIntensity(fliter.level)
        beautySeekbar?.setProgress((fliter.level * 100).toInt())
    }

    override fun onHide(isHide: Boolean) {
        // Shows the indicator after 200 ms only when showing is requested and the selection is not
        // position 0; otherwise both indicators are hidden at once.
        if (!isHide && !(adapter != null && adapter!!.currPosition == 0)) {
            mainDelayed({
                beautySeekbar.showIndicator(true)
                beautyMakeUpSeekbar.hideIndicator(false)
            }, 200)
        } else {
            beautyMakeUpSeekbar.hideIndicator(false)
            beautySeekbar.hideIndicator(false)
        }

    }
}
