/*
 * Shows downloaded beauty style presets as a grid, or as a single row after setCellSignalMode,
 * split into three tabs by each item's parentType, and lets the user pick one and tune two
 * intensities. Picking an item makes it currData, swaps the composer node on
 * ZegoBeautyHelperManager.filterCombination and loads its level and stylelevel into the two
 * DiscreteSeekBars. User drags write the new value back into currData and push the intensity
 * again. Style data comes from BeautyDataHelper and is filtered lazily into per-tab caches, which
 * refreshData clears when a new load arrives. While attached, the view listens for download
 * progress and load-completed notifications, and on detach it saves the current selection and the
 * adapter list through BeautyDataHelper.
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
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.faceunity.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.core.download.BeautyStyleLoader
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.TabSwitchView
import com.noober.background.drawable.DrawableCreator
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.view.adapter.BeautyRecyclerAdapter
import com.sensetime.view.adapter.OnAdapterClickListener
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensetime.view.ui.DiscreteSeekBar

/**
 * Registers as an observer only between attach and detach. The constructor wires every listener
 * and creates the handler at its end, so the other methods rely on construction having finished.
 */
class StyleSettingView : RelativeLayout, OnDataChangeObserver {

    /**
     * Log tag used by both seekbar listeners.
     */
    val TAG = "BeautyFilterView"

    var adapter: BeautyRecyclerAdapter? = null

    /**
     * The selected style whose level and stylelevel the seekbars edit. It is null when nothing or
     * the item without a description is selected, and then the reset button and both seekbar
     * listeners do nothing.
     */
    private var currData: BeautyBaseData? = null

    /**
     * Index of the visible tab, 0 to 2, matched against each item's parentType. Any other value
     * makes getTagData return null.
     */
    var currentType = 0
    /**
     * Full style list last read from BeautyDataHelper. The three lists below are filtered copies
     * of it, cached per tab.
     */
    private var mDatas: List<BeautyBaseData>? = null
    private var natureDatas: List<BeautyBaseData>? = null
    private var tinyDatas: List<BeautyBaseData>? = null
    private var popularDatas: List<BeautyBaseData>? = null

