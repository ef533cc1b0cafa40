/*
 * Shows the main page's recommendation header as a FrameLayout: bindInfo inflates a two-item
 * layout once and binds up to two entries of a paging list into MainRecomCoreStarView children.
 * Preview start and stop calls are forwarded to child star views of whichever item layouts exist.
 * Gif playback of the animation view in threeItemLayout follows window attachment: attaching sets
 * isAttach and starts playback, detaching clears it and stops playback, and loadGif never starts
 * playback while detached.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.MainPagingData
import com.welnotix.android.cloudapi.result.MainRecomPlazzData
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.NiceImageView

/**
 * 首页推荐需求顶部列表
 */
class MainHeadRecomCoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),PreViewHeadViewInterface {

    /**
     * Every instance gets this same fixed id, so it can be looked up by
     * R.id.mainHeadRecomCoreView.
     */
    init {
        id = R.id.mainHeadRecomCoreView;
    }

    /**
     * Null until the first bindInfo, then reused on every later bind; preview calls made before
     * any bind do nothing for it.
     */
    var twoItemLayout: View? = null
    var threeItemLayout: View? = null
    //需求主播间动画
    var appearanceGif: String = "https://img.example/gif/kmvz.gif"
    /**
     * Picks the animation URL in priority order: the first appearance entry's gif when the list
     * and that gif are non-empty, else one fixed URL when barrageGame is non-empty, else another
     * fixed URL; e.g. an empty appearance list with one barrageGame entry gives the first fixed
     * URL.
     */
    fun bindGifByRefresh(data:MainRecomPlazzData.CoreRequirementsDTO){
        appearanceGif = if(!data.appearance.isNullOrEmpty() && !data.appearance[0].gif.isNullOrEmpty()){
            data.appearance[0].gif
        }else if(!data.barrageGame.isNullOrEmpty()){
            "https://img.example/gif/kmvz.gif"
        }else{
            "https://img.example/34/2/1692000522914_6060_6060.gif"
        }

    }
    /**
     * Tracks window attachment; loadGif reads it so playback cannot start while detached.
     */
    var isAttach:Boolean = false
    //需求主播间动画
    private  fun bindAppearance(data:MainRecomPlazzData.CoreRequirementsDTO,ivGirlAnim: ImageView,rlWatchGirl:ViewGroup) {
        if(!data.appearance.isNullOrEmpty()){
            val roomData = LiveUtils.findUnWatchRoomData(data.appearance)
            ImageUtils.requestUrlImage(ivGirlAnim,appearanceGif, R.drawable.transparent, Int.MIN_VALUE, Int.MIN_VALUE)
            rlWatchGirl.setOnClickListener {
                SensorsConfig.ENTER_FROM = "需求模块"
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b054")
                LiveCommonData.loadeMoreType = "APPEARANCE";
                LiveUtils.setScroolDataOutSide(
                    roomData.isLive,
                    roomData.id, data.appearance, EnterFrom.ENTER_BEAUTY.from
                );
                ShowUtils.autoEnterLiveOrZone(
                    context,
                    roomData,
                    "",
                    StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_BEAUTY.from)
                );
            }
        }
    }
    fun bindInfo(data:MainPagingData){
        // Clears children first so repeated binds do not stack copies; the same inflated view is
        // then re-added.
        removeAllViews()
        if(twoItemLayout == null){
            // Inflated with attachToRoot false, so the addView below is what attaches it.
            twoItemLayout = LayoutInflater.from(context)
                .inflate(R.layout.item_main_recom_core_twoitem, this, false)
        }
        twoItemLayout?.let {view->
            addView(view)
            // Index 0 is bound without any size check; only index 1 is guarded below.
            view.findViewById<MainRecomCoreStarView>(R.id.rlTwoDance).bindInfo(0,data.list)
            // With one entry the second slot is hidden; with two or more it is shown and bound to
            // index 1.
            if(data.list.size >= 2){
                view.findViewById<MainRecomCoreStarView>(R.id.rlTwoNew).bindInfo(1,data.list)
                view.findViewById<MainRecomCoreStarView>(R.id.rlTwoNew).visibility=View.VISIBLE;
            }else{
                view.findViewById<MainRecomCoreStarView>(R.id.rlTwoNew).visibility=View.GONE;
            }
        }
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttach = true
        loadGif(true)
    }

    /**
     * Start takes effect only while attached: when detached, load is false whatever start is, so
     * loadGif(true) before attachment stops rather than starts.
     */
    fun loadGif(start:Boolean){
        // 未挂载到窗口时一律停止播放
        val load = if(!isAttach) false else start
        // Does nothing while threeItemLayout is null.
        threeItemLayout?.let {
            ImageUtils.controllGifLoad(it.findViewById<NiceImageView>(R.id.ivGirlAnim),load)
        }
    }

    /**
     * Clears the flag and then stops gif playback when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttach = false
        loadGif(false)
    }

    /**
     * Starts preview on rlTwoDance and on rlBarrageGame and rlDance, each only if its layout
     * exists; rlTwoNew is not included.
     */
    override fun startPreView() {
        twoItemLayout?.let {view->
            view.findViewById<MainRecomCoreStarView>(R.id.rlTwoDance).startPreView()
        }
        threeItemLayout?.let {view->
            view.findViewById<MainRecomCoreStarView>(R.id.rlBarrageGame).startPreView()
            view.findViewById<MainRecomCoreStarView>(R.id.rlDance).startPreView()
        }

    }

    /**
     * Stops preview on the same three child views that startPreView starts.
     */
    override fun stopPreview() {
        twoItemLayout?.let {view->
            view.findViewById<MainRecomCoreStarView>(R.id.rlTwoDance).stopPreview()
        }
        threeItemLayout?.let {view->
            view.findViewById<MainRecomCoreStarView>(R.id.rlBarrageGame).stopPreview()
            view.findViewById<MainRecomCoreStarView>(R.id.rlDance).stopPreview()
        }


    }

}
