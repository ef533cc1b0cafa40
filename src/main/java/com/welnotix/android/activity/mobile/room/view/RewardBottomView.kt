/*
 * Shows a reward entry at the bottom of a live room that opens a reward H5 page in a popup when
 * tapped. The view registers itself with RoomRouter so that each room data load calls
 * requestRewardBottom, which hides the entry and asks the server what to show. The response picks
 * between a looping SVGA and a static drawable, sets showId, and may schedule an automatic open
 * and a five-second tip bubble on mHandler. roomStop cancels the tagged request and drops every
 * pending delayed task. The two top-level flags are shared by every instance, so once they are
 * set, later rooms skip the auto-open and the tip.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserManager
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.fragment.main.TopBannerManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.RewardBtoomResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.jumpToH5PageByPop
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.HybridWindow
import kotlinx.android.synthetic.main.view_reward_bottom.view.*

var hasRewardBottomShowTip: Boolean = false
/**
 * Top-level, so these flags outlive any one view and stay set across room switches for the life of
 * the process.
 */
var hasRewardDialogAutoShow:Boolean = false

/**
 * 底部奖励入口
 */
class RewardBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs),
    ControllerProxy {
    /**
     * Tag attached to the reward request, so roomStop and roomDestoryLoad can cancel and
     * unregister it.
     */
    val TAG = "RewardBottomView"
    /**
     * Fallback value for showId, used when the response has no item or the request fails.
     */
    val DEFAULT_TABID = 1
    var showId = DEFAULT_TABID

    /**
     * Main-looper handler, so delayed visibility changes run on the UI thread; roomStop clears all
     * of its pending tasks.
     */
    val mHandler = Handler(Looper.getMainLooper())

    // 自动弹出奖励弹框的延迟（秒）
    var rewardAutoShowTime = PropertiesUtils.rewardAutoShowTime()

    /**
     * Registration happens before anything else so room lifecycle calls reach this view, and the
     * view starts hidden until a successful response makes it visible.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        visibility = View.GONE
        // 不裁剪超出父布局范围的子View
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.view_reward_bottom, this)
        // A tap records a click event whose label depends on whether the tip bubble is showing,
        // hides the bubble, then opens the reward page.
        setOnClickListener { view ->
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                view, "A087b151", if (tvRewardTip?.visibility == View.VISIBLE){
                    "气泡"
                }else{
                    "其他"
                }
            )
            tvRewardTip?.visibility = View.GONE
            jumpToReward(context)
        }
    }

    /**
     * The reward page URL is passed to HybridWindow.addNotNeedReloadUrl before it is opened in a
     * popup.
     */
    private fun jumpToReward(context: Context) {
        val newWelfare = PropertiesUtils.getH5_2339().newWelfare
        HybridWindow.addNotNeedReloadUrl(newWelfare)
        jumpToH5PageByPop(context, newWelfare)
    }

    /**
     * 显示图标
     */
    fun getSvgaAssest() = if (UserUtils.isNewUserPassWhileDay(2)) {
        "svga/bottom_reward_newuser.svga"
    } else "svga/bottom_reward_olduser.svga" //两日内是New
    /**
     * Uses the same two-day new-user check as getSvgaAssest, and is used instead of the animation
     * when checkShowPngIcon holds.
     */
    fun getImgIcon() = if (UserUtils.isNewUserPassWhileDay(2)) {
        R.drawable.new_user_reward_bottom
    } else R.drawable.daily_user_reward_bottom //两日内是New
    /**
     * 请求数据
     */
    fun requestRewardBottom() {
        //默认隐藏
        visibility = GONE
        // When another bottom entry has priority, this returns before any request is sent, so the
        // entry stays hidden.
        if (!BlindBoxNewUserManager.checkOtherBottomCanShow()) return
        // The call is tagged with TAG so that roomStop can cancel it if the room stops before a
        // reply arrives.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).rewardBottomPacket(
            UserUtils.userId, "Android"
        )
            .setTag(TAG)
            .enqueue(object : RequestCallback<RewardBtoomResult> {
                override fun onRequestSuccess(result: RewardBtoomResult?) {
                    // Visibility comes from this expression: a non-empty items list shows the
                    // entry with an icon or an animation, and anything else stops the animation
                    // and hides it.
                    visibility = if (checkVisible(result)){
                        if (checkShowPngIcon(result)){
                            // The running SVGA is stopped first so that the static drawable loaded
                            // into the same view is not drawn over.
                            svga?.stopAnimation(true)
                            ImageUtils.loadImageResource(svga, getImgIcon())
                        }else{
                            svga?.let {
                                SvgaUtils.playAssetSvga(
                                    it, getSvgaAssest(), 0
                                )
                            }
                        }
                        VISIBLE
                    }else{
                        svga?.stopAnimation(true)
                        GONE
                    }
                    // The auto-open needs the server flag, a normal room, and no earlier
                    // auto-open. For example, with a delay setting of 3 the page opens 3000 ms
                    // later, unless a banner jump happened in the meantime.
                    result?.let { it ->
                        //第一次进入自动打开
                        if (it.isShow && !hasRewardDialogAutoShow && LiveCommonData.isNormalRoom()) {
                            mHandler.postDelayed({
                                if (!TopBannerManager.hasJumpFromBanner) {
                                    jumpToReward(context)
                                    // Set only after the page actually opens. A banner jump, or a
                                    // roomStop that clears the task, leaves the flag false, so a
                                    // later load can try again.
                                    hasRewardDialogAutoShow = true
                                } else {
                                    LogUtils.i(TAG, "自动打开首页活动入口，不再展示奖励弹框！")
                                }
                            }, rewardAutoShowTime * 1000L)
                        } else {
                            requestStarVipExpire()
                        }
                        it.item?.let { item ->
                            showId = item.id
                            if (item.isShow) {
                                tvRewardTip?.text = item.text
                                //房间之间切换 不再显示弹框
                                if (!hasRewardBottomShowTip) {
                                    // The tip appears 5 s after the response and is hidden 5 s
                                    // after that, 10 s in total. The flag is set only when the tip
                                    // appears, so a room stopped within the first 5 s never marks
                                    // it as shown.
                                    mHandler.postDelayed({
                                        hasRewardBottomShowTip = true
                                        tvRewardTip?.visibility = VISIBLE
                                        /**
                                         * 提示停留5s
                                         */
                                        mHandler.postDelayed({
                                            tvRewardTip?.visibility = GONE
                                        }, 5000L)
                                    }, 5000L)
                                }
                            }
                        } ?: run {
                            // With no item in the response, showId goes back to the default, so it
                            // never keeps a stale id.
                            showId = DEFAULT_TABID
                        }
                    }
                }

                /**
                 * 不展示
                 */
                override fun onRequestFailure(result: RewardBtoomResult?) {
                    // On failure the entry is hidden and showId is reset, as when no item is
                    // returned.
                    visibility = GONE
                    showId = DEFAULT_TABID
                    requestStarVipExpire()
                }
            })
    }

    fun getDefaultItemName(): String {
        return if (UserUtils.isNewUserPassWhileDay(2)) "新人福利" else "用户福利"
    }

    /**
     * true : 显示
     * false : 不显示
     */
    private fun checkVisible(result: RewardBtoomResult?): Boolean {
        // Null, a null items list and an empty list all count as hidden. A list of two items is
        // shown.
        return if (result != null) {
            if (result.items == null || result.items.isEmpty()) false
            else return true
        } else false
    }

    /**
     * 只有一项且已购买并签约VIP时显示静态图标
     */
    private fun checkShowPngIcon(result: RewardBtoomResult?): Boolean {
        // Only called after checkVisible has passed, so items is non-null here. The static icon
        // needs exactly one item with both VIP flags true.
        return if (result != null) {
            result.items.size == 1 && result.item?.isBuyVip == true && result.item?.isVipSign == true
        } else false
    }

    /**
     * ============================房间操作============================
     */
    override fun roomStartLoad() {

    }

    /**
     * Each data load requests again, and the request first hides the entry, so a previous room's
     * state does not show while the new request is pending.
     */
    override fun roomDataLoad(needReload: Boolean) {
        requestRewardBottom()
    }

    /**
     * Stopping cancels the in-flight request and removes pending auto-open and tip tasks, so none
     * of them fires after the room has left.
     */
    override fun roomStop() {
        super.roomStop()
        RetrofitManager.cancelWithTag(TAG)
        tvRewardTip?.visibility = GONE
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun roomDestoryLoad() {
        RetrofitManager.unregister(TAG)
    }

    override fun roomStopLoad() {

    }

    private fun requestStarVipExpire() {
    }

}