    /**
     * Called after every grid click with currData, which is null when the item without a
     * description was chosen.
     */
    var listener: OnBeautyClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the layout's children to this view, so every findViewById below resolves
        // against it.
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view, this, true)

        // The seek area starts shown. Selecting a described item keeps it visible, and the item
        // without a description hides it.
        findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDetail).visibility = View.GONE
        // The detail request is raised only while BeautyStyleLoader is not loading, so taps during
        // a load are dropped.
        findViewById<TextView>(R.id.tvDetail).clickDelay {
            if (!BeautyStyleLoader.isLoading) {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_SHOW_BEAUTY_DDETAIL, true)
            }
        }
        findViewById<LinearLayout>(R.id.layFilterStrength).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rlReset)?.visibility = View.VISIBLE;
        // Reset restores both bars and currData to the item's defaults, scaled by 100, then pushes
        // the intensity. For example, a defaultValue of 0.5 puts the bar at 50. Because level and
        // stylelevel are assigned directly, the reset does not depend on the seekbar listeners.
        findViewById<TextView>(R.id.rlReset).setOnClickListener {
            if (currData != null) {
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress =
                    (currData!!.defaultValue * 100).toInt()
                findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).progress =
                    (currData!!.defaultStyleValue * 100).toInt()
                currData!!.level = currData!!.defaultValue
                currData!!.stylelevel = currData!!.defaultStyleValue
                ZegoBeautyHelperManager.filterCombination?.updateComposerNodeIntensity(currData)
            }
        }

        // An empty listener still makes the content area clickable, so taps on it are consumed
        // instead of reaching views behind this panel.
        findViewById<RelativeLayout>(R.id.rlContent).setOnClickListener {

        }
        // A list with one entry or none is treated as not yet downloaded: the progress bar is
        // shown and the seek indicators hidden until refreshData sees more than one item.
        mDatas = BeautyDataHelper.getStyleData()
        if (mDatas == null || mDatas!!.size == 1) {
            findViewById<RecyclerView>(R.id.rvFilter).setGone(false)
            findViewById<ProgressBar>(R.id.downLoadProgress).setVisible(true)
            hideProgressPop(true)
        }
        // Five-column vertical grid. setCellSignalMode later swaps it for a horizontal row and
        // replaces the decoration added here, which sits at index 0.
        val lm = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = lm
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(
            FilterSpacesItemDecoration(
                DensityUtil.dp2px(20f),
                DensityUtil.dp2px(16f)
            )
        )
        // Type 0 always yields a list, which is empty when no data has loaded, so the adapter
        // starts on the first tab.
        adapter =
            BeautyRecyclerAdapter(context, getTagData(0)!!)
        findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter
        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as? SimpleItemAnimator)
            ?.setSupportsChangeAnimations(false);
        // Clicks are resolved against the list of the tab shown now, so the position must index
        // the same list that was last handed to the adapter.
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                var datas: List<BeautyBaseData>? =
                    getTagData(currentType) ?: return

                if (datas.isNullOrEmpty()) {
                    return
                }
                val data = datas!![position]
                //是否选中为无
                findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.VISIBLE
                // An item with no description stands for no style. Its node is removed, both bar
                // rows are hidden and currData is cleared, so later seekbar moves change nothing.
                if (data.description.isNullOrEmpty()) {//无
                    findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layFilterStrength).visibility = View.GONE
                    if (currData != null)
                        ZegoBeautyHelperManager.filterCombination
                            ?.removeComposeNodes(currData?.description)
                    hideProgressPop(true)
                    currData = null
                } else {
                    findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layFilterStrength).visibility = View.VISIBLE
                    // The bars work in hundredths of the float values. For example, min 0, max 1
                    // and level 0.35 give a bar from 0 to 100 set at 35. Only the first bar
                    // receives the item's range; the style bar keeps its own.
                    findViewById<DiscreteSeekBar>(R.id.beautySeekbar).max =
                        (data.max * 100).toInt()
                    findViewById<DiscreteSeekBar>(R.id.beautySeekbar).min =
                        (data.min * 100).toInt()
                    findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress =
                        (data.level * 100).toInt()
                    findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).progress =
                        (data.stylelevel * 100).toInt()
                    // The previous node is removed before the new one is set, so clicks apply one
                    // style node at a time, and the intensity is pushed right after the new node
                    // is set.
                    if (ZegoBeautyHelperManager.filterCombination != null) {
                        ZegoBeautyHelperManager.filterCombination?.let {
                            if (currData != null)
                                it.removeComposeNodes(currData?.description)
                            it.setComposeNodes(data.description)
                            it.updateComposerNodeIntensity(data)
                        }
                    }
                    // currData changes only after the filter calls, because the removal above
                    // needs the previous description.
                    currData = data
                    // Schedules the value indicators to appear after 200 ms, now that a described
                    // item is selected.
                    hideProgressPop(false)
                }
                listener?.onClick(v, position, currData)

            }
        })
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setThumbColor(Color.WHITE, Color.WHITE)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setIndicatorPopupEnabled(true)
        // Only user drags are written back, as value / 100, so 72 becomes a level of 0.72, and
        // then the filter intensity is refreshed. Every change is logged either way.
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?,
                value: Int,
                fromUser: Boolean
            ) {
                if (fromUser && currData != null) {
                    currData?.level = value.toFloat() / 100

                    ZegoBeautyHelperManager.filterCombination?.let {
                        it.updateComposerNodeIntensity(currData)
                    }
                }
                LogUtils.i(TAG, "value:${value}\u3000fromUser: $fromUser")
            }
        })

        // Works like the first bar but writes stylelevel instead of level. Both reach the filter
        // through updateComposerNodeIntensity with the whole item.
        findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?,
                value: Int,
                fromUser: Boolean
            ) {
                if (fromUser && currData != null) {
                    currData?.stylelevel = value.toFloat() / 100

                    ZegoBeautyHelperManager.filterCombination?.let {
                        it.updateComposerNodeIntensity(currData)
                    }
                }
                LogUtils.i(TAG, "value:${value}\u3000fromUser: $fromUser")
            }
        })
        // Runs after the adapter and bars are wired, because it may select a saved style and push
        // its values into them.
        setTagView()
        // Bound to the looper of the thread that builds the view. Looper.myLooper() is null on a
        // thread without a looper, so construction must happen on a looper thread such as the main
        // thread.
        myHandler = Handler(Looper.myLooper()!!)
        // Shows the value indicators of both bars. hideProgressPop posts it with a delay and also
        // cancels it.
        showIndicator = Runnable {
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.showIndicator(true)
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar)?.showIndicator(true)
        }
    }

    /**
     * Switches to a single horizontal row in a 150dp-tall panel with an opaque background. The
     * earlier 20/16dp spacing is removed, so this zero-spacing decoration replaces it.
     */
    fun setCellSignalMode() {
        // Flags the adapter for the single-row layout before the current tab's list is handed to
        // it again below.
        adapter?.singleline = true
        findViewById<RecyclerView>(R.id.rvFilter).removeItemDecorationAt(0)
        findViewById<RecyclerView>(R.id.rvFilter)
            .addItemDecoration(FilterSpacesItemDecoration(DensityUtil.dp2px(0f), DensityUtil.dp2px(0f)))
        // The content height is fixed at 150dp and the list's top margin set to zero. The params
        // are assigned back so the new sizes take effect.
        val  cl = findViewById<RelativeLayout>(R.id.rlContent).layoutParams
        cl?.height = 150.dp
        findViewById<RelativeLayout>(R.id.rlContent).layoutParams = cl
        (findViewById<RecyclerView>(R.id.rvFilter).layoutParams as? RelativeLayout.LayoutParams)?.topMargin = 0.dp
        findViewById<RecyclerView>(R.id.rvFilter).layoutParams = (findViewById<RecyclerView>(R.id.rvFilter).layoutParams as? RelativeLayout.LayoutParams)
        getTagData(currentType)?.let { adapter?.addDatas(it) }

        val lm = LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = lm

        setBackGround(true)
    }

    fun setBackGround(isSignleMode: Boolean = false){
        // Single-row mode uses opaque black; otherwise the background is black with 0x99 alpha,
        // about 60 percent opacity.
        val color = if (isSignleMode) Color.parseColor("#000000") else Color.parseColor("#99000000")
        // Two of the four corners are rounded by 12dp and the rest stay square.
        val drawable = DrawableCreator.Builder()
            .setSolidColor(color)
            .setCornersRadius(0f, 0f, 12.dp.toFloat(), 12.dp.toFloat())
            .build()
        findViewById<ImageView>(R.id.layContentBack).background = drawable
    }

    fun setBgVisiable(){
        findViewById<ImageView>(R.id.layContentBack).visibility = View.VISIBLE
    }

    private fun setTagView() {
        // The tab view receives an empty label list. Only its click callback and switchTag are
        // used, and a click on position pos loads that tab.
        val list = mutableListOf<String>()
        findViewById<TabSwitchView>(R.id.layTag).tags = list
        findViewById<TabSwitchView>(R.id.layTag).onClick = { pos ->
            setDataByTag(pos)
        }

        // A saved style reopens its own tab, chosen by its parentType, and is selected again. With
        // nothing saved, the first tab opens and the indicators stay hidden.
        val style = BeautyDataHelper.getStyle()
        if (style == null) {
            setDataByTag(0)
            hideProgressPop(true)
        } else {
            setDataByTag(
                style.parentType,
                style
            )
        }
    }

    private fun refreshData() {
        // A null result keeps the cached lists. With more than one item, the per-tab caches are
        // cleared so getTagData rebuilds them from the new list, and the adapter receives the
        // current tab. A single item changes only mDatas.
        mDatas = BeautyDataHelper.getStyleData()
        if (mDatas == null) {
            return
        }
        if (mDatas!!.size > 1) {
            findViewById<ProgressBar>(R.id.downLoadProgress).setGone(false)
            findViewById<RecyclerView>(R.id.rvFilter).setGone(true)
            natureDatas = null
            tinyDatas = null
            popularDatas = null
            getTagData(currentType)?.let { adapter?.addDatas(it) }
        }
    }

    private fun setDataByTag(type: Int, style: BeautyBaseData? = null) {
        // currentType is set before getTagData, so the click handler later reads the same tab's
        // list.
        currentType = type
        findViewById<TabSwitchView>(R.id.layTag).switchTag(currentType)
        var index = 0
        val datas = getTagData(currentType)
        if (datas != null) {
            adapter?.addDatas(datas)
        }

        var indexStyle: Int? = 0;
        if (style != null && datas != null) {
            // falls back to the first item when no description matches
            indexStyle = datas.indexOfFirst { it.description == style.description }.takeIf { it >= 0 }
        }
        // For example, a saved style whose description matches the fourth item gives index 3,
        // which is scrolled to and marked selected.
        index = indexStyle ?: 0
        findViewById<RecyclerView>(R.id.rvFilter).smoothScrollToPosition(index)
        // style may be null, in which case only the adapter position moves and currData is left as
        // it was.
        selecttData(style, index)
    }

    /**
     * Applies a selection that did not come from a click. The adapter position is set, the bars
     * are updated in posted runnables so the values are applied on a later pass of the UI thread's
     * queue, and the item's node is set on the filter.
     */
    private fun selecttData(data: BeautyBaseData?, index: Int) {
        adapter?.currPosition = index
        data?.let {
            findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.VISIBLE
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).post {
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress =
                    (data.level * 100).toInt()
            }
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).post {
                findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).progress =
                    (data.stylelevel * 100).toInt()
            }
            // An item without a description removes the active node and hides both bar rows.
            if (data.description.isNullOrEmpty()) {
                if (currData != null)
                    ZegoBeautyHelperManager.filterCombination?.let {
                        it.removeComposeNodes(currData?.description)
                    }
                findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layFilterStrength).visibility = View.GONE
                currData = null
            } else {
                findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layFilterStrength).visibility = View.VISIBLE
                ZegoBeautyHelperManager.filterCombination?.let {
                    it.setComposeNodes(data.description)
                    it.updateComposerNodeIntensity(data)
                }
            }
            currData = data
        }
    }


    /**
     * Tab 0 is rebuilt while its list is null or has one entry, so it picks up data that arrives
     * later. Tabs 1 and 2 are built once per load of the style data and keep that result, even if
     * it is empty.
     */
    private fun getTagData(type: Int): List<BeautyBaseData>? {
        // Lists for tabs 0 to 2 are cached in natureDatas, tinyDatas and popularDatas. Any other
        // type returns null without building anything.
        var data: List<BeautyBaseData>?

        if (type == 0) {
            if (natureDatas == null || natureDatas!!.size == 1) {
                natureDatas = makeTagData(type)
            }
            data = natureDatas

        } else if (type == 1) {
            if (tinyDatas == null) {
                tinyDatas = makeTagData(type)
            }
            data = tinyDatas

        } else if (type == 2) {
            if (popularDatas == null) {
                popularDatas = makeTagData(type)
            }
            data = popularDatas
        } else data = null
        return data
    }

    /**
     * Filters mDatas by parentType, keeping its order. Types 1 and 2 map to themselves and every
     * other type maps to 0. The result is an empty list when mDatas is null.
     */
    private fun makeTagData(type: Int): MutableList<BeautyBaseData> {
        val list = mutableListOf<BeautyBaseData>()
        val index = when (type) {
            0 -> {
                0
            }
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> 0
        }
        if (mDatas != null) {
            for (data in mDatas!!) {
                if (index == data.parentType) {
                    list.add(data)
                }
            }
        }
        return list
    }

    private fun deleteStickerFile4Test() {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saves only when something is selected: the item under BEAUTY_STYLE_SELECT and the
        // adapter's list without nulls under BEAUTY_STYLE_2. With nothing selected, the values
        // saved earlier stay as they were.
        currData?.let {
            BeautyDataHelper.save("BEAUTY_STYLE_SELECT", mutableListOf(it))
            BeautyDataHelper.save("BEAUTY_STYLE_2", adapter?.mDatas?.filterNotNull())
        }

        // Undoes the registration made in onAttachedToWindow, so the detached view receives no
        // more notifications.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    lateinit var myHandler: Handler
    lateinit var showIndicator: Runnable
    /**
     * Showing is delayed by 200 ms and happens only when currData has a non-empty description.
     * Hiding first cancels any pending show, so a late runnable cannot reopen the indicators, then
     * hides both at once.
     */
    fun hideProgressPop(isHide: Boolean) {
        if (!isHide) {
            if (currData?.description != null && currData?.description?.length!! > 0) {
                // the handler is created at the end of construction
                if (::myHandler.isInitialized) {
                    myHandler.postDelayed(showIndicator, 200)
                }
            }
        } else {
            if (::myHandler.isInitialized) {
                myHandler.removeCallbacks(showIndicator)
            }
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).hideIndicator(false)
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers for download progress and load completion, then refreshes in case the data
        // finished loading while the view was detached.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_DOWNLOAD_STYLE, this)
            .addObserver(IssueKey.LOAD_STYLE_COMPLETED, this)
        refreshData()
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // Progress arrives as an Int and is written straight into the download bar. Values of
            // any other type are ignored.
            IssueKey.ISSUE_DOWNLOAD_STYLE -> {
                ((value as? Int)?.let { v ->
                    findViewById<RecyclerView>(R.id.rvFilter)?.setGone(false)
                    findViewById<ProgressBar>(R.id.downLoadProgress)?.setVisible(true)
                    findViewById<ProgressBar>(R.id.downLoadProgress).progress = v
                })
            }
            // A finished load rebuilds the tab lists through refreshData.
            IssueKey.LOAD_STYLE_COMPLETED -> {
                refreshData()
            }
            else -> {}
        }
    }
}
