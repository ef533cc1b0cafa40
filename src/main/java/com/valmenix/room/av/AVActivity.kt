/*
 * Runs the one-to-one audio or video call screen between a boss and a waiter for one order.
 * readIntent takes the MakeOrderResult extra, and decodeInfo turns its joinCode into a
 * WaiterRoomInfo. showCalling then draws the waiting UI and registers the socket parsers. joinRoom
 * runs either from the answer button or at once when enterRoom is set; its result goes to
 * showCallingStatus, which connects the socket, logs in to video and starts the heartbeat and call
 * timer. eventParser reacts to server events: call end, the peer's camera state, heartbeat
 * confirmation, timeouts and the top-up countdown. stopStaus and onDestroy undo what was started,
 * and most handlers dereference waiterInfo and orderData with !!, so they assume showCalling has
 * already run.
 */
package com.valmenix.room.av

import com.valmenix.room.av.data.WaiterRoomInfo
import com.welnotix.android.utils.cache.UserCache
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.valmenix.live.gift.GiftFeedMergeManager
import com.valmenix.live.utils.WaiterWarningParser
import com.valmenix.room.R
import com.valmenix.room.av.data.OperateData
import com.valmenix.room.av.data.OrderEndData
import com.valmenix.room.av.data.OrderTimeOutData
import com.valmenix.room.av.data.RoomJoinData
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.HeartbeatManager
import com.valmenix.room.utils.StarCallingFloatManager
import com.valmenix.room.widget.feed.data.ANNOUNCEMENT
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.utils.FeedMessageInterceptor
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.Config
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.router.service.result.MakeOrderResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.BaseAnimatorListener
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.check.NetWorkStateHelper
import com.welnotix.android.utils.check.NetworkStateListener
import com.welnotix.android.utils.ext.click
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.getData
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.input.KeyboardUtils
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.span.DrawableHelper
import kotlinx.android.synthetic.main.activity_av.*
import org.json.JSONObject

/**
 * 按用户 id 获取房间内对应的用户信息
 */
fun WaiterRoomInfo.getData(userId: Long): WaiterRoomInfo.RoomUserEntity {
    // Any id that is not the boss's returns the waiter, including an id that belongs to neither
    // user.
    return if (this.boss.id == userId) boss else waiter
}

fun WaiterRoomInfo?.isWaiter(): Boolean {
    // A null room or a null waiter is compared as id 0L, so in that case the result is true only
    // when the cached user id is also 0.
    return UserCache.userId == (this?.waiter?.id ?: 0L)
}

/**
 * 是否为视频通话
 */
fun WaiterRoomInfo?.isVideo(): Boolean {
    // A null room counts as showType 0, so it is never treated as video.
    return (this?.showType ?: 0) == 2
}

/**
 * Intent extra key for the MakeOrderResult. AvOrderTipsDialog uses it when navigating here, and
 * readIntent reads the same key as a literal string, so the two must stay equal.
 */
const val ROOM_MAKE_ORDER_INFO = "room_make_order_info"

/**
 * Besides being the screen, it serves as the socket parser (eventParser), the network listener
 * (onAvailable/onLost) and the feed interceptor (interceptor).
 */
class AVActivity : BaseActivity(), SocketEventParser, NetworkStateListener, FeedMessageInterceptor {

    /**
     * Blocks a second join request while one is pending. It is cleared in both join callbacks and
     * in stopStaus.
     */
    private var isJoining = false
    private var orderData: MakeOrderResult? = null
    /**
     * True when orderType is 3. It lets a waiter hang up and gives the waiter the star preview
     * menu and a visible hang-up button.
     */
    private var starOrder = false

    private var waiterInfo: WaiterRoomInfo? = null
    /**
     * Seconds to wait after the network is lost before the blocking dialog appears. It defaults to
     * 30 and is replaced by the cached "peer_network_timeout" value in showCalling.
     */
    private var timeout = 30L
    private val warningParser = WaiterWarningParser()

    /**
     * The tick value is in milliseconds and is shown as elapsed seconds; for example, 65000
     * becomes formatSecond(65).
     */
    var timer: HandlTimer = HandlTimer {
        tvStatus.text = "通话中 ${TimeUtils.formatSecond(it.toInt() / 1000)}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for the whole call.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_av)
        readIntent()
    }

