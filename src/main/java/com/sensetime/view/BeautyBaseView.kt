/*
 * Shows a panel of beauty items with one slider and applies each item's level through
 * ZegoBeautyHelperManager.filterCombination. Items are loaded from BeautyDataHelper at
 * construction. Tapping an item makes it currData, rescales the DiscreteSeekBar to the item's min,
 * max and level times 100, sets its composer node and applies its intensity. User slider moves and
 * the reset button write currData.level and reapply it, and the whole list is saved through
 * BeautyDataHelper when the view detaches. Two handlers on the constructing thread's looper carry
 * delayed indicator work and are cleared on detach.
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
import com.welnotix.android.widget.TabSwitchView
import com.noober.background.drawable.DrawableCreator
import com.sensetime.data.BeautyBaseData
import com.sensetime.data.BeautyType
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.view.adapter.BeautyRecyclerAdapter
import com.sensetime.view.adapter.OnAdapterClickListener
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensetime.view.ui.DiscreteSeekBar

@SuppressWarnings("all")
class BeautyBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    val TAG = "BeautyFilterView"

    /**
     * Loaded once in init; adapter positions index straight into it, and the same item objects are
     * changed by the slider and saved on detach.
     */
    private var mDatas: List<BeautyBaseData>? = null
    var adapter: BeautyRecyclerAdapter? = null
    /**
     * Item the slider edits; while null, reset and slider changes apply nothing.
     */
    private var currData: BeautyBaseData? = null
    var listener: OnBeautyClickListener? = null
    /**
     * parentType from the last selectData call; read only by the out-of-range error log.
     */
    var currentType: Int = 0
    /**
     * Gate for the scroll listener's tag sync; set true near the end of init.
     */
    var scroll2Tag = false

    var myHander: Handler
    var myHandler: Handler

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view, this, true)

        // Reset restores defaultValue: a defaultValue of 0.3 puts the slider at 30 and the level
        // at 0.3, then reapplies that intensity.
        findViewById<TextView>(R.id.rlReset).setOnClickListener {
            currData?.let { itx ->
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).reverseAdjust = currData!!.isReverseAdjust
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress = (currData!!.defaultValue * 100).toInt()
                currData!!.level = currData!!.defaultValue
                ZegoBeautyHelperManager.filterCombination?.updateComposerNodeIntensity(itx)
            }
        }

        // An empty click listener makes the content area clickable, so taps on it are consumed
        // rather than passed to views behind the panel.
        findViewById<RelativeLayout>(R.id.rlContent).setOnClickListener {

        }

        mDatas = BeautyDataHelper.getBeautyBaseData(false)
        // Five-column vertical grid; setCellSignalMode later replaces it with a horizontal row.
        val lm = StaggeredGridLayoutManager(
            5,
            StaggeredGridLayoutManager.VERTICAL
        )
        findViewById<RecyclerView>(R.id.rvFilter).setLayoutManager(lm)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(
            FilterSpacesItemDecoration(
                DensityUtil.dp2px(20f),
                DensityUtil.dp2px(16f)
            )
        )

        adapter = BeautyRecyclerAdapter(context, mDatas!!)

        findViewById<RecyclerView>(R.id.rvFilter).setAdapter(adapter)
        // With change animations off, items don't flash when notifyDataSetChanged redraws the
        // selection.
        findViewById<RecyclerView>(R.id.rvFilter).getItemAnimator()?.let {
            (it as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        }

        adapter?.let { itx ->
            itx.addOnClickListener(object : OnAdapterClickListener {
                override fun onClick(v: View, position: Int) {

                    // Positions past the list end are logged as an exception instead of indexing
                    // mDatas.
                    if (position < (mDatas?.size ?: 0)) {
                        findViewById<LinearLayout>(R.id.layBeautySeek).setVisibility(View.VISIBLE)
                        currData = mDatas!![position]

                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).reverseAdjust = currData!!.isReverseAdjust
                        // The slider works in hundredths: min 0, max 1 and level 0.5 give a range
                        // of 0..100 and a progress of 50.
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).max = (currData!!.max * 100).toInt()
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).min = ((currData!!.min * 100)).toInt()
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress = (currData!!.level * 100).toInt()

                        ZegoBeautyHelperManager.filterCombination?.let { item ->
                            item.setComposeNodes(currData?.composerNode?.path)
                            item.updateComposerNodeIntensity(currData)
                        }
                        // The outer listener hears about the tap only after the effect has been
                        // updated.
                        listener?.let { item ->
                            item.onClick(v, position, currData!!)
                        }
                    } else {
                        //报错
                        LogUtils.exceptionStackTrace(
                            TAG,
                            Exception("currentType :$currentType ，position：$position")
                        )
                    }

                }
            })
        }

        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setThumbColor(Color.WHITE, Color.WHITE)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setIndicatorPopupEnabled(true)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {

            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                // When fromUser is false nothing is applied; the reset and selection paths call
                // updateComposerNodeIntensity themselves.
                if (fromUser) {
                    // Converts back from hundredths, so a value of 42 stores a level of 0.42.
                    currData?.level = value / 100f
                    ZegoBeautyHelperManager.filterCombination?.updateComposerNodeIntensity(currData)
                }
                LogUtils.i(TAG, "value:${value}\u3000fromUser: ${fromUser}")
            }
        })

        // Must stay after the adapter setup, because it runs selectData, which uses mDatas and the
        // adapter.
        setTagView()

        // Looper.myLooper()!! throws on a thread without a Looper, so the view must be built on a
        // looper thread.
        myHander = Handler(Looper.myLooper()!!)
        scroll2Tag = true

        myHandler = Handler(Looper.myLooper()!!)

    }


    /**
     * Compact mode: a single horizontal row, a 150dp content area, no top margin and an opaque
     * background. The zero-size decoration replaces the one set in init.
     */
    fun setCellSignalMode() {
        adapter.run {
            this?.singleline = true
        }
        // Index 0 is the spacing decoration added in init, the only one added to the list.
        findViewById<RecyclerView>(R.id.rvFilter).removeItemDecorationAt(0)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(
            FilterSpacesItemDecoration(
                DensityUtil.dp2px(0f),
                DensityUtil.dp2px(0f)
            )
        )
        findViewById<RelativeLayout>(R.id.rlContent).layoutParams.run {
            this.height = 150.dp
            findViewById<RelativeLayout>(R.id.rlContent).layoutParams = this
        }
        (findViewById<RecyclerView>(R.id.rvFilter).layoutParams as? RelativeLayout.LayoutParams).run {
            this?.topMargin = 0.dp
            findViewById<RecyclerView>(R.id.rvFilter).layoutParams = this
        }

        // A horizontal LinearLayoutManager suits the single-line adapter; addRvScrollListener's
        // logic runs only under a LinearLayoutManager.
        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setBackGround(true)

    }

    /**
     * Opaque black in single-line mode, otherwise black with alpha 0x99 (about 60%); two corners
     * get a 12dp radius.
     */
    fun setBackGround(isSignleMode: Boolean = false) {
        val drawable = DrawableCreator.Builder()
            .setSolidColor(Color.parseColor(if (isSignleMode) "#000000" else "#99000000"))
            .setCornersRadius(0f, 0f, 12.dp.toFloat(), 12.dp.toFloat())
            .build()
        findViewById<ImageView>(R.id.layContentBack).background = drawable

    }

    fun setBgVisiable() {
        findViewById<ImageView>(R.id.layContentBack).visibility = View.VISIBLE
    }

    /**
     * Hides the tab strip and preselects the first skin item; an empty list is skipped because
     * selectData indexes mDatas directly.
     */
    private fun setTagView() {

        findViewById<TabSwitchView>(R.id.layTag).visibility = View.GONE
        if (!mDatas.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvFilter).smoothScrollToPosition(0)
            selectData(BeautyType.TYPE_SKIN.index)
        }
    }

    /**
     * filter滚动监听
     */
    private fun addRvScrollListener() {
        // On scroll idle, the first fully visible item's parentType becomes the current type
        // without auto-scrolling, and the tab strip switches to match.
        findViewById<RecyclerView>(R.id.rvFilter).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = findViewById<RecyclerView>(R.id.rvFilter).layoutManager
                    (layoutManager as? LinearLayoutManager)?.run {
                        val findLast = this.findFirstCompletelyVisibleItemPosition()
                        if (mDatas != null && findLast < mDatas!!.size && scroll2Tag) {
                            val data = mDatas!![findLast]
                            selectData(data.parentType, false)
                            findViewById<TabSwitchView>(R.id.layTag).switchTag(data.parentType)
                        }
                    }

                }

            }

        })
    }

    /**
     * Selects the first item of a parentType: it updates currentType, currData, the adapter
     * highlight and the slider, and applies that item's intensity.
     */
    private fun selectData(parentType: Int, autoScroll: Boolean = true) {
        currentType = parentType
        var pos = getFirstDataUnderParent(parentType)
        if (autoScroll) {
            findViewById<RecyclerView>(R.id.rvFilter).smoothScrollToPosition(pos)
        }

        // mDatas!![pos] throws on an empty list, so callers check the list size first.
        val data = if (mDatas != null) mDatas!![pos] else null
        if (data != null) {
            findViewById<LinearLayout>(R.id.layBeautySeek).setVisibility(View.VISIBLE)
            currData = data
            adapter?.currPosition = pos
            // post queues the progress write on the slider's message queue, so it runs after work
            // already queued there.
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.post {
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress = (data.level * 100).toInt()
            }

            ZegoBeautyHelperManager.filterCombination?.updateComposerNodeIntensity(currData!!)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * forEachIndexed is inline, so return index leaves the function at the first match; with no
     * match or a null list it returns 0, so a type no item has selects item 0.
     */
    private fun getFirstDataUnderParent(parentType: Int): Int {
        mDatas?.forEachIndexed { index, baseData ->
            if (baseData.parentType == parentType) {
                return index
            }
        }

        return 0
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Persists the edited levels under a fixed key, then drops pending runnables so none touch
        // views after detach.
        mDatas?.apply { BeautyDataHelper.save("beauty_basic_parameter_new_3", this) }
        myHander.removeCallbacksAndMessages(null)
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Hiding cancels any pending delayed show and hides the indicators on both sliders; otherwise
     * the main slider's indicator appears after 200 ms.
     */
    fun hideProgressPop(isHide: Boolean) {
        if (isHide) {
            myHandler.removeCallbacksAndMessages(null)
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).apply {
                this.hideIndicator(false)

            }
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).apply {
                this.hideIndicator(false)
            }
        } else {
            myHandler.postDelayed(Runnable {
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).apply {
                    this.showIndicator(true)
                }
            }, 200)
        }
    }

    /**
     * Sets reverseAdjust to true on the main slider and hides its indicator.
     */
    fun showIndicator() {
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.apply {
            this.reverseAdjust = true
        }
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).apply {
            this.hideIndicator(false)
        }

    }
}
