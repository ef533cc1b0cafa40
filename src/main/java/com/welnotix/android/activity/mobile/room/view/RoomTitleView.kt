/*
 * Builds the live room's top bar: the host avatar and name, the heat counter, the follow or
 * love-group button, the guard badge and a sliding "add love" banner, all filled from shared
 * LiveCommonData state. After the constructor registers the view with RoomRouter, the room
 * lifecycle drives it. roomStartLoad subscribes to DataChangeNotification keys, roomDataLoad fills
 * the bar through handleData, roomStopLoad cancels requests and Handler work and unsubscribes, and
 * roomDestoryLoad tears down child views. Bus events reaching onDataChanged are routed into
 * handleFlow, handleGuard, the heat helpers and the banner animation. The Handler mH carries a
 * five-minute refresh loop and every delayed banner step.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.FollowGuideManager
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.gift.GiftBookHelper
import com.welnotix.android.activity.mobile.room.gift.GiftBookTips
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.FavCallBack
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.FireEffect
import com.welnotix.android.cloudapi.result.LoveGuardResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.DressUp
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.BaseAnimatorListener
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.showLeaveRoomMicDlg
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.dialog.HistoryRankDialog
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.newcaoguo.easyrollingnumber.view.ScrollingDigitalAnimation
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

/**
 * Implements OnDataChangeObserver to receive bus events and ControllerProxy to receive room
 * lifecycle callbacks. Nearly all the data it reads and writes lives in LiveCommonData rather than
 * in fields of this class.
 */
@NBSInstrumented
class RoomTitleView : LinearLayout, OnDataChangeObserver, ControllerProxy {
    /**
     * Set to true once the join banner has played with canShowTwice false. While it is true,
     * showAddLoveAnim returns early for any request whose addLoveGroup is false. roomDataLoad
     * resets it for each newly loaded room.
     */
    var showLoveGroupAnim = false
    /**
     * The layout is inflated before the first findViewById in this body. The Runnables and lambdas
     * assigned near the end back lateinit fields that handleData, addHeatNum, handleFlow and the
     * click listeners read later.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Registers this view with RoomRouter under the current extension type. This happens
        // before the layout exists, so the registration does not depend on any child view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_room_title, this, true)
        addCloseEvent()

        // The close icon depends on whether the user is hosting this room. The listener set by
        // addCloseEvent reads the same flag again at click time.
        if (LiveCommonData.isSelfRoomLive()) {
            findViewById<ImageView>(R.id.imgLiveClose).setImageResource(R.drawable.close_star)
        } else {
            findViewById<ImageView>(R.id.imgLiveClose).setImageResource(R.drawable.icon_more_close)
        }

        addCloseEvent()

        addClickEvent()
        // The heat counter starts white. setColorTask later turns it red and retColorTask turns it
        // white again.
        findViewById<ScrollingDigitalAnimation>(R.id.tvHot).setTextColor(ContextCompat.getColor(context, R.color.white))
        // Hands the gift-book tip view and its text view to GiftBookHelper, so that helper can
        // update them from outside this class.
        GiftBookHelper.setGiftView(findViewById<GiftBookTips>(R.id.giftBootTips))
        GiftBookHelper.setTvGiftTips(findViewById<TextView>(R.id.tvGiftTips))

        // Handler() with no argument binds to the Looper of the thread that builds the view. It
        // carries the refresh loop, delayed rank fetches, the hand-tip timeout and every banner
        // step, so removeCallbacksAndMessages(null) on it cancels all of them at once.
        mH = Handler()
        // addHeatNum posts this task on the view's own handler, not on mH, so clearing mH does not
        // cancel it. onDetachedFromWindow removes it.
        setColorTask = Runnable {
            findViewById<ScrollingDigitalAnimation>(R.id.tvHot).setTextColor(
                ContextCompat.getColor(context, R.color.red)
            )
        }
        retColorTask = Runnable {
            findViewById<ScrollingDigitalAnimation>(R.id.tvHot).setTextColor(
                ContextCompat.getColor(context, R.color.white)
            )
        }
        // Self-rescheduling refresh. While the room is live, it requests the top audience list and
        // posts itself again five minutes later. Once getIsLive turns false, it stops without
        // reposting. A gift notification posts it immediately as well.
        task = Runnable {
            if (LiveCommonData.getIsLive()) {
                requestTopAudienceList()
                startUpdateTask()
            }
        }

        // Action shared by the follow button and the star button once a love group applies. For a
        // logged-in user it opens the love-group page as a popup, or shows the mystic-mode warning
        // instead if that mode is on. The final tracking call runs whatever the login result.
        clickLoveGroup = {
            if (UserUtils.checkLogin()) {
                //神秘人状态下拦截并提示用户
                if (MysticManager.selfMySticOpen()) {
                    MysticManager.mysticWarningChangeRole(context)
                } else {
                    // The popup request is a JSON string of the form {type: popupWindow, url: ...}
                    // sent on ISSUE_OPEN_HIBRID_WINDOW. The gift map and guard pages use the same
                    // shape.
                    val json = JSONObject()
                    json.put("type", "popupWindow")
                    json.put("url", PropertiesUtils.getH5_2339().getLove_group())
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())

                    // A null is_member counts as not a member, which selects the visitor tracking
                    // event.
                    var isMember = LiveCommonData.getmLoveGuardResult().is_member?:false
                    //观众
                    if (!isMember) {
                        SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("A087b119")
                    } else {//真爱团员
                        SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("A087b120")
                    }
                }
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b012")
        }

        // Follow action used while the user does not follow the host. It shows a progress dialog
        // and dispatches ADD_FAV_STAR. handleFlow dismisses the dialog once ADD_FOLLOWING_SUCCESS
        // or ADD_FOLLOWING_FAIL arrives.
        followClickListener = {
            if (UserUtils.checkLogin()) {
                var starName: String? = LiveCommonData.getStarName()
                var starPic: String? = LiveCommonData.getStarPic()
                // In a GM room, the GM name and picture replace the host's. The chosen picture is
                // passed in two argument slots of the command.
                if (LiveCommonData.isGMRoom()) {
                    starName = LiveCommonData.getGmStarName()
                    starPic = LiveCommonData.getGmStarPic()
                }

                PromptUtils.showProgressDialog(context, R.string.committing)
                CommandCenter.instance().exeCommand(
                    Command(
                        CommandID.ADD_FAV_STAR, context, LiveCommonData.getStarId(),
                        starName, starPic, starPic, LiveCommonData.getRealVisitorCount(),
                        LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), Finance()
                    )
                )
                // If the follow guide is on screen, its animation stops here and the guide's
                // current show type is sent with the tracking event.
                if (FollowGuideManager.isShowing) {
                    findViewById<FollowGuideView>(R.id.followGuideView)?.stopGuideAnim()
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                        null,
                        "Atc130b001",
                        FollowGuideManager.mCurrentShowType
                    )
                }

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b003")
            }
        }
    }

    /**
     * Only delegates to the ControllerProxy default implementation.
     */
    override fun roomStop() {
        super<ControllerProxy>.roomStop()
    }