    private fun readIntent() {
        // Stops any floating star-calling UI before the new order is read, including when
        // readIntent runs again from onNewIntent.
        StarCallingFloatManager.stopCall()
        orderData = intent.getParcelableExtra("room_make_order_info")
        if (orderData == null) finish()
        starOrder = false
        decodeInfo()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that readIntent reads the new order's extra; the whole
        // decode and show flow then runs again for that order.
        this.intent = intent
        readIntent()
    }

    private fun showCalling(data: WaiterRoomInfo?) {
        // If decoding returned no data, the screen stays as laid out and nothing is registered.
        data ?: return
        NetWorkStateHelper.registerNetworkStatusChangedListener(this)
        this.waiterInfo = data
        timeout = FlintCache.get("peer_network_timeout", "30").toLong()
        // Despite its name, this ends up holding the peer: the waiter keeps the boss, and the boss
        // side switches to the waiter.
        var boss = data.boss
        // Installs the hang-up touch handler for the current role. showCallingStatus installs it
        // again once the call is joined.
        setRoomClose(data.isWaiter())
        // On the boss side the screen shows a waiting state, the close button, the camera-preview
        // menu for video orders, and the rules announcement.
        if (!data.isWaiter()) {
            boss = data.waiter
            tvStatus.text = "等待对方接听..."
            tvStatus.show()
            imgClose.show()
            if (orderData!!.isVideo()) {
                menuView.showPreviewMenu()
            }
            insertMsg()
        }
        GlideImageLoader.loadBlurImage(imgBg, boss.avatar, 24, 0, 0)
        showCenterInfo(boss)
        // Passes the full-screen video container to the menu. Tagging it with centerInfo lets
        // AvMenuView.getTextureView hide the center info whenever it inserts a texture view.
        menuView.fullTextureLayout = textureLayout
        textureLayout.tag = centerInfo
        if (data.isWaiter()) {
            // Shows the waiter the answer buttons; answering joins the room as the waiter.
            menuView.showCall(orderData!!.isVideo()) {
                joinRoom(true)
            }
            // A waiter on a video order starts the full-screen local preview right away, which
            // puts previewMode in MAX.
            if (orderData!!.isVideo()) menuView.startPreView()
        }
        // These parsers are removed again in onDestroy; the service-off event clears all parsers
        // earlier.
        SocketManager.addParser(this)
        GiftFeedMergeManager.addParser()
        SocketManager.addParser(warningParser)
        starOrder = (data.orderType == 3)
        // With enterRoom the room is joined immediately without waiting for an answer, and the
        // return skips the star-preview branch below.
        if (orderData!!.enterRoom) {
            joinRoom(data.isWaiter())
            return
        }

        // In a star order the waiter waits for the other side; the star preview menu holds only
        // the beauty item for video and is empty for audio.
        if (starOrder && data.isWaiter()) {
            tvStatus.text = "等待对方接听..."
            tvStatus.show()
            menuView.showStarPreviewMenu(orderData!!.isVideo())
        }

    }

    private fun insertMsg() {
        // This announcement is inserted locally into the feed view and is not sent over the
        // socket.
        val data = FeedData(ANNOUNCEMENT)
            .add("严禁出现色情（包含但不限于淫亵性地描述性行为、性技巧）、诈骗或诱导第三方交易行为，严禁谈论涉及党政军相关话题，一经发现将封号处理，并上报上级有关部门。 ")
        feedView.insetLocalData(data)
    }


    private fun decodeInfo() {
        // A null joinCode is sent as an empty string. On success a null result is passed through
        // and ignored by showCalling; on failure the error is toasted and the screen closes.
        RetrofitManager.roomService().waiterDecode(orderData?.joinCode ?: "").enqueue({
            showCalling(it?.data)
        }, {
            it?.errorMsg?.let { msg -> toast(msg) }
            finish()
        })
    }

    /**
     * Uses the same convention as WaiterRoomInfo.isVideo: showType 2 means video.
     */
    fun MakeOrderResult.isVideo() = showType == 2

