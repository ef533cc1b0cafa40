/*
 * Shows camera setting entries from BeautyDataHelper in a five-column grid and reacts to taps in
 * one of two ways. Entries with an otherType either switch the camera or toggle mirroring through
 * SetBeautyAndStickerView.audioAndVideoOption, and announce the change through
 * DataChangeNotification. Any other entry becomes currData, and the seek bar writes user drags
 * back into its level as value / 100. setCellSignalMode turns the grid into one horizontal row of
 * filtered entries. The edited list is saved through BeautyDataHelper when the view leaves the
 * window.
 */
package com.sensetime.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.faceunity.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.dp
import com.noober.background.drawable.DrawableCreator
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.view.adapter.BeautyRecyclerAdapter
import com.sensetime.view.adapter.OnAdapterClickListener
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensetime.view.ui.DiscreteSeekBar
import kotlinx.android.synthetic.main.layout_beauty_filter_view.view.*

class CameraSettingNewView : RelativeLayout {
    var listener: OnBeautyClickListener? = null
    val TAG = "BeautyFilterView"
    // Starts empty and is filled only by setCellSignalMode, with the entries whose showType is
    // neither 1 nor 2.
    private var newFilters: ArrayList<BeautyBaseData>? = null
    // This one list is handed to the adapter, indexed by click position and saved on detach, so
    // level edits made through a clicked currData end up in the saved data.
    private var mCameraSettingDatas: ArrayList<BeautyBaseData>? = null
    var adapter: BeautyRecyclerAdapter? = null
    private var currData: BeautyBaseData? = null
    lateinit var myHandler: Handler

    companion object {
        /**
         * These values are matched against each entry's otherType; an otherType of -1 marks an
         * ordinary adjustable entry instead.
         */
        var TYPE_BEAUTY_FLIPER = 0
        var TYPE_BEAUTY_MIRROR = 1
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view, this, true)

        newFilters = ArrayList()

        // Must be non-null before the adapter is built below, which dereferences it with !!.
        mCameraSettingDatas = BeautyDataHelper.getCameraSteeings()
        rlReset.setVisibility(View.GONE)
        tvResetLine.setVisibility(View.GONE)

        // swallow clicks on the content area
        rlContent.setOnClickListener { }

        rvFilter.layoutManager =
            StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        rvFilter.addItemDecoration(
            FilterSpacesItemDecoration(DensityUtil.dp2px(20f),
                DensityUtil.dp2px(16f)
            )
        )
        // The bar stays hidden until an adjustable entry is clicked.
        showProgress(false)
        adapter = BeautyRecyclerAdapter(context, mCameraSettingDatas!!)
        (rvFilter.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Until the first click, the entry the seek bar edits comes from getFliter rather than
        // from the list.
        currData = BeautyDataHelper.getFliter()

        rvFilter.adapter = adapter
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                val data = mCameraSettingDatas!!.get(position)

                // Action entries return before the seek bar is touched, so currData keeps pointing
                // at the last adjustable entry.
                if (data.otherType != -1) {
                    if (data.otherType == TYPE_BEAUTY_FLIPER) { // 翻转镜头
                        SetBeautyAndStickerView.audioAndVideoOption?.switchCamera()
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_CAMERA)
                    } else if (data.otherType == TYPE_BEAUTY_MIRROR) { // 镜像
                        SetBeautyAndStickerView.audioAndVideoOption?.fliterCamera()
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE)
                    }
                    return
                }

                // The bar is shown first and then settled by showProgress, so an entry with
                // showType 3 ends with the bar hidden, no listener call and no progress update.
                layBeautySeek.setVisibility(View.VISIBLE)
                val data1 = mCameraSettingDatas!!.get(position)
                currData = data1
                showProgress(currData!!.showType != 3)
                if (currData!!.showType != 3) {
                    if (listener != null) {
                        listener!!.onClick(v, position, currData!!)
                    }
                    if (beautySeekbar != null) {
                        // Levels are stored as fractions, so a level of 0.35 becomes progress 35.
                        beautySeekbar.setProgress((currData!!.level * 100).toInt())
                    }
                }
            }
        })

        beautySeekbar.setThumbColor(-0x1, -0x1)
        beautySeekbar.setIndicatorPopupEnabled(true)
        beautySeekbar!!.findViewById<View>(R.id.beautySeekbar) as DiscreteSeekBar
        beautySeekbar.setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                // Only user drags write back, so setProgress calls from clicks or reset leave the
                // level alone; a drag to 60 stores 0.6.
                if (fromUser && currData != null) {
                    currData!!.level = value / 100.0f
                }
                LogUtils.i(TAG, "value:" + value + "　fromUser: " + fromUser)
            }
        })

        // Uses the looper of the constructing thread, and the !! throws if that thread has none.
        myHandler = Handler(Looper.myLooper()!!)

    }

    fun setStManager() {
        listener = listener
    }

    private fun reset() {
        if (currData != null) {
            // The level is assigned explicitly because the progress listener ignores changes that
            // do not come from the user.
            beautySeekbar.setProgress((currData!!.defaultValue * 100).toInt())
            currData!!.level = currData!!.defaultValue
        }
    }

    private fun showProgress(show: Boolean) {
        layBeautySeek.setVisibility(if (show) View.VISIBLE else View.GONE)
    }


    fun setCellSignalMode() {
        adapter?.singleline = true
        val layoutParams = rlContent.layoutParams
        layoutParams.height = 150.dp
        rlContent.layoutParams = layoutParams
        // Removes the grid spacing added in the constructor before the zero-spacing decoration
        // goes in, so the decorations do not stack.
        while (rvFilter.itemDecorationCount > 0) rvFilter.removeItemDecorationAt(0)
        rvFilter.addItemDecoration(
            FilterSpacesItemDecoration(
                DensityUtil.dp2px(0f),
                DensityUtil.dp2px(0f)
            )
        )
        rvFilter.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Each call appends the matching entries to newFilters again and then passes the whole
        // list to addDatas.
        mCameraSettingDatas?.forEach {
            if (it?.showType != 1 && it?.showType != 2) {
                newFilters?.add(it)
            }
        }
        (rvFilter?.adapter as? BeautyRecyclerAdapter)?.addDatas(newFilters!!)
        setBackGround(true)
    }

    fun setBackGround(isSignleMode: Boolean = false) {
        // Single-row mode uses opaque black, and otherwise the background is black with alpha
        // 0x99, about 60% opacity.
        val backColor = Color.parseColor(if (isSignleMode) "#000000" else "#99000000")
        val background =
            DrawableCreator.Builder()
                .setSolidColor(backColor)
                .setCornersRadius(0f, 0f, 12.dp.toFloat(), 12.dp.toFloat())
                .build()
        layContentBack.background = background
    }


    fun setBgVisiable() {
        layContentBack.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Persists the entries, including any changed levels, under the key "beauty_camera_2".
        mCameraSettingDatas?.let { BeautyDataHelper.save("beauty_camera_2", it) }
    }

    fun hideProgressPop(isHide: Boolean) {
        if (!isHide) {
            // Showing the indicator waits 200 ms on myHandler, while hiding it happens at once.
            myHandler.postDelayed({ beautySeekbar.showIndicator(true) }, 200L)
        } else {
            beautySeekbar.hideIndicator(false)
        }
    }
}
