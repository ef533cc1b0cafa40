/*
 * Shows a picker of beauty stickers that applies the chosen sticker to the live beauty filter and
 * follows sticker downloads. The sticker list comes from BeautyDataHelper in the constructor and
 * is reloaded in refreshData whenever the view is attached or a LOAD_STICKER_COMPLETED
 * notification arrives. The adapter shows either the full list or the newStickers subset, and the
 * click handler indexes whichever one is non-null, so both must stay in step. The selection is
 * written back through BeautyDataHelper on detach.
 */
package com.sensetime.view

import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.faceunity.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.view.adapter.BeautyRecyclerAdapter
import com.sensetime.view.adapter.OnAdapterClickListener
import com.sensetime.view.adapter.OnBeautyClickListener
import kotlinx.android.synthetic.main.layout_beauty_filter_view.view.*

@NBSInstrumented
class BeautyStickerView : RelativeLayout, OnDataChangeObserver {

    // Told of each item click, after the local selection is updated and before the sticker is
    // applied.
    var listener: OnBeautyClickListener? = null

    // The current selection. It is null after reset and restored from
    // BeautyDataHelper.getSticker() in refreshData.
    private var sticker: BeautyBaseData? = null

    private var mStickers: List<BeautyBaseData>? = null

    var adapter: BeautyRecyclerAdapter? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view, this, true)
        mStickers = BeautyDataHelper.getStickers(context)
        // With no stickers yet, or only one, the list is swapped for the progress bar by the same
        // calls onDataChanged makes during a download.
        if (mStickers == null) {
            mStickers = arrayListOf()
            rvFilter.setGone(false)
            downLoadProgress.setVisible(true)
        }
        if (mStickers?.size == 1) {
            rvFilter.setGone(false)
            downLoadProgress.setVisible(true)
        }
        rlReset.visibility = View.GONE
        tvResetLine.visibility = View.GONE
        // The non-null assertion holds because a null list was replaced by an empty one just
        // above.
        adapter = BeautyRecyclerAdapter(context, mStickers!!)
        rlContent.setOnClickListener {

        }
        // Reset goes back to position 0, drops the selection and sends an empty description to the
        // filter.
        rlReset.setOnClickListener {
            adapter?.currPosition = 0
            adapter?.notifyDataSetChanged()
            sticker = null
            ZegoBeautyHelperManager.filterCombination?.setSticker("")

        }
        val itemAnimator = rvFilter.itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        //定义个5列的StaggeredGridLayoutManager
        rvFilter.layoutManager = StaggeredGridLayoutManager(5, RecyclerView.VERTICAL)
        rvFilter.addItemDecoration(FilterSpacesItemDecoration(DensityUtil.dp2px(20f), DensityUtil.dp2px(27f)))
        rvFilter.adapter = adapter
        // pos indexes newStickers when single-line mode has set it, otherwise mStickers, matching
        // the list the adapter was last given.
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(view: View, pos: Int) {
                val sticker = (newStickers ?: mStickers)!![pos]
                if (sticker != null) {
                    this@BeautyStickerView.sticker = sticker
                    listener?.onClick(view, pos, this@BeautyStickerView.sticker!!)
                    ZegoBeautyHelperManager.filterCombination?.setSticker(sticker.description)
                }
            }
        })
    }

    val TAG  = this::class.java.simpleName

    // Does nothing unless more than one sticker is cached. In that case the progress bar is
    // swapped back for the list and the adapter is reloaded. The highlighted position is taken
    // from the saved sticker's index in the shown list.
    private fun refreshData() {
        mStickers = BeautyDataHelper.getStickers(context)
        if ((mStickers?.size ?: 0) > 1) {
            downLoadProgress.setGone(false)
            rvFilter.setGone(true)
            sticker = BeautyDataHelper.getSticker()
            adapter?.currPosition = 0
            // The subset is rebuilt only once setCellSignalMode has run, so the full-list mode
            // keeps newStickers null.
            if (newStickers != null) newStickers = ArrayList(mStickers!!.filter { it.showType == 3 })
            adapter?.addDatas(newStickers ?: mStickers!!)
            sticker = BeautyDataHelper.getSticker()
            sticker?.let {
                adapter?.currPosition = (newStickers ?: mStickers)?.indexOf(it) ?: 0
            }
        }
    }

    // Reloads only when the counts differ. For example, the adapter holds 1 item and the cache
    // returns 8. The full list is always passed, whatever mode is active.
    fun setStManager() {
        if (rvFilter?.adapter!!.itemCount != BeautyDataHelper.getStickers(context)?.size ?: 0) {
            mStickers = BeautyDataHelper.getStickers(context)
            val adapter = rvFilter?.adapter
            if (adapter is BeautyRecyclerAdapter)
                adapter?.addDatas(mStickers!!)
        }
    }

    // Non-null only after setCellSignalMode. It then holds the stickers with showType 3.
    var newStickers: ArrayList<BeautyBaseData>? = null
    // The argument is not read. The call switches to a 150dp horizontal strip of showType 3
    // stickers on an opaque background.
    fun setCellSignalMode(isSignleMode: Boolean = false) {
        var lp = rlContent.layoutParams
        lp.height = 150.dp
        rlContent.layoutParams = lp
        adapter?.singleline = true

        // Assumes index 0 holds the grid spacing decoration added in the constructor, and replaces
        // it with zero spacing.
        rvFilter?.removeItemDecorationAt(0)
        rvFilter?.addItemDecoration(FilterSpacesItemDecoration(DensityUtil.dp2px(0f), DensityUtil.dp2px(0f)))
        var layoutParams = rvFilter.layoutParams
        val lps = if (layoutParams is RelativeLayout.LayoutParams) layoutParams else null
        lps?.topMargin =  0.dp
        rvFilter.layoutParams = lps
        rvFilter.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        newStickers = arrayListOf()
        mStickers?.forEach {
            if (it.showType == 3) {
                newStickers?.add(it)
            }
        }
        val adapter = rvFilter?.adapter
        if (adapter is BeautyRecyclerAdapter)
            adapter?.addDatas(newStickers!!)
        setBackGround(true)
    }

    fun setBackGround(isSignleMode: Boolean = false) {
        // Selects opaque black in single-line mode, else black with 0x99 alpha. Two corners are
        // rounded by 12dp.
        val value = Color.parseColor(if (isSignleMode) "#000000" else "#99000000")
        var drawable = DrawableCreator.Builder().setSolidColor(value).setCornersRadius(0F, 0F, 12.dp.toFloat(), 12.dp.toFloat()).build()
        layContentBack.background = drawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is undone in onDetachedFromWindow. The refresh picks up downloads that
        // finished while the view was detached.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DOWNLOAD_STICKER, this).addObserver(IssueKey.LOAD_STICKER_COMPLETED, this)
        refreshData()
    }

    private fun deleteStickerFile4Test() {
    }

    fun setBgVisiable() {
        layContentBack.setVisibility(View.VISIBLE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saves the selection as a one-item list so refreshData can restore it on the next attach.
        sticker?.let { BeautyDataHelper.save("beauty_sticker_2", mutableListOf(it)) }
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issueKey: IssueKey?, value: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_DOWNLOAD_STICKER -> {
                // A value that is not an Int is ignored, so the views stay as they were.
                val progress = value as? Int
                progress?.let {
                    rvFilter.setGone(false)
                    downLoadProgress.setVisible(true)
                    downLoadProgress.progress = progress
                }
            }
            IssueKey.LOAD_STICKER_COMPLETED -> {
                refreshData()
            }
            else -> {
            }
        }
    }
}