    /**
     * Returns true for each action it recognizes and false for every other action.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "peer-chat.service_off_notify" -> {
                // Service off: the socket data is parsed as OrderEndData and the end view is shown
                // on the main thread.
                JSONUtils.fromJsonString(msgObject.getData(), OrderEndData::class.java)?.let {
                    main {
                        endView.show()
                        menuView.hideFloatView()
                        menuView.gone()
                        it.reasonMsg?.let { msg -> toast(msg) }
                        it.showType = waiterInfo!!.showType
                        // isFormIM is true when the order did not arrive with enterRoom.
                        it.isFormIM = !orderData!!.enterRoom
                        // If the activity is already closing, the visible changes above stay but
                        // the end view setup and teardown are skipped; onDestroy then covers the
                        // teardown.
                        if (isFinishing || isDestroyed) return@main
                        endView.setIndenty(waiterInfo!!.isWaiter(), it)
                        // Clears every socket parser and disconnects, after which stopStaus stops
                        // the timers, video and heartbeat.
                        SocketManager.clearParser()
                        SocketManager.disconnect()
                        stopStaus()
                    }
                }
                return true
            }
            "peer-chat.room_live_change" -> {
                JSONUtils.fromJsonString(msgObject.getData(), OperateData::class.java)?.let { info ->
                    if (info.userId == UserCache.userId) return@let
                    if (info.type == "CAMERA") {
                        main {
                            // An operate value of 1 means the peer turned the camera on; this
                            // matches the values AvMenuView.roomOperate sends.
                            val userVideoOpen = info.operate.isTrue(1)
                            if (userVideoOpen) menuView.playUserStream()
                            menuView.userVideoOpen = userVideoOpen
                            // When the local preview is in the small window, the peer's video is
                            // full screen, so only the full container is toggled; otherwise the
                            // small window switches between video and avatar.
                            if (menuView.isFlotPreview) {
                                textureLayout.setGone(userVideoOpen)
                            } else {
                                menuView.showFloatStyle(userVideoOpen)
                            }
                        }
                    }
                }
                return true
            }
            "peer-chat.room_heart_confirm" -> {
                HeartbeatManager.heartbeatConfirm(HeartbeatManager.SOLO_ROOM, waiterInfo!!.roomId)
                return true
            }
            "order_timeout", "peer-chat.wait_boss_timeout_notice" ->{
                // Both timeout actions close the screen, but the waiter is told the user cancelled
                // and the boss is told the connection timed out.
                if(waiterInfo.isWaiter()){
                    toast("用户已取消匹配，请重新开启连线匹配")
                }else{
                    toast("连接超时，请稍后再试")
                }
                finish()
                return true
            }
            "peer-chat.finance_lack_notice" ->{
                JSONUtils.fromJsonString(msgObject.getData(), OrderTimeOutData::class.java)?.let { item ->
                    main {
                        // show starts the top-up countdown from remainMs; otherwise the countdown
                        // bar slides out instead of vanishing at once.
                        if (item.show) startPayTime(item.remainMs) else stopPalyTime(false)
                    }
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopStaus()
        stopPalyTime()
        HeartbeatManager.stopHeartbeat()
        VibratorHelper.vibrateCancel()
        StarCallingFloatManager.stopMp3()
        NetWorkStateHelper.unRegisterNetworkStatusChangedListener(this)
        KeyboardUtils.unregisterKeyboardHeightListener(this)
        VideoManager.getInstance().destroy()
        GiftFeedMergeManager.removeParser()
        SocketManager.removeParser(this)
        SocketManager.removeParser(warningParser)
        // Drops a pending network-lost dialog so it cannot fire after the activity is gone.
        closeHandler.removeCallbacksAndMessages(null)
    }

    private fun stopStaus() {
        // This is the shared teardown for a call end and for destroy. It also removes the feed
        // interceptor that showCallingStatus added.
        stopPalyTime()
        timer.cancel()
        isJoining = false
        VideoManager.getInstance().stopPreView()
        VideoManager.getInstance().logout();
        HeartbeatManager.stopHeartbeat()
        feedView.removeFeedMessageInterceptor()
    }

    private fun joinRoom(isWaiter: Boolean) {
        if (isJoining) return
        isJoining = true
        // videoOpen tells the server whether the local camera preview is active when joining.
        RetrofitManager.roomService().waiterRoomJoin(PostJsonHelper().put("videoOpen", menuView.previewMode.isPreview()).create("code", orderData!!.joinCode ?: "")).enqueue({
            isJoining = false
            // A success with no data only clears the flag, and the screen stays in its waiting
            // state.
            it?.data?.let { data -> showCallingStatus(data, isWaiter) }
        }, {
            isJoining = false
            it?.errorMsg?.let { msg -> toast(msg) }
            finish()
        })
    }

    /**
     * The vibration and ringtone stop first, then the socket and video login are set up. If login
     * fails, the screen closes before any heartbeat or call UI starts.
     */
    private fun showCallingStatus(it: RoomJoinData, isWaiter: Boolean) {
        VibratorHelper.vibrateCancel()
        StarCallingFloatManager.stopMp3()
        feedView.addFeedMessageInterceptor(this@AVActivity)
        SocketManager.connect(it.roomId)
        val video = orderData!!.isVideo()
        val _result = (VideoManager.getInstance() as PartyVideoInterface).login(UserCache.userId, it.agoraChannel, it.token, true)
        if (_result == false) {
            "加入房间失败".debugToast()
            finish()
            return
        }
        // Stops any running heartbeat before starting one for this room.
        HeartbeatManager.stopHeartbeat()
        HeartbeatManager.startHeartbeat(HeartbeatManager.SOLO_ROOM, orderData!!.roomId)
        // Video sending is enabled only when a local preview is already running.
        VideoManager.getInstance().applyConfig(Config.VIDEO, menuView.previewMode.isPreview())
        // The peer entity is chosen by comparing ids: the boss sees the waiter and everyone else
        // sees the boss.
        val user = if (waiterInfo!!.boss.id == UserCache.userId) {
            waiterInfo!!.waiter
        } else {
            waiterInfo!!.boss
        }
        user.roomId = waiterInfo!!.roomId
        menuView.addUserAndPlay(waiterInfo!!)
        // The menu's callback decides whether the full-screen video container is visible.
        menuView.showInTheCall(video, isWaiter) {
            textureLayout.setVisible(it)
        }
        tvStatus.show()
        timer.start()
        showUserInfo(user)
        setRoomClose(isWaiter)
        GlideImageLoader.loadBlurImage(imgBg, user.avatar, 24, 0, 0)
        // Video calls show the top user bar, and audio calls keep the center info card.
        rlUserInfo.setVisible(waiterInfo.isVideo())
        centerInfo.setVisible(!waiterInfo.isVideo())
        imgMore.click {
            toast("更多暂未支持")
        }
        // A star-order waiter may hang up, so the close button becomes a visible red "hang up"
        // pill of 50×34 dp.
        if (starOrder && isWaiter) {
            imgClose.show()
            imgClose.text = "挂断"
            imgClose.background = DrawableHelper.getDrawable(49f, "#FF504D")
            imgClose.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = 50.dp
                height = 34.dp
            }
        }
    }

    // A waiter in a normal order can't hang up from here; everyone else gets the cancel dialog.
    private fun setRoomClose(isWaiter: Boolean) {
        // Acts only on ACTION_DOWN and returns true for every event, so the touch is consumed and
        // no click listener on imgClose fires.
        imgClose.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isWaiter && !starOrder) {
                    toast("达人申报离开")
                } else {
                    showCancelDialog()
                }
            }
            true
        }
    }

    private fun showCancelDialog() {

        // "Continue" just closes the dialog. "End" during a call asks the server to turn the room
        // off; that success callback is empty, so the screen only changes when eventParser
        // receives the service-off event. Before connecting, "End" cancels the publish by join
        // code and closes the screen on success.
        UiAlertDialog(this).hideMessage()
            .setTitleText("是否结束当前连线？")
            .setPositiveButtonText("继续通话")
            .setNegativeButtonText("结束") { _, _ ->
                if (menuView.isCalling) {
                    RetrofitManager.roomService().waiterRoomOff(PostJsonHelper().create("roomId", waiterInfo!!.roomId)).enqueue({

                    }, {
                        it?.errorMsg?.let { msg -> toast(msg) }
                    })
                } else {
                    RetrofitManager.roomService().cancelPublish(PostJsonHelper().create("code", orderData!!.joinCode)).enqueue({
                        finish()
                    }, {
                        it?.errorMsg?.let { msg -> toast(msg) }
                    })
                }
            }
            .show()
    }

    private fun showUserInfo(userData: WaiterRoomInfo.RoomUserEntity) {
        rlUserInfo.show()
        // A null position shows the "unknown" placeholder.
        imgCallHead.load(userData?.avatar, 0)
        tvCallName.text = userData.nickname
        tvCallLoction.text = userData?.position ?: "未知"
        imgNewUser.setGone(userData.isNewUser)
    }

    private fun showCenterInfo(showData: WaiterRoomInfo.RoomUserEntity) {
        centerInfo.show()
        imgHead.load(showData.avatar, 0)
        tvNickName.text = showData.nickname
        tvLoction.text = showData?.position ?: "未知"
        // The blurred background is reloaded from the same avatar that showCalling already used.
        GlideImageLoader.loadBlurImage(imgBg, showData.avatar, 24, 0, 0)
        if (showData.isNewUser) {
            tvNickName.addNewUserTag()

        }

    }

    private fun TextView.addNewUserTag() {
        // Puts a 32×16 dp new-user tag to the left of the nickname.
        val drawable = getDrawable(R.drawable.icon_user_new_tag)!!
        drawable.setBounds(0, 0, 32.dp, 16.dp)
        setCompoundDrawables(drawable, null, null, null)
    }

    override fun onBackPressed() {
        // Back opens the cancel dialog only for the boss before the call connects. super is never
        // called, so the back key never closes this screen directly.
        if (!waiterInfo.isWaiter() && !menuView.isCalling)
            showCancelDialog()
    }

    override fun interceptor(action: String, msgObject: JSONObject): Boolean {
        // While in a call, feed messages with the "room.change" action are reported as
        // intercepted.
        return action == "room.change"
    }

    /**
     * Slides the countdown bar in from -500 px over 500 ms and restarts the countdown. For
     * example, a time of 15000 shows "15s".
     */
    private fun startPayTime(time: Long) {
        timeView.show()
        val tanim = ObjectAnimator.ofFloat(timeView, "translationX", -500f, 0F)
        tanim.duration = 500
        tanim.interpolator = LinearInterpolator()
        tvPay.clickDelay {

        }
        tvPayTime.text = "${time.toInt() / 1000}s"
        tanim.start()
        payTimer?.cancel()
        payTimer.starCountDown(time)
    }


    /**
     * Each countdown tick shows the remaining whole seconds.
     */
    var payTimer: HandlTimer = HandlTimer {
        tvPayTime.text = "${it.toInt() / 1000}s"
    }

    /**
     * By default the bar hides at once. With isNow false it slides out over 1000 ms and hides when
     * the animation ends or is cancelled. The countdown is cancelled either way.
     */
    private fun stopPalyTime(isNow: Boolean = true) {
        if (isNow) {
            timeView.gone()
            payTimer.cancel()
            return
        }
        val tanim = ObjectAnimator.ofFloat(timeView, "translationX", 0F, -500f)
        tanim.duration = 1000
        tanim.interpolator = LinearInterpolator()
        tanim.addListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                timeView.gone()
            }

            override fun onAnimationCancel(animation: Animator) {
                timeView.gone()
            }
        })
        tanim.start()
        payTimer.cancel()
    }

    override fun onAvailable() {
        // If the network returns before the timeout, the pending dialog is cancelled.
        closeHandler?.removeCallbacksAndMessages(null)
    }

    private val closeHandler:Handler = Handler(Looper.getMainLooper())
    override fun onLost() {
        // After timeout seconds (30 gives 30000 ms) a non-cancelable dialog appears whose only
        // button closes the screen; onAvailable cancels it first if the network comes back.
        closeHandler.postDelayed({
            UiAlertDialog(this).setTitleText("网络异常，请检查网络").hideMessage().setDialogCancelable(false)  //是否允许点击dialog以外取消
                .hideNegativeButton()
                .setPositiveButtonText("我知道了") { _, _ ->
                    finish()
                }
                .show()
        }, timeout * 1000)
    }

    override fun finish() {
        super.finish()
    }
}
