/*
 * Shows the camera-setting items from BeautyDataHelper.cameraSettings as a horizontal list and
 * acts on taps. The init block inflates the layout and hides the reset button and the seek panel.
 * It gives one list to both the adapter and the click handler, so an adapter position indexes
 * straight into that list. Items whose other type is not -1 send a camera config (switch or
 * mirror) to VideoManager. The rest become the current item and reveal the seek panel; unless
 * their show type is 3, they also go to listener and set the seekbar from their level.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valmenix.rtc.R
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.Config
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.data.BeautyBaseData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensetime.view.FilterSpacesItemDecoration
import com.sensetime.view.ui.DiscreteSeekBar

/**
 * 美颜控制view
 */
class CameraSettingNewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var mCameraSettingDatas: ArrayList<BeautyBaseData>? = null  //美颜数据来源
    val TAG = "BeautyFilterView"

    var adapter: BeautyRecyclerAdapter? = null

    var listener: OnBeautyClickListener? = null

    private var newFilters: ArrayList<BeautyBaseData> = ArrayList<BeautyBaseData>()
    private var currData: BeautyBaseData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view_party, this, true)
        newFilters = ArrayList<BeautyBaseData>()

        // Must be non-null by the time this view is built, or the !! below throws.
        mCameraSettingDatas = BeautyDataHelper.cameraSettings

        findViewById<TextView>(R.id.rlReset).gone()
        findViewById<LinearLayout>(R.id.layBeautySeek).gone()
        // An empty listener still makes the content area clickable, so taps on it are consumed
        // instead of reaching views underneath.
        findViewById<RelativeLayout>(R.id.rlContent).setOnClickListener {

        }

        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val decoration = FilterSpacesItemDecoration(20.dp, 16.dp)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(decoration)
        adapter = BeautyRecyclerAdapter(context, mCameraSettingDatas!!)

        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as? SimpleItemAnimator)?.run {
            // Without change animations, changed items redraw in place instead of cross-fading.
            supportsChangeAnimations = false
        }
        findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                val selectData = mCameraSettingDatas!![position]
                // -1 marks an ordinary beauty item; other values pick a camera action.
                if (selectData.getOtherType() != -1) {
                    //点击的是美颜的功能控制
                    when (selectData.getOtherType()) {
                        // Matches the companion values 0 and 1; any other type falls to the empty
                        // else and does nothing.
                        TYPE_BEAUTY_FLIPER -> {//翻转摄像头
                            VideoManager.getInstance().applyConfig(Config.VIDEO_SWITCH, null)
                        }

                        TYPE_BEAUTY_MIRROR -> {//镜像模式
                            VideoManager.getInstance().applyConfig(Config.VIDEO_MIRRORING, null)
                        }
                        else -> {}
                    }
                } else {
                    // The panel is shown even for show type 3, where no listener call or progress
                    // update follows.
                    findViewById<LinearLayout>(R.id.layBeautySeek).visibility = View.VISIBLE
                    currData = mCameraSettingDatas!![position]
                    if (currData!!.getShowType() != 3) {
                        // The listener is told first; then the seekbar is set from the level
                        // scaled to a percent and truncated, so 0.355 gives 35.
                        listener?.onClick(v,position,currData!!)
                        //选择普通的美颜项
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.setProgress((currData!!.getLevel() * 100).toInt())
                    }
                }
            }
        })
    }

    /**
     * These are mutable vars, so reassigning them changes which other type triggers each camera
     * action.
     */
    companion object {
        var TYPE_BEAUTY_FLIPER = 0  //翻转摄像头
        var TYPE_BEAUTY_MIRROR=1//镜像功能
    }
}
