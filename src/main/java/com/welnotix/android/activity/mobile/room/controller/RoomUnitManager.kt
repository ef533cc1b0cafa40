/*
 * Holds room-wide overlay views (banner runway, gift track, hybrid activity web view, new-user
 * gift progress) as single instances that are reused across rooms, and plays the game-start SVGA
 * animation. onCreate must run first, because it stores the Context the add methods need, and
 * those methods return early while it is null. Each add method creates its view once, detaches it
 * from any previous parent and attaches it to the given one. onDestory detaches and releases these
 * views and clears the Context, so onCreate is needed again before the next adds. As an observer,
 * the object also resets watchReportRoomId when the reset-watch-time issue is posted.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.MobileHybridManager
import com.welnotix.android.activity.mobile.room.view.GiftTrackLayout
import com.welnotix.android.activity.mobile.room.view.NewUserGiftProgressView
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.welnotix.android.widget.RoomBannerRunwayView
import com.welnotix.android.widget.live.MobileHybridActivityView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * 直播间单元管理类，一般是一些全房间内的显示，如跑道、礼物跑道、游戏活动
 */
object RoomUnitManager : OnDataChangeObserver {

    private var context: Context? = null
    private var runwayView: RoomBannerRunwayView? = null
    /**
     * Set from outside this object; resetWatchReport, and through it onDestory and the
     * reset-watch-time notification, put it back to 0.
     */
    var watchReportRoomId  = 0L
    private var newUserGiftProgressView: NewUserGiftProgressView? = null
    private var mobileHybridActivityView: MobileHybridActivityView? = null
    private var giftTrackLayout: GiftTrackLayout? = null

    /**
     * Runs once, on first access to the object, and onDestory does not remove the subscription.
     */
    init {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RESET_ROOM_WATCH_TIME, this)
    }

    fun onCreate(context: Context) {
        this.context = context
        newUserGiftProgressView = NewUserGiftProgressView(context)

    }

    /**
     * 请求用户风控数据
     */
    fun startRequestRoomRiskData() {
        newUserGiftProgressView?.requestUserRiskData()
    }


    fun addMobileHybridActivityView(parent: ViewGroup, rootLayout: ViewGroup, isStarOpenLive: Boolean = false) {
        if (context == null) {
            return
        }
        if (mobileHybridActivityView == null) {

            // The static flag is set before construction so the new view can read it. It is
            // applied only when the view is first created, so later calls with a different
            // isStarOpenLive leave it unchanged.
            MobileHybridActivityView.delayLoad = isStarOpenLive
            mobileHybridActivityView = MobileHybridActivityView(context!!)

        }
        checkParentAndRemove(mobileHybridActivityView)
        parent.addView(mobileHybridActivityView)
        // Registration with MobileHybridManager is repeated on every call, including calls that
        // reuse the existing view.
        MobileHybridManager.registWebView(context!!, rootLayout, mobileHybridActivityView!!, parent)
    }

    /**
     * 显示游戏活动动画
     */
    fun showGameStartAnim(rootLayout: ViewGroup) {
        // A view already holding this id is reused, so repeated calls replay the animation instead
        // of stacking views. That view must be an SVGAImageView, or the cast below throws.
        var animView = rootLayout.findViewById<View>(R.id.svgaRoomAct)

        if (animView == null) {
            animView = SVGAImageView(rootLayout.context)
            // Builds a 250dp square centred by constraints on all four sides, which take effect
            // only when rootLayout is a ConstraintLayout.
            val params = ConstraintLayout.LayoutParams(
                DisplayUtils.dp2px(250),
                DisplayUtils.dp2px(250)
            )
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            animView.layoutParams = params
            animView.id = R.id.svgaRoomAct
            rootLayout.addView(animView)

        }
        playSvga(animView as SVGAImageView, true)
    }

    private fun playSvga(animView: SVGAImageView, isStart: Boolean) {
        // The start asset plays first, and its finish callback chains into the show asset, after
        // which the view is hidden.
        val svgaName = if (isStart) "svga/act_game_start.svga" else "svga/act_game_show.svga"
        SVGAParser.shareParser().decodeFromAssets(svgaName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                animView.visibility = View.VISIBLE
                animView.setImageDrawable(drawable)
                animView.loops = 1
                animView.startAnimation()
                animView.callback = object : BaseSVGACallback() {
                    override fun onFinished() {
                        // 开始动画结束后接着播放展示动画
                        if (isStart) {
                            playSvga(animView, false)
                        } else {
                            animView.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onError() {

            }

        })
    }

    /**
     * 添加礼物跑道布局
     */
    fun addGiftTrackLayout(parent: ViewGroup, bottom: View? = null) {
        if (context == null) {
            return
        }
        if (giftTrackLayout == null) {
            giftTrackLayout = GiftTrackLayout(context!!)
        }
        // The layout is cleared on every attach, so a reused layout starts empty in its new
        // parent.
        giftTrackLayout?.clear()
        checkParentAndRemove(giftTrackLayout)
        parent.addView(giftTrackLayout)
    }

    /**
     * 检查礼物跑道位置
     */
    fun checkGiftTrackPosition(height: Int) {
        giftTrackLayout?.checkPosition(height)

    }

    fun clearGiftTrack() {
        giftTrackLayout?.clear()
    }

    fun addRunwayView(parent: ViewGroup, svgaParent: ViewGroup? = null): RoomBannerRunwayView? {
        if (context == null) {
            return null
        }
        if (runwayView == null) {
            runwayView = RoomBannerRunwayView(context!!)
        }
        checkParentAndRemove(runwayView)
        parent.addView(runwayView)

        // Unlike the runway view, a new SVGAImageView is created on each call and handed to the
        // runway as planeSvga. clearsAfterStop = false keeps the last frame after it stops, and
        // with a null svgaParent the image view is never attached.
        val svgaImageView = SVGAImageView(context!!)
        svgaImageView.clearsAfterStop = false
        checkParentAndRemove(svgaImageView)
        svgaParent?.addView(svgaImageView)
        runwayView?.planeSvga = svgaImageView
        return runwayView
    }

    fun resetWatchReport() {
        watchReportRoomId = 0
    }

    /**
     * Each view is detached before its own teardown, and its reference is cleared, so the next
     * onCreate and add cycle builds fresh views.
     */
    fun onDestory() {
        resetWatchReport()

        newUserGiftProgressView?.onDestory()
        newUserGiftProgressView = null

        checkParentAndRemove(runwayView)
        runwayView?.onDestory()
        runwayView = null


        checkParentAndRemove(mobileHybridActivityView)
        MobileHybridManager.onDestory()
        mobileHybridActivityView = null
        runwayView?.planeSvga?.stopAnimation(true)
        checkParentAndRemove(giftTrackLayout)
        giftTrackLayout?.onDestory()
        giftTrackLayout = null
        context = null

    }

    /**
     * Null children and views without a ViewGroup parent are ignored, so this can be called on
     * views that were never attached.
     */
    fun checkParentAndRemove(child: View?) {
        if (child != null) {
            val parent = child?.parent
            if (parent is ViewGroup) {
                parent?.removeView(child)
            }
        }
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (IssueKey.ISSUE_RESET_ROOM_WATCH_TIME == issue) {
            resetWatchReport()
        }
    }

    fun notifyWebClose() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WEB_CLOSE_LISTENER)
    }
}
