/*
 * A filter picker panel that loads the filter list from BeautyDataHelper, shows it in a
 * five-column grid, and sends the chosen filter and its intensity to
 * ZegoBeautyHelperManager.filterCombination. The selected item, kept in fliter, is shared by the
 * list click handler, the seek bar, reset() and onDetachedFromWindow(). Position 0 is the "no
 * filter" entry: it clears the filter and hides the seek bar. setCellSignalMode() switches to a
 * single horizontal row that holds a reduced list, newFilters. On detach, the current filter and
 * its level are saved.
 */
package com.sensetime.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.faceunity.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.dp
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.view.adapter.BeautyRecyclerAdapter
import com.sensetime.view.adapter.OnAdapterClickListener
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensetime.view.ui.DiscreteSeekBar

@NBSInstrumented
class BeautyFilterView : RelativeLayout {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view, this, true)
        newFilters = ArrayList()
        mFilters = BeautyDataHelper.getStFilters(context)
        findViewById<TextView>(R.id.rlReset).setOnClickListener {
            reset()
        }
        findViewById<RelativeLayout>(R.id.rlContent).setOnClickListener {
            // swallow taps so they don't reach the views underneath
        }

        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = StaggeredGridLayoutManager(5,
            StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(FilterSpacesItemDecoration(
            DensityUtil.dp2px(20F), DensityUtil.dp2px(16F)))
        // mFilters!! throws if getStFilters returned null. The adapter indexes this full list
        // until setCellSignalMode swaps its data.
        adapter = BeautyRecyclerAdapter(context, mFilters!!)
        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        fliter = BeautyDataHelper.getFliter()
        if (fliter != null) {
            // The elvis default applies only to a null list. A saved filter that is not found
            // gives -1, which takes the else branch and calls setProgress with the saved level.
            adapter?.currPosition = mFilters?.indexOf(fliter) ?: 0
            if (adapter?.currPosition == 0) {
                hideProgressPop(true)
            }else{
                findViewById<LinearLayout>(R.id.layBeautySeek).setVisibility(View.VISIBLE)
                setProgress()
            }
        }
        findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                adapter?.currPosition = position

                // Position 0 clears the filter with an empty name and does not notify listener.
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.layBeautySeek).setVisibility(View.GONE)
                    ZegoBeautyHelperManager.filterCombination?.setFilter("")
                    fliter = mFilters?.getOrNull(0)
                    hideProgressPop(true)
                } else {
                    hideProgressPop(false)
                    findViewById<LinearLayout>(R.id.layBeautySeek).setVisibility(View.VISIBLE)
                    (if (adapter?.singleline == true) newFilters else mFilters)!![position]?.let { data ->
                        fliter = data
                        listener?.onClick(v, position, fliter!!)
                        // The filter is applied by its description, and setProgress then re-sends
                        // the level that was stored for it.
                        ZegoBeautyHelperManager.filterCombination?.setFilter(fliter!!.description)
                        setProgress()
                    }
                }
            }

        })

        // -0x1 is opaque white as an ARGB int, used for both thumb colours.
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setThumbColor(-0x1,-0x1)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setIndicatorPopupEnabled(true)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setOnProgressChangeListener(object : DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar,
                value: Int,
                fromUser: Boolean
            ) {
                // Only user drags write the level back. The setProgress calls from reset() and
                // setProgress() arrive with fromUser false, so they don't loop. For example, a
                // value of 45 gives a level of 0.45.
                if (fromUser) {
                    fliter?.level = value/100f
                    ZegoBeautyHelperManager.filterCombination?.updateFilterIntensity(fliter!!.level)
                }
                LogUtils.i(TAG, "value:$value\u3000fromUser: $fromUser")
            }
        })
        findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)
        val looper = Looper.myLooper()
        // This throws if the view is built on a thread without a Looper. hideProgressPop posts its
        // delayed work to this handler.
        myHandler = Handler(looper!!)
    }

    private var mFilters: ArrayList<BeautyBaseData>? = null
    private var newFilters: ArrayList<BeautyBaseData?>? = null
    var adapter: BeautyRecyclerAdapter? = null
    var listener: OnBeautyClickListener? = null
    val TAG = "BeautyFilterView"
    private var fliter: BeautyBaseData? = null
    var myHandler: Handler

    private fun reset() {
        // The level 0.7 and the seek value 70 must stay in step through the same ×100 scale used
        // by setProgress.
        fliter?.level = 0.7f
        ZegoBeautyHelperManager.filterCombination?.updateFilterIntensity(0.7f)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.setProgress(70)
    }

    private fun setProgress() {
        ZegoBeautyHelperManager.filterCombination?.updateFilterIntensity(fliter?.level!!)
        // The level is scaled to 0–100 and truncated, so 0.456 shows as 45. Both !! operators
        // throw if no filter is selected.
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.setProgress((fliter?.level!! * 100).toInt())
    }

    fun setCellSignalMode() {
        adapter?.singleline = true

        val lp = findViewById<RelativeLayout>(R.id.rlContent).layoutParams
        lp.height = 150.dp
        findViewById<RelativeLayout>(R.id.rlContent).layoutParams = lp
        // This removes the grid spacing decoration added in the constructor, which is the only
        // one, and replaces it with zero spacing for the horizontal row.
        findViewById<RecyclerView>(R.id.rvFilter).removeItemDecorationAt(0)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(FilterSpacesItemDecoration(DensityUtil.dp2px(0F),DensityUtil.dp2px(0F) ))

        val lp1: RelativeLayout.LayoutParams? = findViewById<RecyclerView>(R.id.rvFilter).getLayoutParams() as? RelativeLayout.LayoutParams
        lp1?.topMargin = 0.dp

        findViewById<RecyclerView>(R.id.rvFilter).layoutParams = lp1
        // newFilters is cleared first, so calling this method again does not duplicate entries.
        newFilters?.clear()
             findViewById<RecyclerView>(R.id.rvFilter).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mFilters?.forEach {
                // Items with showType 1 or 2 are left out of the single-row list.
                if (it?.showType != 1 && it?.showType != 2) {
                    newFilters?.add(it)
                }
            }

        (findViewById<RecyclerView>(R.id.rvFilter)?.adapter as? BeautyRecyclerAdapter)?.addDatas(
            newFilters!!
        )
        // Single-row mode uses an opaque black background. The default, used elsewhere, is
        // translucent black (#99000000).
        setBackGround(true)
    }

    fun setBackGround(isSignleMode:Boolean = false) {
        var layBg = DrawableCreator.Builder()
            .setSolidColor(Color.parseColor(if(isSignleMode)"#000000" else  "#99000000"))
            .setCornersRadius(
                0f,
                0f,
                12.dp.toFloat(),
                12.dp.toFloat()
            )
            .build()
        findViewById<ImageView>(R.id.layContentBack).background = layBg
    }

    fun setBgVisiable() {
        findViewById<ImageView>(R.id.layContentBack).setVisibility(View.VISIBLE)
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        fliter?.let {
            // The single selected filter, including any changed level, is stored as a one-item
            // list under "beauty_fliter_2".
            BeautyDataHelper.save("beauty_fliter_2",
                mutableListOf(it))
        }
    }

    fun hideProgressPop(isHide: Boolean) {
        // The indicator stays hidden when the caller asks for it or when the "no filter" entry is
        // current. Otherwise it is shown 200 ms later, after the click handler has made the seek
        // layout visible.
        if (isHide || adapter?.currPosition == 0) {
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).hideIndicator(false)
        } else {
            myHandler.postDelayed({
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).showIndicator(true)
                findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)
            }, 200)
        }
    }
}