    /**
     * The avatar and the room name share one listener that opens the host's user page. The
     * gift-book tips view gets its own listener. Each listener calls the exit hook on every return
     * path, including the early return for users who are not logged in.
     */
    private fun addClickEvent() {
        val onClickListener: OnClickListener = OnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            if (!UserUtils.checkLogin()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return@OnClickListener
            }
            // The user page opens only outside GM rooms and only when an Activity can be found
            // from this view's context.
            if (!LiveCommonData.isGMRoom() && ActivityManager.scanForActivity(
                    context
                ) != null
            ) {
                // A StarRoomInfo is built from the current room fields, but only its id is passed
                // on to jumpToLiveUserPage.
                val starRoomInfo: StarRoomInfo = StarRoomInfo(
                    LiveCommonData.getIsLive(), LiveCommonData.getRoomId(),
                    LiveCommonData.getStarId(), LiveCommonData.getStarPic(),
                    LiveCommonData.getAppPicUrl(), LiveCommonData.getStarName(),
                    0, 0, "", LiveCommonData.getRealVisitorCount(),
                    LiveCommonData.getStarLevel(), LiveCommonData.getFollowers(),
                    LiveCommonData.getmVtype(), LiveCommonData.getRoomType().getValue(), null
                )
                LiveUserInfoDialogFragment().jumpToLiveUserPage(
                    context,
                    starRoomInfo.getId()
                )

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b001")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        findViewById<GuardImageHead>(R.id.imgAvatar)
            .setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.rvRoomName)
            .setOnClickListener(onClickListener)
        // Opens the gift map popup, then hides the hand tip that ISSUE_SHOW_GIFTHANDBOOK_TIP may
        // have shown.
        findViewById<GiftBookTips>(R.id.giftBootTips)
            .setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                if (!UserUtils.checkLogin()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                    return@setOnClickListener
                }
                val json = JSONObject()
                json.put("type", "popupWindow")
                json.put("url", PropertiesUtils.getH5_2339().getGiftMap())
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_OPEN_HIBRID_WINDOW,
                    json.toString()
                )

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b140")
                findViewById<ImageView>(R.id.ivStarGiftHandTip)?.visibility = GONE
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
    }

    /**
     * Assigned in the constructor, so it is set before any lifecycle callback or bus event can use
     * it.
     */
    lateinit var mH: Handler
    /**
     * Full refresh for the current room, run from roomDataLoad and on a scroll room change.
     * Clearing mH first drops the previous room's refresh loop, rank fetch and banner steps before
     * startUpdateTask posts a fresh loop. The title and heat are filled from cached data at once.
     * Guards are requested by command and love-group data over HTTP, and both answer later.
     */
    private fun handleData() {
        CommandCenter.instance()
            .exeCommand(Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()))
        mH.removeCallbacksAndMessages(null)
        addTitleInfo()
        findViewById<RoomHeadLinesMarqueeLayout>(R.id.leaderoardLayout)?.onCreate()
        requestLoveGroupAndGuard()
        requestTopAudienceList()
        startUpdateTask()
    }

    /**
     * 添加用户主播信息
     */
    private fun addTitleInfo() {
        // A non-empty app picture URL is preferred over the host picture. In GM rooms, the GM room
        // picture and name override both.
        var starPic: String?
        var name = LiveCommonData.getStarName()
        starPic = if (TextUtils.isEmpty(LiveCommonData.getAppPicUrl())) {
            LiveCommonData.getStarPic()
        } else {
            LiveCommonData.getAppPicUrl()
        }
        if (LiveCommonData.isGMRoom()) {
            LiveCommonData.getGmRoomPic().also { starPic = it }
            LiveCommonData.getGmRoomName().also { name = it }
        }
        // The avatar frame comes from the host's head decorator id, looked up in the dress-up
        // cache. A missing decorator is looked up under the empty id, and a missing cache entry
        // gives an empty background string.
        val decoratorResult = LiveCommonData.getStarInfoResult().getData()
        val headSvga = decoratorResult?.let {
            it.getUser()?.getDecorator()?.getHeadSvga()
        }
        val dressUp: DressUp? = CacheDataHelper.getDressUpById(headSvga ?: "")
        val bgResource: String = dressUp?.picture ?: ""

        findViewById<GuardImageHead>(R.id.imgAvatar)
            .setGuardType(0, starPic, bgResource, false)

        val drawable: Drawable = resources.getDrawable(R.drawable.icon_room_location)
        val picWidth: Int = DensityUtil.dp2px(12f)
        drawable.setBounds(0, 0, picWidth, picWidth)
        val rvRoomName: TextView? = findViewById<TextView>(R.id.rvRoomName)
        rvRoomName?.text = name
        val tvHot: ScrollingDigitalAnimation? = findViewById<ScrollingDigitalAnimation>(R.id.tvHot)
        // Uses formatHeat here, while the reset path in addHeatNum and ISSUE_HEART_REFRESH both
        // use formatNumber.
        tvHot?.text = StringUtils.formatHeat(LiveCommonData.getHeat())
    }

    /**
     * A value of -1 is a reset signal: the counter turns white and shows the stored heat without
     * animating. Any other value is added to the stored heat and rolled from the old number to the
     * new one over 1000 ms. For example, heat 1200 with addNum 50 stores 1250 and rolls 1200 to
     * 1250.
     */
    private fun addHeatNum(addNum: Long) {
        if (addNum == -1L) {
            findViewById<ScrollingDigitalAnimation>(R.id.tvHot).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            findViewById<ScrollingDigitalAnimation>(R.id.tvHot).text =
                StringUtils.formatNumber(LiveCommonData.getHeat())
            return
        }
        val heat: Long = LiveCommonData.getHeat()
        val newHeat = heat + addNum
        LiveCommonData.setHeat(newHeat)
        findViewById<ScrollingDigitalAnimation>(R.id.tvHot)
            .setNumberString(heat.toString() + "", newHeat.toString() + "")
        findViewById<ScrollingDigitalAnimation>(R.id.tvHot).setDuration(1000L)
        // Earlier colour posts are removed first, so a quick second gain restarts the timing
        // instead of stacking. The counter turns red at 1100 ms, just after the 1000 ms roll, and
        // white at 3000 ms. The view handler is null while the view is detached, so no colour flip
        // is scheduled then.
        handler?.removeCallbacks(setColorTask)
        handler?.removeCallbacks(retColorTask)
        handler?.postDelayed(setColorTask, 1100)
        handler?.postDelayed(retColorTask, 3000)
    }

    /**
     * false shows the static icon and hides the GIF immediately. true fades the static icon from
     * opaque to transparent over 1000 ms, then swaps in the animated heat GIF when the fade ends.
     */
    private fun showHeatFire(flag: Boolean) {
        if (!flag) {
            findViewById<ImageView>(R.id.iconHot)?.visibility = VISIBLE
            findViewById<GifImageView>(R.id.gifHot)?.visibility = GONE
            findViewById<ImageView>(R.id.iconHot).requestLayout()
        } else {
            val translateAnimation = AnimationUtils.buildAlphaAnimation(1f, 0f, 1000)
            findViewById<ImageView>(R.id.iconHot)?.startAnimation(translateAnimation)
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<GifImageView>(R.id.gifHot)?.visibility = VISIBLE
                    findViewById<ImageView>(R.id.iconHot)?.visibility = GONE
                    findViewById<GifImageView>(R.id.gifHot)?.setImageResource(R.raw.heat_num)
                    findViewById<GifImageView>(R.id.gifHot)?.requestLayout()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    lateinit var setColorTask: Runnable
    lateinit var retColorTask: Runnable
    /**
     * Used as the request tag for the love-group call, and as the key passed to cancelWithTag in
     * roomStopLoad and to unregister in roomDestoryLoad.
     */
    val TAG = "RoomTitleView"
    lateinit var task: Runnable
    /**
     * Posts task once after 5 * 60 * 1000 = 300000 ms, and task then keeps reposting itself. This
     * call does not remove an earlier pending copy. handleData and cancleAnim clear mH before
     * calling it.
     */
    private fun startUpdateTask() {
        mH.postDelayed(task, 5 * 60 * 1000.toLong())
    }

    /**
     * Set when ADD_FOLLOWING_SUCCESS arrives for this room's host. While it is true, handleFlow
     * does not schedule its own delayed join banner. roomDataLoad resets it.
     */
    var justFollow = false

    /**
     * In the host's own room, the close icon posts ISSUE_CLOSE_ROOM. Anywhere else it opens the
     * task menu instead of leaving. A viewer's actual exit goes through onImgLiveCloseClick.
     */
    private fun addCloseEvent() {
        findViewById<ImageView>(R.id.imgLiveClose)
            .setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                if (LiveCommonData.isSelfRoomLive()) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_CLOSE_ROOM)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b009")
                } else {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b055")
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
    }

    /**
     * 关闭直播事件点击处理 ,如果是自己直播则结束直播,
     * 如果是他人直播,则判断是否开了麦，开了麦弹框提示，没开麦直接退出
     */
    fun onImgLiveCloseClick(isRealClick: Boolean = true) {
        // isRealClick is false when the call comes from ISSUE_USER_GOING_2_LEAVE_ROOM. That skips
        // only the click tracking; the close event is still posted.
        if (LiveCommonData.isSelfRoomLive()) {
            //如果是自己直播则结束直播
            if (isRealClick) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                    findViewById<ImageView>(R.id.imgLiveClose),
                    "A159b006"
                )
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_CLICK_CLOSE)
        } else {
            //退出房间时，若当前Activity为BroadCastRoomActivity则一并结束
            val activity = ActivityManager.scanForActivity(context)
            // There are three viewer cases. If the user's own mic is on, a StandardDialog asks
            // first, and its negative button finishes the Activity. If an audio-mic session is
            // active, the shared leave dialog is used instead. Otherwise the Activity finishes at
            // once. If no Activity is found, each finish call does nothing.
            if (LiveCommonData.isOnLiveSelf()) {
                //自己开了麦 ，弹窗提示
                val dialog = StandardDialog(context)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setContentText(context.getString(R.string.mic_exit_tip))
                dialog.setPositiveButtonText(context.getString(R.string.continue_mic))
                dialog.setNegativeButtonText(context.getString(R.string.exit_tip))
                dialog.setNegativeButtonClickListener { v: View? ->
                    NBSActionInstrumentation.onClickEventEnter(v)
                    activity?.finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                }
                dialog.show()
            } else if (LiveCommonData.isUserAudioMic()) {
                //别人开了麦 ，弹窗提示
                showLeaveRoomMicDlg(context, DialogInterface.OnClickListener { dialog, which ->
                    activity?.finish()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                })
            } else {
                // Only the direct exit reports the watch span before finishing.
                UserTaskManager.instance().reportWatchSpan()
                activity?.finish()
                if (ActivityManager.instance().currentActivity is BroadCastRoomActivity) {
                    val currentActivity = ActivityManager.instance().currentActivity
                    currentActivity?.finish()
                }
            }
        }
    }

    /**
     * Rebuilds the follow button from the followed-star list and the cached love-guard result,
     * then refreshes the guard badge. It runs after love-group responses, whether they succeed or
     * fail, and after follow, unfollow and fav-list events. It first dismisses any progress dialog
     * left by followClickListener. It returns early if the layout has no imgFollow view.
     */
    private fun handleFlow() {
        PromptUtils.dismissProgressDialog()
        if (findViewById<TextView>(R.id.imgFollow) == null) return
        findViewById<TextView>(R.id.imgFollow).setText("")
        // For the host in their own room, the follow button is hidden. The star button appears and
        // opens the love group only if a love group exists. This path returns before handleGuard,
        // so the guard badge is not refreshed.
        if (LiveCommonData.getStarId() == UserUtils.userId) {
            //主播自己
            addFollowClickListener(R.drawable.icon_live_love_level, clickLoveGroup)
            if (LiveCommonData.getmLoveGuardResult().getExist_love_group()) {
                findViewById<TextView>(R.id.imgFollowStar)?.visibility = VISIBLE
                findViewById<TextView>(R.id.imgFollowStar).clickDelay {
                    clickLoveGroup.invoke()
                }
            } else {
                findViewById<TextView>(R.id.imgFollowStar)?.visibility = GONE
            }
            findViewById<TextView>(R.id.imgFollow)?.visibility = GONE
            return
        } else {
            findViewById<TextView>(R.id.imgFollow)?.visibility = VISIBLE
        }
        // For a follower: a member sees the level icon with the level as text, a non-member sees
        // the join icon, and both open the love group. If no love group exists, the button opens
        // the unfollow dialog instead. For a non-follower, the button runs followClickListener.
        if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
            //已关注主播
            LiveCommonData.setFollowed(true)
            val loveGuardResult = LiveCommonData.getmLoveGuardResult()
            // With no love-guard result, the button keeps its previous background and click
            // action, apart from the text cleared above.
            if (loveGuardResult != null) {
                if (loveGuardResult.getExist_love_group()) {
                    //存在真爱团
                    if (loveGuardResult.getIs_member()) {
                        //已关注、加入了真爱团
                        addFollowClickListener(R.drawable.icon_live_love_level, clickLoveGroup)
                        if (loveGuardResult.getLove_group_level().toString().isNotEmpty()) {
                            findViewById<TextView>(R.id.imgFollow)
                                .setText("" + loveGuardResult.getLove_group_level())
                        }
                    } else {
                        //已关注、未加入真爱团
                        addFollowClickListener(R.drawable.icon_live_love, clickLoveGroup)
                    }
                    // A following non-member sees the join banner 500 ms later, unless the follow
                    // happened just now in this room. showAddLoveAnim still skips the banner if it
                    // has already played once.
                    if (!loveGuardResult.getIs_member() && !justFollow) {
                        //显示加入真爱团
                        mH.postDelayed({ showAddLoveAnim(false, false) }, 500)
                    }
                } else {
                    //不存在真爱团
                    findViewById<TextView>(R.id.imgFollow).setText("")
                    addFollowClickListener(
                        R.drawable.icon_live_followed
                    ) {
                        var starName: String? = LiveCommonData.getStarName()
                        starName = if (LiveCommonData.isGMRoom()) {
                            LiveCommonData.getGmStarName()
                        } else {
                            starName
                        }
                        RemoveFavoriteRoomDialog.show(
                            context,
                            starName,
                            LiveCommonData.getStarId()
                        )
                    }
                }
            }
        } else {
            //未关注主播
            LiveCommonData.setFollowed(false)
            addFollowClickListener(R.drawable.icon_live_follow, followClickListener)
        }

        handleGuard()
    }

    /**
     * Every path that reaches this method gives the guard icon a click action that opens the guard
     * page. Visibility and images then follow the cached result. If no love group exists, both
     * icons are hidden. A non-member, or a member at level 0, sees the basic guard icon with the
     * not-opened info image.
     */
    private fun handleGuard() {
        findViewById<ImageView>(R.id.imGuard).clickDelay {
            if (!UserUtils.checkLogin()) {
                return@clickDelay
            } else {
                val json = JSONObject()
                json.put("type", "popupWindow")
                json.put("url", PropertiesUtils.getH5_2339().getLove_guard())
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_OPEN_HIBRID_WINDOW,
                    json.toString()
                )

                // A level of 0 selects a separate tracking event.
                if (LiveCommonData.getmLoveGuardResult()
                        .getLevel() == 0
                ) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b121")
                }
            }
        }
        val loveGuardResult = LiveCommonData.getmLoveGuardResult()
        if (loveGuardResult != null) {
            // exist_love_group and is_member are compared to true, so a null value counts as
            // false.
            if (loveGuardResult.exist_love_group == true) {
                findViewById<ImageView>(R.id.imGuard)?.visibility = VISIBLE
                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = VISIBLE
                if (loveGuardResult.is_member == true) {
                    findViewById<ImageView>(R.id.imGuardInfo)?.visibility = GONE
                    // For levels 1 to 3, each level gets its own guard icon. The info image stays
                    // hidden, as set just above, unless status is 1, which shows that level's
                    // renewal image. Any other level keeps the previous guard image, and the info
                    // image stays hidden.
                    when (loveGuardResult.level) {
                        0 -> {
                            findViewById<ImageView>(R.id.imGuard)
                                .setImageResource(R.drawable.icon_room_guardian_shou_nor)
                            findViewById<ImageView>(R.id.imGuardInfo)?.visibility = VISIBLE
                            findViewById<ImageView>(R.id.imGuardInfo)
                                .setImageResource(R.drawable.icon_room_guardian_god_notopen)
                        }

                        1 -> {
                            findViewById<ImageView>(R.id.imGuard)
                                .setImageResource(R.drawable.icon_room_guardian_star_nor)
                            if (loveGuardResult.status == 1) {
                                findViewById<ImageView>(R.id.imGuardInfo)
                                    .setImageResource(R.drawable.icon_room_guardian_star_renewal)
                                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = VISIBLE
                            } else if (loveGuardResult.type == 1) {
                                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = GONE
                            }
                        }

                        2 -> {
                            findViewById<ImageView>(R.id.imGuard)
                                .setImageResource(R.drawable.icon_room_guardian_king_nor)
                            if (loveGuardResult.status == 1) {
                                findViewById<ImageView>(R.id.imGuardInfo)
                                    .setImageResource(R.drawable.icon_room_guardian_king_renewal)
                                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = VISIBLE
                            } else if (loveGuardResult.type == 1) {
                                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = GONE
                            }
                        }

                        3 -> {
                            findViewById<ImageView>(R.id.imGuard)
                                .setImageResource(R.drawable.icon_room_guardian_god_nor)
                            if (loveGuardResult.status == 1) {
                                findViewById<ImageView>(R.id.imGuardInfo)
                                    .setImageResource(R.drawable.icon_room_guardian_god_renewal)
                                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = VISIBLE
                            } else if (loveGuardResult.type == 1) {
                                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = GONE
                            }
                        }
                    }
                } else {
                    findViewById<ImageView>(R.id.imGuard)
                        .setImageResource(R.drawable.icon_room_guardian_shou_nor)
                    findViewById<ImageView>(R.id.imGuardInfo)?.visibility = VISIBLE
                    findViewById<ImageView>(R.id.imGuardInfo)
                        .setImageResource(R.drawable.icon_room_guardian_god_notopen)
                }
            } else {
                findViewById<ImageView>(R.id.imGuard)?.visibility = GONE
                findViewById<ImageView>(R.id.imGuardInfo)?.visibility = GONE
            }
        }
    }

    /**
     * This clears the heat colour flips posted on the view's handler. Tasks on mH are
     * cleared in roomStopLoad, handleData and cancleAnim.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler?.removeCallbacks(setColorTask)
        handler?.removeCallbacks(retColorTask)
        removeAnim()
    }

    /**
     * Both lambdas are assigned in the constructor. handleFlow passes one of them to
     * addFollowClickListener, depending on the follow and love-group state.
     */
    private lateinit var followClickListener: () -> Unit
    private lateinit var clickLoveGroup: () -> Unit

    /**
     * Replaces both the button background and its click action, so each handleFlow call leaves
     * only the latest binding. The action runs only when checkLogin passes.
     */
    private fun addFollowClickListener(resId: Int, observers: () -> Unit) {
        findViewById<TextView>(R.id.imgFollow).setBackgroundResource(resId)
        findViewById<TextView>(R.id.imgFollow).clickDelay {
            if (!UserUtils.checkLogin()) {
                return@clickDelay
            } else {
                observers.invoke()
            }
        }
    }

    /**
     * Dispatches bus events. The heat-number and fire branches leave the run block when the
     * payload has the wrong type, which ignores the event. Any registered key without a branch
     * falls through to the empty else.
     */
    override fun onDataChanged(key: IssueKey?, o: Any?) {
        key?.run {
            when (key) {
                IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS -> {
                    addTitleInfo()
                    val data = LiveCommonData.getStarInfoResult().getData()
                    // Expects the star info result to hold data by the time this event arrives.
                    // The room's hot-card flag chooses between the static and the animated heat
                    // icon.
                    showHeatFire(data!!.getRoom().isHot_card_effect)
                }

                IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM -> {
                    handleData()
                }

                IssueKey.ADD_FOLLOWING_FAIL -> {
                    handleFlow()
                }

                IssueKey.DEL_FAVORITE_STAR -> {
                    handleFlow()
                }

                IssueKey.REQUEST_FAV_STAR_SUCCESS -> {
                    // View.post queues handleFlow on the UI thread's message queue, to run after
                    // the current work finishes.
                    post { handleFlow() }
                }

                IssueKey.ADD_FOLLOWING_SUCCESS -> {
                    if (o is FavCallBack) {
                        // Only a follow of this room's host counts. The join banner plays at once
                        // if the host has opened a love group, and justFollow stops handleFlow
                        // from scheduling it a second time.
                        if (o.starId == LiveCommonData.getStarId()) {
                            justFollow = true
                            if (LiveCommonData.isStarOpenedLoveGroup())
                                showAddLoveAnim(false, false)
                            handleFlow()
                        }
                    }
                }

                IssueKey.MESSAGE_PARSE_GIFT_NOTIFY -> {
                    // Runs the refresh task right away. It refreshes the rank list and, while the
                    // room is live, schedules another five-minute pass.
                    mH.post(task)
                }

                IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG -> {
                    val historyRankDialog = HistoryRankDialog()
                    if (o != null) {
                        // A non-null payload must be an ExpenseType, otherwise the cast throws.
                        historyRankDialog.type = o as ExpenseType
                    }
                    showDialogFragment(historyRankDialog, "HistoryRankDialog")
                }

                IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                    onImgLiveCloseClick(false)
                }

                IssueKey.ISSUE_HEART_REFRESH -> {
                    findViewById<ScrollingDigitalAnimation>(R.id.tvHot)?.text =
                        StringUtils.formatNumber(LiveCommonData.getHeat())
                }

                IssueKey.ISSUE_SHOW_HEAT_NUM_ANIM -> {
                    // A Long payload such as 50 goes to addHeatNum and is rolled onto the stored
                    // heat. A payload of -1 only resets the display.
                    var addNum = o as? Long
                    when (addNum) {
                        null -> {
                            return@run
                        }

                        else -> {}
                    }
                    addHeatNum(addNum)
                }

                IssueKey.ISSUE_HEAT_FIRE_CHANG -> {
                    var flag = o as? FireEffect
                    when (flag) {
                        null -> {
                            return@run
                        }

                        else -> {}
                    }
                    showHeatFire(flag.effect)
                }

                IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD -> {
                    // A payload of true (joined) re-renders from the cached result. false fetches
                    // fresh love-group data. A missing or non-Boolean payload does neither. The
                    // rank list refreshes in every case.
                    val join = o as? Boolean
                    if (join != null) {
                        if (join) {
                            handleFlow()
                        } else {
                            requestLoveGroupAndGuard()
                        }
                    }
                    requestTopAudienceList()
                }

                IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN -> showLoveGroupAnim()
                //礼物面板显示时，PK中则隐藏
                IssueKey.ISSUE_ROOMGIFT_SHOW -> {
                    // If any PK mode is active while the gift panel opens, the whole bar hides.
                    // Dismissing the panel shows the bar again regardless of PK state.
                    if (RoomPkRouter.isInDoublePk()
                        || RoomPkRouter.isInThreePk()
                        || RoomPkRouter.isInFrouPk()
                        || RoomPkRouter.isInPunishPk()
                        || RoomPkRouter.isInRacePk()
                    ) {
                        this@RoomTitleView.visibility = View.GONE
                    }
                }

                IssueKey.ISSUE_ROOMGIFT_DISMISS -> {
                    this@RoomTitleView.visibility = View.VISIBLE
                }

                IssueKey.REQUEST_UPDATE_LOVE_EXP -> {
                    //刷新真爱等级
                    requestLoveGroupAndGuard()
                }

                IssueKey.ISSUE_SHOW_GIFTHANDBOOK_TIP -> {
                    findViewById<ImageView>(R.id.ivStarGiftHandTip)?.visibility = VISIBLE
                    // Hides the hand tip after 1000 * 10 = 10000 ms. Because this runs on mH,
                    // clearing mH first leaves the tip visible. roomStopLoad hides the tip
                    // directly.
                    mH.postDelayed({
                        findViewById<ImageView>(R.id.ivStarGiftHandTip)?.visibility = GONE
                    }, 1000 * 10)
                }

                else -> {}
            }
        }
    }

    /**
     * Subscribes to every key this view reacts to. roomStopLoad undoes all of them at once with
     * removeObserver(this). addObserver returns the notifier, so calls can be chained as in the
     * last two registrations.
     */
    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(
            IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this
        )

        DataChangeNotification.getInstance().addObserver(
            IssueKey.ADD_FOLLOWING_SUCCESS, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ADD_FOLLOWING_FAIL, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.REQUEST_FAV_STAR_SUCCESS, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.DEL_FAVORITE_STAR, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_ROOM_ONDESTORY, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_ROOMGIFT_SHOW, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_ROOMGIFT_DISMISS, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG, this
        )

        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this
        )

        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_HEART_REFRESH, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_SHOW_HEAT_NUM_ANIM, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_HEAT_FIRE_CHANG, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_HEART_REFRESH, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN, this
        ).addObserver(IssueKey.REQUEST_UPDATE_LOVE_EXP, this)

        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN, this
        ).addObserver(IssueKey.ISSUE_SHOW_GIFTHANDBOOK_TIP, this)
    }

    /**
     * Hides the hand tip, cancels in-flight requests tagged TAG, drops every task on mH and
     * unsubscribes from the bus. The colour flips posted on the view handler are left to
     * onDetachedFromWindow.
     */
    override fun roomStopLoad() {
        findViewById<ImageView>(R.id.ivStarGiftHandTip)?.visibility = GONE
        RetrofitManager.cancelWithTag(TAG)
        mH?.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * handleData clears and reschedules the Handler work first. Both banner flags are then reset,
     * so the join banner may play again for the newly loaded room.
     */
    override fun roomDataLoad(refresh: Boolean) {
        handleData()
        justFollow = false
        showLoveGroupAnim = false
    }

    /**
     * Unregisters requests under TAG and lets the marquee and top-rank children release their own
     * resources.
     */
    override fun roomDestoryLoad() {
        RetrofitManager.unregister(TAG)
        findViewById<RoomHeadLinesMarqueeLayout>(R.id.leaderoardLayout)?.onDestroy()
        findViewById<TopRankUserView>(R.id.topUserRank)?.onDestory()
    }

    /**
     * Delays the rank fetch by 300 ms on mH, so clearing mH within that window cancels the fetch.
     */
    private fun requestTopAudienceList() {
        mH.postDelayed({
            findViewById<TopRankUserView>(R.id.topUserRank)?.getRankData()
        }, 300)
    }

    /**
     * Fetches love-group and guard info for this room and the current user, tagged TAG so
     * roomStopLoad can cancel it. A non-null success result is stored in LiveCommonData, the bar
     * re-renders and ISSUE_LOVEGROUP_STATE_SUCCESS is announced. A null success result changes
     * nothing.
     */
    private fun requestLoveGroupAndGuard() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
            .loveGroupGuardInfo(LiveCommonData.getRoomId(), UserUtils.userId)
            .setClass(LoveGuardResult::class.java)
            .setTag(TAG).enqueue(object : RequestCallback<LoveGuardResult> {
                override fun onRequestSuccess(result: LoveGuardResult?) {
                    result?.run {
                        LiveCommonData.setmLoveGuardResult(result)
                        handleFlow()
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS)
                    }
                }

                // On failure, handleFlow still runs, so the progress dialog is dismissed and the
                // button reflects the cached result.
                override fun onRequestFailure(result: LoveGuardResult?) {
                    handleFlow()
                }
            })
    }

    /**
     * Set to true when showAddLoveAnim starts. It returns to false only in the hide sequence's
     * last step, 300 ms after the shrink ends. cancleAnim acts only while it is true.
     */
    var inAnim = false
    /**
     * Plays the member banner. canShowTwice and addLoveGroup are both true, so it bypasses the
     * once-only flag and cancels any running banner first.
     */
    fun showLoveGroupAnim() {
        showAddLoveAnim(true, true)
    }

    /**
     * This acts only while inAnim is true. It restores the collapsed 38dp width and clears every
     * task on mH, including pending hide steps, then restarts the refresh loop.
     */
    fun cancleAnim() {
        if (inAnim) {
            findViewById<ImageView>(R.id.imAddLove).clearAnimation()
            findViewById<TextView>(R.id.tvAddLove).clearAnimation()
            findViewById<FrameLayout>(R.id.layAddLove).clearAnimation()
            findViewById<TextView>(R.id.tvAddLove).visibility = GONE
            findViewById<FrameLayout>(R.id.layAddLove).visibility = GONE
            findViewById<TextView>(R.id.tvAddLove).alpha = 1f
            val layoutParams: ViewGroup.LayoutParams =
                findViewById<ImageView>(R.id.imAddLove).layoutParams
            // 38dp is the collapsed width that both animators start from or end at.
            layoutParams.width = (DisplayUtils.dp2px(38))
            findViewById<ImageView>(R.id.imAddLove).layoutParams = layoutParams
            mH.removeCallbacksAndMessages(null)
            startUpdateTask()
        }
    }

    /**
     * Grows the heart image from 38dp to 71dp over 300 ms at a linear rate while fading in the
     * label, then calls hideAddLoveAnim(true) 2000 ms after the growth ends. addLoveGroup true
     * labels the banner as the user's own group and cancels a running banner. false labels it as a
     * join prompt and is skipped once the flag is set. With canShowTwice false, the flag is set
     * right after the start.
     */
    fun showAddLoveAnim(canShowTwice: Boolean, addLoveGroup: Boolean) {
        if (showLoveGroupAnim && !addLoveGroup) {
            return
        }
        if (addLoveGroup) {
            findViewById<TextView>(R.id.tvAddLove).setText("我的真爱团")
            cancleAnim()
        } else {
            findViewById<TextView>(R.id.tvAddLove).setText("加入真爱团")
        }

        inAnim = true
        findViewById<FrameLayout>(R.id.layAddLove).visibility = VISIBLE
        val valueAnimator = ValueAnimator.ofInt(DisplayUtils.dp2px(38), DisplayUtils.dp2px(71))
        findViewById<TextView>(R.id.tvAddLove)?.visibility = VISIBLE
        findViewById<TextView>(R.id.tvAddLove)?.alpha = 0f
        valueAnimator.addUpdateListener {
            val layoutParams: ViewGroup.LayoutParams =
                findViewById<ImageView>(R.id.imAddLove).layoutParams
            layoutParams.width = (it.animatedValue as Int)
            findViewById<ImageView>(R.id.imAddLove).requestLayout()
            // alpha is the current width divided by 71dp, and the label updates only once this
            // passes 0.7. So the label stays invisible until the width passes 0.7 * 71 = 49.7dp,
            // then jumps to about 0.7 and reaches 1 at full width. At 60dp, for example, alpha is
            // 60/71 ≈ 0.85.
            val alpha = (it.animatedValue as Int).toFloat() / DisplayUtils.dp2px(71)
            if (alpha > 0.7) {
                findViewById<TextView>(R.id.tvAddLove).alpha = alpha
            }
        }
        valueAnimator.setDuration(300)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(p0: Animator) {
                // The hide step is posted on mH, so clearing mH during this 2000 ms pause leaves
                // the banner expanded.
                mH.postDelayed({
                    hideAddLoveAnim(true)
                }, 2000)
            }
        })
        valueAnimator.start()
        if (!canShowTwice)
            showLoveGroupAnim = true
    }

    /**
     * Shrinks the image from 71dp back to 38dp over 300 ms, hides the label when done, and 300 ms
     * later hides the frame and clears inAnim. With justFollow true, the shrink starts on mH's
     * next turn. Otherwise the width is forced to 71dp first and the shrink starts after 3000 ms.
     * The parameter shadows the field of the same name.
     */
    fun hideAddLoveAnim(justFollow: Boolean = false) {
        findViewById<FrameLayout>(R.id.layAddLove).visibility = VISIBLE
        findViewById<TextView>(R.id.tvAddLove)?.visibility = VISIBLE
        findViewById<TextView>(R.id.tvAddLove)?.alpha = 1f

        val runnable: () -> Unit = {
            val animator = ValueAnimator.ofInt(DisplayUtils.dp2px(71), DisplayUtils.dp2px(38))
            animator.addUpdateListener {
                val layoutParams: ViewGroup.LayoutParams =
                    findViewById<ImageView>(R.id.imAddLove).layoutParams
                layoutParams.width = (it.animatedValue as Int)
                findViewById<ImageView>(R.id.imAddLove).requestLayout()
                // For widths from 71dp down to 38dp, 1 - width/71dp ranges from 0 to about 0.46,
                // which is below 0.7. The label's alpha is therefore set to 0 on each frame.
                var alpha = 1f - (it.animatedValue as Int).toFloat() / DisplayUtils.dp2px(71)
                alpha = if (alpha < 0.7) 0f else alpha
                findViewById<TextView>(R.id.tvAddLove)?.alpha = alpha
            }
            animator.duration = 300
            animator.interpolator = LinearInterpolator()
            animator.addListener(object : BaseAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<TextView>(R.id.tvAddLove)?.visibility = GONE
                    // Runs on mH, so it is cancelled along with the other tasks whenever mH is
                    // cleared.
                    mH.postDelayed({
                        findViewById<FrameLayout>(R.id.layAddLove).visibility = GONE
                        inAnim = false
                    }, 300)
                }
            })
            animator.start()
        }
        if (!justFollow) {
            val layoutParams: ViewGroup.LayoutParams =
                findViewById<ImageView>(R.id.imAddLove).layoutParams
            layoutParams.width = (DisplayUtils.dp2px(71))
            findViewById<ImageView>(R.id.imAddLove).layoutParams = layoutParams

            mH.postDelayed({
                runnable.invoke()
            }, 3000)
        } else {
            mH.post {
                runnable.invoke()
            }
        }

    }


    /**
     * 清除加入真爱团动画
     */
    private fun removeAnim() {
        // Runs from onDetachedFromWindow. It hides the banner frame and clears any view Animation
        // on the heart image.
        findViewById<FrameLayout>(R.id.layAddLove)?.visibility = GONE
        findViewById<ImageView>(R.id.imAddLove)?.clearAnimation()
    }

    /**
     * Shows the dialog only when the foreground Activity is a BroadCastRoomActivity, using that
     * Activity's fragment manager. In any other case the dialog is never shown.
     */
    private fun showDialogFragment(dialog: DialogFragment, tag: String) {
        val activity = ActivityManager.instance().currentActivity
        if (activity is BroadCastRoomActivity) {
            dialog.show(activity.supportFragmentManager, tag)
        }
    }
}
