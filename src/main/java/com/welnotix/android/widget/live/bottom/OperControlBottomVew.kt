/*
 * Builds the bottom control bar of a live room and turns taps on its gift, game, message, profile,
 * share, co-host, settings, free-gift, small-gift and task buttons into broadcasts on
 * DataChangeNotification, dialogs, or pop-ups queued through PopManager. A Handler drives the
 * timed work: the free-gift box countdown, delayed guides for new users, the volume bar reset and
 * a repeating shake of the gift button, all gated by preference flags. Network callbacks from
 * LiveAPI and TaskApi refresh the red points and the countdown. Observers, the small-gift manager
 * and PopManager are registered in onAttachedToWindow and released in onDetachedFromWindow, which
 * also drops every pending handler message.
 */
package com.welnotix.android.widget.live.bottom

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.show.MobileLiveNewActivity
import com.welnotix.android.activity.mobile.show.MyLiveInfoActivity
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.TaskApi
import com.welnotix.android.cloudapi.data.BagGift
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.FreeGiftQueryResult
import com.welnotix.android.cloudapi.result.ReceiveFreeGiftResult
import com.welnotix.android.cloudapi.result.GameStageInfoResult
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.TaskCanReceiveResult
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.SmallGiftManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.theme_manager.OnThemeChangeObserver
import com.welnotix.android.theme_manager.ThemeColor
import com.welnotix.android.theme_manager.ThemeEnum
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BagGiftPopWindow
import com.welnotix.android.widget.dialog.DoubleGiftPopWindow
import com.welnotix.android.widget.dialog.GameListDialog
import com.welnotix.android.widget.dialog.NewUserRedPacketDialog
import com.welnotix.android.widget.dialog.PopManager
import com.welnotix.android.widget.dialog.UserTaskDetailMenuDialog
import com.welnotix.android.widget.dialog_string.DialogString
import com.welnotix.android.widget.live.chat.RoomSendMessageDialog
import com.welnotix.android.widget.sign.SignUtils
import com.welnotix.android.wxapi.ShareInfoResult
import com.welnotix.android.wxapi.dialog.ShareSelectDialog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.json.JSONException
import org.json.JSONObject

/**
 * 直播间底部操作视图
 */
class OperControlBottomVew(private val mContext: Context?, attrs: AttributeSet?) : RelativeLayout(mContext, attrs), View.OnClickListener, OnDataChangeObserver, OnThemeChangeObserver {

    /**
     * Message codes that handleMessage dispatches on. These use 1 to 8, while the gift-shake codes
     * in the companion start at 1000, so the two groups cannot collide.
     */
    private val MSG_VOICE_RESET = 1
    private val MSG_SIGN_DIALOG = 2
    private val MSG_FREE_GIFT_TICK = 3
    private val MSG_RED_PACKET = 4
    private val MSG_SEND_MSG_GUIDE = 5
    private val MSG_SEND_FIRST_ROBOT = 6
    private val MSG_UNUSED = 7
    private val MSG_BAG_GIFT_GUIDE = 8
    /**
     * Seconds left on the box that is counting down. getFreeGiftInfo sets it from the companion
     * table, each MSG_FREE_GIFT_TICK lowers it by one, and showFreeGiftDialog passes its current
     * value along with the broadcast.
     */
    private var freeGiftCountdown = 0
    /**
     * Id of the box found in status 3 by getFreeGiftInfo, which receiveFreeGift claims when the
     * countdown runs out. It stays 0 until a query finds such a box.
     */
    private var freeGiftBoxId = 0
    /**
     * Created on the first task-button tap and reused for later taps.
     */
    private var userTaskDetailMenuDialog: UserTaskDetailMenuDialog? = null
    /**
     * A new manager is made on every attach and unregistered on detach, so it is null before the
     * first attach.
     */
    private var smallGiftManager: SmallGiftManager? = null
    /**
     * Set in onAttachedToWindow when neither the sign gift nor the red packet is pending. The
     * first-frame event then queues the new-user box guide directly. This class never clears it.
     */
    var notNewUserAndSignEnter = false
    /**
     * Stays false until the first robot message event plus a one-second delay.
     * shouldShowSendMsgGuide requires it.
     */
    private var canShowSendMsgGuide = false
    /**
     * Set when the shake sequence starts and cleared by MSG_GIFT_SHAKE_END or resetGiftShake. A
     * gift tap reports its value as display_contents_concretely.
     */
    private var giftShakeActive = false  // 用户是否处于摇动引导状态

    /**
     * Replaced with a fresh dialog each time MSG_RED_PACKET is handled.
     */
    var newUserRedPacketDialog: NewUserRedPacketDialog? = null
    /**
     * View references filled by findViews after inflation. All are nullable and used through safe
     * calls, so a missing id leaves the matching feature inactive instead of throwing.
     */
    var mMyLiveInfoBtn: RoundImageView? = null
    var mMessageBtn: TextView? = null
    var mGiftBtn: SVGAImageView? = null
    var mLianMaiBtn: RoundImageView? = null
    var mSettingBtn: RoundImageView? = null
    var mShareBtn: RoundImageView? = null
    var mGameBtn: RoundImageView? = null
    var mGameStageTips: ImageView? = null
    var mLiveRoomOperBottomLayout: RelativeLayout? = null
    var mGameBtnLayout: RelativeLayout? = null
    var voiceProgressBar: ProgressBar? = null
    /**
     * Created on the first game-button tap by a logged-in user, then reused.
     */
    private var gameListDialog: GameListDialog? = null
    var mFreeGiftIcon: RelativeLayout? = null
    var mFreeGiftCounterTv: TextView? = null
    var mFreeGiftRdLayout: RelativeLayout? = null
    var mFreeGiftRdTv: TextView? = null
    var mSmallGift: ImageView? = null
    var mTaskBtnLayout: RelativeLayout? = null
    var mTaskRedPoint: ImageView? = null

    // 音量条最大
    private var audioManager: AudioManager? = null
    /**
     * Maximum STREAM_MUSIC volume, read in initAudioManager. updateVoiceProgress divides by it to
     * get a percentage.
     */
    private var voiceMaxVolume = 1

    /**
     * Created in initView with this view's context.
     */
    var mRoomSendMessageDialog: RoomSendMessageDialog? = null

    /**
     * A Handler made without arguments binds to the looper of the thread that constructs the view.
     * Every branch below therefore runs on that thread and touches views directly.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Fires 2000 ms after the last updateVoiceProgress call, because each update cancels
            // and re-posts it.
            if (msg.what == MSG_VOICE_RESET) {
                // 复位音量
                voiceProgressBar?.progress = 0

            } else if (msg.what == MSG_SIGN_DIALOG) {
                // Posted one second after attach when a sign gift is flagged. When the sign check
                // calls back, the new-user box guide is queued if it is still allowed.
                SignUtils.checkSignGift(mContext as Activity?) {
                    showNewUserBoxGuide()
                }
            } else if (msg.what == MSG_FREE_GIFT_TICK) {
                // Each tick shows the current value, decrements it and re-posts itself after 1000
                // ms. When the value reaches 0 or below, the counter is hidden and the box is
                // claimed. Example: starting at 3, the label shows 3, then 2, then 1, and the
                // fourth tick, about three seconds after the first, calls receiveFreeGift.
                if (freeGiftCountdown <= 0) {
                    // 免费宝箱到时
                    mFreeGiftCounterTv?.visibility = View.GONE
                    // A successful claim re-queries the boxes, which can start the countdown for
                    // the next box.
                    receiveFreeGift()
                } else {
                    mFreeGiftCounterTv?.text = DateUtils.formatSeconds(freeGiftCountdown)
                    freeGiftCountdown--
                    this.sendEmptyMessageDelayed(MSG_FREE_GIFT_TICK, 1000)
                }
            } else if (msg.what == MSG_RED_PACKET) {
                // 新用户显示礼包消息
                newUserRedPacketDialog = NewUserRedPacketDialog(mContext)
                newUserRedPacketDialog?.showNewUserRedPacket(2)
                // Only a dismissal reported with fromWhich 2 queues follow-ups: pop type 1 always,
                // then types 2 and 3 if their guide checks pass. The onPopUp listener registered
                // on attach decides which view each type is anchored to.
                newUserRedPacketDialog?.setOnRedPacketDismissListener { fromWhich: Int, dialog: DialogInterface? ->
                    if (fromWhich == 2) {
                        PopManager.getInstance().addQueue(1)
                        if (shouldShowSendMsgGuide()) {
                            PopManager.getInstance().addQueue(2)
                        }
                        if (shouldShowNewUserBoxGuide()) {
                            PopManager.getInstance().addQueue(3)
                        }
                    }
                }
            } else if (msg.what == MSG_SEND_FIRST_ROBOT) {
                // The first robot message unlocks the send-message guide, and the guide check runs
                // at once.
                canShowSendMsgGuide = true
                this.sendEmptyMessage(MSG_SEND_MSG_GUIDE)
            } else if (msg.what == MSG_SEND_MSG_GUIDE) {
                if (shouldShowSendMsgGuide()) {
                    PopManager.getInstance().addQueue(2)
                }
            } else if (msg.what == MSG_BAG_GIFT_GUIDE) {
                // Posted 20000 ms after attach. A gift tap removes it before it fires.
                if (shouldShowBagGiftGuide()) {
                    PopManager.getInstance().addQueue(4)
                }
            } else if (msg.what == MSG_GIFT_SHAKE_START) {
                // Runs only after the SVGA drawable has loaded. If decoding failed, onError sets a
                // plain image and no shake happens. The sequence stops early if the gift was ever
                // tapped. Each start increments show_shake_number, the counter that
                // loadShakeGiftAnimation and resetGiftShake compare against 3 before they schedule
                // another start.
                if (mGiftBtn != null && mGiftBtn?.drawable is SVGADrawable) {
                    if (Preferences.getBoolean("is_click_gift", false)) {
                        return
                    }
                    //开始执行摇一摇动效
                    mGiftBtn?.startAnimation()
                    giftShakeActive = true // 标记正在引导中
                    val number: Int = Preferences.getInt("show_shake_number", 0) + 1
                    // commit writes synchronously, so the new count is visible to the next check.
                    Preferences.edit().putInt("show_shake_number", number).commit()
                    reportCustomView()
                    // Timeline with the companion values: START plays at t, STEP plays again at
                    // t+7 s, TICK plays a third time at t+14 s, and END clears giftShakeActive at
                    // t+34 s.
                    this.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_STEP, GIFT_SHAKE_INTERVAL_MS.toLong())
                }
            } else if (msg.what == MSG_GIFT_SHAKE_STEP) {
                // If the gift was tapped during the 7 s wait, the animation is skipped. END is
                // still posted 20000 ms later, so giftShakeActive stays true until then.
                if (Preferences.getBoolean("is_click_gift", false)) {
                    this.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_END, GIFT_HINT_DELAY_MS.toLong())
                    return
                } else {
                    mGiftBtn?.startAnimation()
                    reportCustomView()
                    this.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_TICK, GIFT_SHAKE_INTERVAL_MS.toLong())
                }
            } else if (msg.what == MSG_GIFT_SHAKE_TICK) {
                // Same early exit as STEP: a tapped gift skips the third play but keeps the
                // delayed END.
                if (Preferences.getBoolean("is_click_gift", false)) {
                    this.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_END, GIFT_HINT_DELAY_MS.toLong())
                    return
                }
                mGiftBtn?.startAnimation()
                reportCustomView()
                // revert back after a delay
                this.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_END, GIFT_HINT_DELAY_MS.toLong())
            } else if (msg.what == MSG_GIFT_SHAKE_END) {
                // END only clears the flag. With loops set to 1, each startAnimation has already
                // finished on its own.
                giftShakeActive = false
                return
            }
        }
    }

    init {
        initView()
    }

    /**
     * Sends a custom_view analytics event with a fixed $url for every shake play. Any exception is
     * printed and swallowed, so tracking cannot stop the shake sequence.
     */
    private fun reportCustomView() {
        try {
            SensorsReportHelper()
                .put("\$url", "Aef001")
                .track("custom_view")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Claims freeGiftBoxId in the current room. On success the full box query runs again to
     * refresh the red point and any next countdown. On failure only result code 2803 triggers that
     * query. Both callbacks do nothing if the hosting Activity is finishing.
     */
    private fun receiveFreeGift() {
        LiveAPI.receiveFreeGift(UserUtils.accessToken, freeGiftBoxId, LiveCommonData.getRoomId()).executeWithToken(UserUtils.accessToken, object : RequestCallback<ReceiveFreeGiftResult> {
            override fun onRequestSuccess(baseResult: ReceiveFreeGiftResult?) {
                if (mContext != null) {
                    if (!(mContext as Activity).isFinishing) {
                        getFreeGiftInfo()
                    }
                }
            }

            override fun onRequestFailure(baseResult: ReceiveFreeGiftResult?) {
                if (mContext != null) {
                    if (!(mContext as Activity).isFinishing) {
                        if (baseResult != null && baseResult.code == 2803) {
                            getFreeGiftInfo()
                        }
                    }
                }
            }
        })

    }

    private fun getFreeGiftCount() {
        LiveAPI.queryFreeGiftCount(UserUtils.accessToken).
        executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
            }
        })
    }

    /**
     * Queries every free box for the room. Items are scanned in order: each status 2 item adds to
     * the claimable count, and the first status 3 item takes its countdown from the companion
     * table at the same index, along with its id, and ends the scan. Status 2 items after it are
     * not counted. Example: statuses [2, 2, 3, 1] give redNum 2, a countdown of
     * getCountdownSeconds()[2] = 600 and the third box's id.
     */
    private fun getFreeGiftInfo() {
        LiveAPI.getFreeGiftQuery(UserUtils.accessToken, LiveCommonData.getRoomId()).executeWithToken(UserUtils.accessToken, object : RequestCallback<FreeGiftQueryResult> {
            override fun onRequestSuccess(baseResult: FreeGiftQueryResult?) {
                if (mContext != null) {
                    if (!(mContext as Activity).isFinishing) {
                        val result: FreeGiftQueryResult? = baseResult as FreeGiftQueryResult?
                        if (result != null && !result.items.isEmpty()) {
                            var redNum = 0
                            var hasCountdown: Boolean = false
                            var hasFreeGift: Boolean = false
                            // 获取全部宝箱信息
                            val itemsCount: Int = result.items.size
                            for (index in 0 until itemsCount) {
                                if (result.items[index].status == 2) {
                                    // 有免费宝箱可领取
                                    hasFreeGift = true
                                    redNum++
                                }
                                if (result.items[index].status == 3) {
                                    // 有宝箱倒计时
                                    freeGiftCountdown = getCountdownSeconds()[index]
                                    freeGiftBoxId = result.items[index].bao_xiang_id
                                    hasCountdown = true
                                    break
                                }
                            }
                            // The red badge shows the claimable count, and the counter label is
                            // visible only when a box is counting down.
                            if (hasFreeGift) {
                                mFreeGiftRdLayout?.visibility = View.VISIBLE
                                mFreeGiftRdTv?.text = "" + redNum.toString()
                            } else {
                                mFreeGiftRdLayout?.visibility = View.GONE
                            }
                            mFreeGiftCounterTv?.visibility = if (hasCountdown) View.VISIBLE else View.GONE
                            if (hasCountdown) {
                                mFreeGiftCounterTv?.text = DateUtils.formatSeconds(freeGiftCountdown)
                                // Starts the tick chain. requestFreeGiftData removes pending ticks
                                // before it queries. On the receiveFreeGift path the old chain has
                                // already ended at zero, so only one chain is running at a time.
                                mHandler.sendEmptyMessage(MSG_FREE_GIFT_TICK)
                            }
                            // The show-once flag is cleared before the dialog opens, so only the
                            // first successful query after it is set opens the dialog.
                            if (LiveCommonData.isShowFreeGift()) {
                                LiveCommonData.setShowFreeGift(false)
                                showFreeGiftDialog()
                            }
                        } else {
                            // 没有宝箱且无倒计时
                            mFreeGiftRdLayout?.visibility = View.GONE
                        }
                    }
                }
            }

            // On failure the red point is hidden. A toast appears only when
            // AppUtils.checkErrorCode rejects the code and the server message is non-empty. Unlike
            // the success path, this runs without checking the Activity.
            override fun onRequestFailure(baseResult: FreeGiftQueryResult?) {
                mFreeGiftRdLayout?.visibility = View.GONE
                val result: FreeGiftQueryResult? = baseResult as FreeGiftQueryResult?
                if (result != null) {
                    if (!AppUtils.checkErrorCode(result.code)) {
                        // 弹出错误提示信息
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            PromptUtils.showToast(result.serverMsg)
                        }
                    }
                } else {
                    LogUtils.d(TAG, "getFreeGiftQuery failed without result")
                }
            }
        })
    }

    /**
     * Inflates the bar into this layout, looks up its views, creates the send-message dialog and
     * sets the game button's visibility. Mobile rooms always use the full-screen theme. Other
     * rooms read the saved live_theme_type, and a value matching neither Black nor LightWhite
     * keeps the layout's default look. The shake animation load starts last, once mGiftBtn exists.
     */
    private fun initView() {
        View.inflate(mContext, R.layout.live_room_oper_control_bottom, this)
        findViews()
        mRoomSendMessageDialog = RoomSendMessageDialog(context)
        LogUtils.d(TAG, "OperControlBottomVew.initView")
        // 更新游戏按钮
        updateGameBtnLayout()

        if (LiveCommonData.isMobileRoom()) {
            applyFullScreenTheme()
        } else {
            val themeType = Preferences.getInt("live_theme_type", 0)
            if (ThemeEnum.Black.getValue() == themeType) {
                applyBlackTheme()
            } else if (ThemeEnum.LightWhite.getValue() == themeType) {
                applyWhiteTheme()
            }
        }

        // SVGA animation
        loadShakeGiftAnimation()
    }

    /**
     * Binds each field to its layout id. The countdown label is looked up as RoundTextView but
     * stored as a plain TextView.
     */
    private fun findViews() {
        mMyLiveInfoBtn = findViewById(R.id.A087b014)
        mMessageBtn = findViewById(R.id.A087b015)
        mGiftBtn = findViewById(R.id.A087b016)
        mLianMaiBtn = findViewById(R.id.lianmai_btn)
        mSettingBtn = findViewById(R.id.setting_btn)
        mShareBtn = findViewById(R.id.id_star_share)
        mGameBtn = findViewById(R.id.A087b017)
        mGameStageTips = findViewById(R.id.id_game_stage_property_tips)
        mLiveRoomOperBottomLayout = findViewById(R.id.live_room_oper_bottom_layout)
        mGameBtnLayout = findViewById(R.id.game_btn_layout)
        voiceProgressBar = findViewById(R.id.id_voice_progress)
        mFreeGiftIcon = findViewById(R.id.A087b024)
        mFreeGiftCounterTv = findViewById<RoundTextView>(R.id.free_gift_icon_counter_down)
        mFreeGiftRdLayout = findViewById(R.id.free_gift_point)
        mFreeGiftRdTv = findViewById(R.id.free_gift_point_tv)
        mSmallGift = findViewById(R.id.ivSmallGift)
        mTaskBtnLayout = findViewById(R.id.A087b018)
        mTaskRedPoint = findViewById(R.id.id_task_stage_property_tips)
    }

    /**
     * Runs when this view finishes inflating. It loads the avatar for logged-in users, attaches
     * this class as click listener, shows the game prop tip from cache and reads the audio limits.
     * Logged-in users also get a game stage request through CommandCenter. The free-gift query
     * runs last.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (UserUtils.isAlreadyLogin) {
            loadUserAvatar()
        }

        mGiftBtn?.setOnClickListener(this)
        mGameBtn?.setOnClickListener(this)
        mShareBtn?.setOnClickListener(this)
        mMessageBtn?.setOnClickListener(this)
        mMyLiveInfoBtn?.setOnClickListener(this)
        LogUtils.d(TAG, "OperControlBottomVew.onFinishInflate")
        updateGameStageTips()

        mLianMaiBtn?.setOnClickListener(this)
        mSettingBtn?.setOnClickListener(this)


        mFreeGiftIcon?.setOnClickListener(this)
        mSmallGift?.setOnClickListener(this)
        mTaskBtnLayout?.setOnClickListener(this)

        initAudioManager()

        if (UserUtils.isAlreadyLogin) {
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.accessToken))
        }

        requestFreeGiftData()
    }

    // 显示免费礼物
    fun requestFreeGiftData() {
        // Free boxes are queried only outside mobile rooms. Pending ticks are removed first, so a
        // new countdown from getFreeGiftInfo does not run beside the old one and decrement twice
        // per second.
        if (!LiveCommonData.isMobileRoom()) {
            mHandler.removeMessages(MSG_FREE_GIFT_TICK)
            getFreeGiftCount()
            getFreeGiftInfo()
        }
    }

    /**
     * Acts only in mobile rooms: it stops the countdown and hides the free-gift icon.
     */
    fun hideFreeGiftIconForLive() {
        if (LiveCommonData.isMobileRoom()) {
            mHandler.removeMessages(MSG_FREE_GIFT_TICK)
            mFreeGiftIcon?.visibility = View.GONE
        }
    }

    //控制直播界面模式
    fun updateLiveModeLayout() {
        // Mobile rooms show the co-host and settings buttons and hide the game layout. Other rooms
        // hide both buttons and let updateGameBtnLayout decide about the game layout. The click
        // listener is re-attached in both branches.
        if (LiveCommonData.isMobileRoom()) {
            mLianMaiBtn?.visibility = View.VISIBLE
            mLianMaiBtn?.setOnClickListener(this)
            mSettingBtn?.visibility = View.VISIBLE
            mGameBtnLayout?.visibility = View.GONE
        } else {
            mLianMaiBtn?.visibility = View.GONE
            mLianMaiBtn?.setOnClickListener(this)
            mSettingBtn?.visibility = View.GONE
            updateGameBtnLayout()
        }
    }

    fun updateGameBtnLayout() {
        // Visibility comes entirely from UserUtils.canShowGameButton at the time of the call.
        mGameBtnLayout?.visibility = if (UserUtils.canShowGameButton()) View.VISIBLE else View.GONE
    }

    //音量控制初试化
    private fun initAudioManager() {
        // If the system returns no audio manager, the elvis branch throws NullPointerException.
        // Otherwise the maximum is read from STREAM_MUSIC, matching the stream updateVoiceProgress
        // is scaled to.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        voiceMaxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: throw NullPointerException()
        // 音量控制初始化
        voiceProgressBar?.progress = 0
    }


    fun showShareBtn() {
        mShareBtn?.visibility = View.VISIBLE
    }

    // 更新控制条上面用户信息
    fun loadUserAvatar() {
        // Only called when logged in; without cached user info nothing is loaded.
        val result: UserInfoResult = UserUtils.getUserInfo() ?: return

        val userInfo: UserInfo = result.data
        // default_user_bg is passed to ImageUtils together with the user's picture URL.
        ImageUtils.requestImage(mMyLiveInfoBtn, userInfo.picUrl, R.drawable.default_user_bg)
    }

    /**
     * Dispatches by comparing v with the stored view fields. Every path reports trackViewOnClick
     * once: the two early returns in the gift branch report it themselves before leaving.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (v == mGiftBtn) {
            // Permanently records that the gift was tapped. The START, STEP and TICK branches and
            // the scheduling checks read this flag, so it ends the shake guide for good.
            Preferences.edit().putBoolean("is_click_gift", true).commit()
            try {
                val jsonObject = JSONObject()
                jsonObject.put("\$element_id", "A087b016")
                jsonObject.put("element_content", "button:送礼按钮")
                jsonObject.put("display_contents_concretely", giftShakeActive)
                SensorsAutoTrackUtils.getInstance().trackAppClick(v, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Hides the soft keyboard before any gift UI appears.
            if (InputMethodUtils.isInputMethodShowing()) {
                InputMethodUtils.hideSoftInput(this)
            }
            // If pop type 1 is showing, the tap sends its action and stops. Otherwise, if pop type
            // 4 is showing, the tap triggers its click action. Only when neither is showing does
            // the tap broadcast SELECT_SEND_GIFT. The casts require the type 1 controller to be a
            // DoubleGiftPopWindow and the type 4 controller a BagGiftPopWindow.
            var popWindow = PopManager.getInstance().getPopController(1)
            if (popWindow != null && popWindow.checkIsShow()) {
                (popWindow as DoubleGiftPopWindow).sendAction()
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return
            }

            popWindow = PopManager.getInstance().getPopController(4)
            if (popWindow != null && popWindow.checkIsShow()) {
                (popWindow as BagGiftPopWindow).clickAction()
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
            // The user has already opened the gift panel, so the pending bag-gift guide is
            // dropped.
            mHandler.removeMessages(MSG_BAG_GIFT_GUIDE)
        } else if (v == mGameBtn) {
            // 游戏按钮
            if (UserUtils.isAlreadyLogin) {
                //神策事件
                try {
                    var jsonObject = JSONObject()
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("type", SensorsConfig.LiveMobileRoomType.MORE_GAME.getValue())
                    SensorsUtils.track("live_mobile_room", jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Shows the game list only to logged-in users and never re-shows an open dialog.
                // Guests get a login prompt instead.
                if (gameListDialog == null) {
                    gameListDialog = GameListDialog(context)
                }
                if (!gameListDialog!!.isShowing) {
                    gameListDialog?.show()
                }
            } else {
                LoginUtils.showDifferentLoginDialog(context, DialogString.getGameLoginTip())
            }

        } else if (v == mMessageBtn) {
            // The message button only broadcasts. Observers of INPUT_METHOD_OPENED handle the
            // input UI.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
        } else if (mMyLiveInfoBtn == v) {
            context.startActivity(Intent(context, MyLiveInfoActivity::class.java))
        } else if (mShareBtn == v) {
            showSelectDialog()
        } else if (mLianMaiBtn == v) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_SELECT)
        } else if (mSettingBtn == v) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_STAR_LIVE_SETTING)
        } else if (mFreeGiftIcon == v) {
            showFreeGiftDialog()
        } else if (mSmallGift == v) {
            smallGiftManager?.click()
        } else if (mTaskBtnLayout == v) {
            // Any open task pop is closed before the task detail dialog opens.
            dismissTaskPop()
            if (userTaskDetailMenuDialog == null) {
                userTaskDetailMenuDialog = UserTaskDetailMenuDialog(context)
            }
            userTaskDetailMenuDialog?.show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Broadcasts the request together with the current countdown seconds. If pop type 3, which
     * onPopUp anchors to the free-gift icon, is showing, an analytics event records whether the
     * user is new and the pop is dismissed.
     */
    private fun showFreeGiftDialog() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_FREE_GIFT_DLG, freeGiftCountdown)
        val popWindow = PopManager.getInstance().getPopController(3)
        if (popWindow != null && popWindow.checkIsShow()) {
            //弹出免费礼包时的神策统计
            val jsonObject = JSONObject()
            try {
                jsonObject.put("\$element_id", "A087b027")
                val isNewUser: Boolean = UserUtils.isNewUser
                jsonObject.put("display_contents_concretely",
                    if (isNewUser) "新用户" else "老用户")
                SensorsAutoTrackUtils.getInstance().trackAppClick(null, jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace();
            }
            popWindow.dismissControl()
        }
    }

    /**
     * Handles only the keys listed in the branches below. Other keys registered on attach pass
     * through without effect.
     */
    override fun onDataChanged(s: IssueKey, `object`: Any?) {
        // Restores the bar after input or back. The bottom margin equals the system
        // navigation_bar_height when KeyboardHeightProvider finds a navigation bar, and 0
        // otherwise. The bar is then shown, the input state cleared and room scrolling enabled
        // again. The context must be an Activity for the window lookup.
        if (s == IssueKey.SHOW_OPER_BOTTOM_VIEW || s == IssueKey.ISSUE_ONKEY_BACK) {
            val bottomHeight: Int = resources.getDimensionPixelSize(resources
                            .getIdentifier("navigation_bar_height", "dimen", "android"))

            val layoutParams: RelativeLayout.LayoutParams = this.layoutParams as RelativeLayout.LayoutParams
            val keyBoardHeightProvider: Boolean = KeyboardHeightProvider.hasNavigationBar(context, (context as Activity).window)

            if (!keyBoardHeightProvider) {
                layoutParams.bottomMargin = 0
            } else {
                layoutParams.bottomMargin = bottomHeight
            }
            mLiveRoomOperBottomLayout?.visibility = View.VISIBLE
            MobileLiveNewActivity.isSendMsgShow = false
            this.layoutParams = layoutParams
            InputMethodUtils.setIsInputMethodShowing(false)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL)
        } else if (s == IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS) {
            // The payload must be a Boolean. It decides whether the game prop tip is shown.
            if ((`object` as Boolean)) {
                mGameStageTips?.visibility = View.VISIBLE
            } else {
                mGameStageTips?.visibility = View.GONE
            }
        } else if (s == IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION) {
            // Reports the gift button's screen position. A y below the screen is clamped to the
            // screen height minus 50dp. Example: with heightPixels 1920 and dp2px(50) returning
            // 150, a y of 2000 becomes 1770.
            val giftView: IntArray = IntArray(2)
            mGiftBtn?.getLocationOnScreen(giftView)
            if (giftView[1] > DisplayUtils.heightPixels) {
                // 减超出高度,防止超出屏幕外
                giftView[1] = DisplayUtils.heightPixels - DisplayUtils.dp2px(50)
            }
            LogUtils.i(TAG, giftView[0].toString() + "  按钮位置  " + giftView[1])
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION, giftView)
        } else if (s == IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM) {
            // A room switch repeats the free-box query for the new room.
            requestFreeGiftData()
        } else if (s == IssueKey.ISSUE_USER_TASK_SHOW_FINISH_POP) {
            // Unlike the attach-time call, this one also queues the task pop if a reward can be
            // received.
            updateTaskPop(true)
        } else if (s == IssueKey.ISSUE_RECEIVE_FREE_GIFT_SUCCESS) {
            // A claim made elsewhere refreshes only the red point and leaves the countdown alone.
            refreshFreeGiftRedPoint()
        } else if (s == IssueKey.ISSUE_FIRSTFRAME_DECODE_SUCCESS) {
            // When nothing else was pending on attach, the first decoded video frame triggers the
            // new-user box guide.
            if (notNewUserAndSignEnter) {
                showNewUserBoxGuide()
            }
        } else if (s == IssueKey.ISSUE_SEND_FIRST_ROBOTMSG) {
            // Gives the room one second before the send-message guide is unlocked and checked.
            mHandler.sendEmptyMessageDelayed(MSG_SEND_FIRST_ROBOT, 1000)
        } else if (s == IssueKey.ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG) {
            showFreeGiftDialog()
        }
    }

    /**
     * Closes any open task pop and asks whether a task reward can be received. A true status shows
     * the red point and, when needPopWindow is set, queues pop type 5 through a post on the task
     * layout, which runs on a later turn of the UI loop. A false status, a null result or a
     * failure hides the red point.
     */
    private fun updateTaskPop(needPopWindow: Boolean) {
        dismissTaskPop()
        TaskApi.requestGiftReceive().executeWithToken(UserUtils.accessToken, object : RequestCallback<TaskCanReceiveResult> {
            override fun onRequestSuccess(baseResult: TaskCanReceiveResult?) {
                val result: TaskCanReceiveResult? = baseResult as TaskCanReceiveResult?
                if (result != null && result.status) {
                    if (needPopWindow) {
                        mTaskBtnLayout?.post(Runnable { PopManager.getInstance().addQueue(5) })
                    }

                    mTaskRedPoint?.visibility = View.VISIBLE
                } else {
                    mTaskRedPoint?.visibility = View.GONE
                }
            }

            override fun onRequestFailure(baseResult: TaskCanReceiveResult?) {
                mTaskRedPoint?.visibility = View.GONE
            }
        })

    }

    fun hideTaskBtn() {
        mTaskBtnLayout?.visibility = View.GONE
    }


    private fun dismissTaskPop() {
        // Dismisses pop type 5 only when it is currently showing.
        val popController: PopManager.PopController? = PopManager.getInstance().getPopController(5)
        if (popController != null && popController.checkIsShow()) {
            popController.dismissControl()
        }
    }

    /**
     * All three keys are suffixed with the user id, so each account is tracked separately. The
     * guide appears at most once per day: a stored time of 0 is not today, so a user who has never
     * seen it qualifies. It also requires that no message was sent through the put view, that the
     * user is new, and that the robot message has unlocked it.
     */
    fun shouldShowSendMsgGuide(): Boolean {
        val hasSendMsgByPutView: Boolean = Preferences.getBoolean("send_msg_by_SndMsgPutView" + UserUtils.userId, false)
        val showTime: Long = Preferences.getLong("show_guide_send_msg_time" + UserUtils.userId, 0L)
        return !hasSendMsgByPutView && !TimeUtils.isToday(showTime) && UserUtils.isNewUser && canShowSendMsgGuide
    }

    /**
     * True only for a new user who has not seen the guide today and has a non-null, non-empty
     * merged bag-gift list.
     */
    fun shouldShowBagGiftGuide(): Boolean {
        val showTime: Long = Preferences.getLong("show_guide_bag_gift_time" + UserUtils.userId, 0L)
        val bagGiftList: List<BagGift>? = GiftUtils.getMergedBagGiftList()
        return UserUtils.isNewUser && !TimeUtils.isToday(showTime) && bagGiftList != null && bagGiftList.size > 0
    }

    fun shouldShowNewUserBoxGuide(): Boolean {
        // Once show_newuser_box_alert is set for this user id, the guide never qualifies again.
        // Non-new users never qualify.
        return UserUtils.isNewUser && !Preferences.getBoolean("show_newuser_box_alert" + UserUtils.userId, false)
    }

    /**
     * Shared by the sign-check callback and the first-frame event, so both apply the same check
     * before queuing pop type 3.
     */
    fun showNewUserBoxGuide() {
        if (shouldShowNewUserBoxGuide()) {
            PopManager.getInstance().addQueue(3)
        }
    }

    /**
     * Re-counts claimable boxes without touching the countdown, and only while the app is in the
     * foreground. Unlike getFreeGiftInfo, it does not stop at a status 3 item. Example: statuses
     * [2, 3, 2] give 2 here but 1 there.
     */
    private fun refreshFreeGiftRedPoint() {
        LiveAPI.getFreeGiftQuery(UserUtils.accessToken, LiveCommonData.getRoomId()).executeWithToken(UserUtils.accessToken, object  : RequestCallback<FreeGiftQueryResult> {
            override fun onRequestFailure(baseResult: FreeGiftQueryResult?) {
                mFreeGiftRdLayout?.visibility = View.GONE
            }

            override fun onRequestSuccess(baseResult: FreeGiftQueryResult?) {
                val activityManager: ActivityManager  = ActivityManager.instance()
                if (activityManager.isForeground()) {
                    val result: FreeGiftQueryResult? = baseResult as FreeGiftQueryResult?
                    if (result != null && !result.items.isEmpty()) {
                        var redNum = 0
                        var hasRed: Boolean = false
                        val itemsCount: Int = result.items.size
                        for (index in 0 until itemsCount) {
                            if (result.items[index].status == 2) {
                                // 有免费宝箱可领取
                                hasRed = true
                                redNum++
                            }
                        }
                        if (hasRed) {
                            mFreeGiftRdLayout?.visibility = View.VISIBLE
                            mFreeGiftRdTv?.text = "" + redNum.toString()
                        } else {
                            mFreeGiftRdLayout?.visibility = View.GONE
                        }
                    } else {
                        // 没有宝箱且无倒计时
                        mFreeGiftRdLayout?.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun updateGameStageTips() {
        // Uses only cached stage info. A null cache or a total_prop_num of 0 hides the tip.
        val gameStageInfoResult: GameStageInfoResult? = Cache.getGameStageInfo()
        if (gameStageInfoResult != null && gameStageInfoResult.total_prop_num > 0) {
            mGameStageTips?.setVisibility(View.VISIBLE)
        } else {
            mGameStageTips?.setVisibility(View.GONE)
        }
    }

    private fun showSelectDialog() {
        // The star picture serves as share image, star picture URL and initial local path. The
        // async cache lookup replaces the local path only when it returns a non-empty path. The
        // room id is stored with apply, which writes in the background. The dialog opens on the
        // top Activity from ActivityManager, not on mContext.
        val shareInfoResult = ShareInfoResult()
        shareInfoResult.setShareImageUrl(LiveCommonData.getStarPic())
        shareInfoResult.setShareStarPicUrl(LiveCommonData.getStarPic())
        shareInfoResult.setRoomId(LiveCommonData.getRoomId())
        shareInfoResult.setStarName(LiveCommonData.getStarName())
        shareInfoResult.setLoacalImagePath(LiveCommonData.getStarPic())
        shareInfoResult.setRoomType(0)
        ImageUtils.getCacheImageDir(mContext, LiveCommonData.getStarPic(), object : ImageUtils.ImagePathCallback {
            override fun setImagePath(path: String) {
                if (!TextUtils.isEmpty(path)) {
                    shareInfoResult.setLoacalImagePath(path)
                }
                Preferences.edit().putLong("star_room_id_share_record", LiveCommonData.getRoomId()).apply()
                val activityManager: ActivityManager = ActivityManager.instance()
                val activity: Activity? = activityManager.getTopActivity()
                ShareSelectDialog(activity, shareInfoResult, 0).show()
            }
        })
    }

    private fun loadShakeGiftAnimation() {

        // clearsAfterStop false keeps the stopped frame on screen, and loops 1 makes each
        // startAnimation play once. Together they let the handler play single shakes on an
        // otherwise static button.
        mGiftBtn?.clearsAfterStop = false
        mGiftBtn?.loops = 1
        val parser: SVGAParser? = SVGAParser.shareParser()
        if (parser != null) {
            // On success the drawable is set and stopped at once so the button looks static. A
            // first shake start is scheduled 15000 ms later if the gift was never tapped and fewer
            // than 3 sequences have started. On error a plain icon replaces it, so the START
            // branch finds no SVGADrawable and skips the shake.
            parser.decodeFromAssets("svga/live_room_shake_gift.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val placeholderDrawable: SVGADrawable = SVGADrawable(videoItem)
                    mGiftBtn?.setImageDrawable(placeholderDrawable)
                    mGiftBtn?.stopAnimation()

                    if (!Preferences.getBoolean("is_click_gift", false) && Preferences.getInt("show_shake_number", 0) < 3) {
                        mHandler.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_START, GIFT_SHAKE_DELAY_MS.toLong())
                    }
                }

                override fun onError() {
                    mGiftBtn?.setImageResource(R.drawable.icon_new_gift)
                }
            })
        }
    }

    /**
     * Cancels every pending shake message and clears the flag, then schedules a new START 15000 ms
     * later under the same tapped-flag and count-below-3 rule as the initial load. An animation
     * that is already playing is not stopped here.
     */
    fun resetGiftShake() {
        giftShakeActive = false
        mHandler.removeMessages(MSG_GIFT_SHAKE_END)
        mHandler.removeMessages(MSG_GIFT_SHAKE_START)
        mHandler.removeMessages(MSG_GIFT_SHAKE_STEP)
        mHandler.removeMessages(MSG_GIFT_SHAKE_TICK)

        if (mGiftBtn != null && mGiftBtn?.drawable is SVGADrawable) {
            if (!Preferences.getBoolean("is_click_gift", false) && Preferences.getInt("show_shake_number", 0) < 3) {
                mHandler.sendEmptyMessageDelayed(MSG_GIFT_SHAKE_START, GIFT_SHAKE_DELAY_MS.toLong())
            }
        }
    }

    /**
     * Registers for each handled key and reads the one-shot room flags. Sign gift and red packet
     * are posted after 1000 ms, the bag-gift guide after 20000 ms, and a pending send-gift request
     * is consumed at once. The small-gift manager and PopManager listener are set up, and the task
     * red point is checked without a pop.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.HIDDEN_OPER_BOTTOM_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOW_OPER_BOTTOM_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ONKEY_BACK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RECEIVE_FREE_GIFT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FIRSTFRAME_DECODE_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEND_FIRST_ROBOTMSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_TASK_SHOW_FINISH_POP, this)
        LogUtils.d(TAG, "OperControlBottomVew.onAttachedToWindow")
        if (!LiveCommonData.isShowSignGift() && !LiveCommonData.isShowRedPacket()) {
            notNewUserAndSignEnter = true
        }
        if (LiveCommonData.isShowSignGift()) {
            mHandler.sendEmptyMessageDelayed(MSG_SIGN_DIALOG, 1000)
        }
        if (LiveCommonData.isShowRedPacket()) {
            mHandler.sendEmptyMessageDelayed(MSG_RED_PACKET, 1000)
        }
        // The flag is cleared before the broadcast, so attaching again does not reopen the gift
        // panel.
        if (LiveCommonData.isShowSendGift()) {
            LiveCommonData.setShowSendGift(false)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
        }
        mHandler.sendEmptyMessageDelayed(MSG_BAG_GIFT_GUIDE, 20000)
        smallGiftManager = SmallGiftManager()
        smallGiftManager?.register(mContext)
        // Each known status loads a different gift image for the small-gift button, with icon_rose
        // as the default drawable. Status 400 uses the manager's current gift and is skipped if
        // that gift is null. Any other status leaves the image unchanged.
        smallGiftManager?.setStatusListener(object : SmallGiftManager.OnStatusListener {
            override fun onStatusChanged(status: Int) {
                if (status == 100) {
                    val url = GiftUtils.getGiftImageUrl(827)
                    ImageUtils.requestImage(mSmallGift, url, R.drawable.icon_rose)
                } else if (status == 200) {
                    val url = GiftUtils.getGiftImageUrl(828)
                    ImageUtils.requestImage(mSmallGift, url, R.drawable.icon_rose)
                } else if (status == 300) {
                    val url = GiftUtils.getGiftImageUrl(2340)
                    ImageUtils.requestImage(mSmallGift, url, R.drawable.icon_rose)
                } else if (status == 400) {
                    val gift: GiftListResult.Gift? = smallGiftManager?.getSendGift()
                    if (gift != null) {
                        val url = GiftUtils.getGiftImageUrl(gift.id)
                        ImageUtils.requestImage(mSmallGift, url, R.drawable.icon_rose)
                    }
                } else if (status == 500) {
                    val url = GiftUtils.getGiftImageUrl(6)
                    ImageUtils.requestImage(mSmallGift, url, R.drawable.icon_rose)
                }
            }
        })
        // Maps pop types to anchors: types 1 and 4 attach to the gift button, 3 to the free-gift
        // icon and 5 to the task layout. Type 2 is shown without an anchor, and other types are
        // not shown by this listener.
        PopManager.getInstance().register(mContext, object : PopManager.OnPopUpListener {
            override fun onPopUp(popType: Int, controller: PopManager.PopController) {
                if (popType == 1) {
                    controller.showControl(mGiftBtn)
                } else if (popType == 2) {
                    controller.showControl(null)
                } else if (popType == 3) {
                    controller.showControl(mFreeGiftIcon)
                } else if (popType == 5) {
                    controller.showControl(mTaskBtnLayout)
                } else if (popType == 4) {
                    controller.showControl(mGiftBtn);
                }
            }
        })
        updateTaskPop(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every pending message and callback on mHandler, so countdowns,
        // guides and shake steps stop firing once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null)

        // Unregisters everything onAttachedToWindow set up. Because a new SmallGiftManager is made
        // on each attach, each detach releases exactly the one created by the preceding attach.
        CommandCenter.instance().unRegisterCommandMap(this)
        //解除注册外部通知消息
        DataChangeNotification.getInstance().removeObserver(this as OnDataChangeObserver)
        if (smallGiftManager != null) {
            smallGiftManager?.unregister()
        }
        PopManager.getInstance().unRegister()
        LogUtils.d(TAG, "OperControlBottomVew.onDetachedFromWindow")
    }

    /**
     * A current full-screen theme wins over the passed value. Otherwise only Black and LightWhite
     * change the look, and other values are ignored.
     */
    override fun onThemeChange(themeEnum: ThemeEnum) {
        val themeColor: ThemeColor = ThemeColor.getInstance()
        if (themeColor.getCurrentTheme() != ThemeEnum.FullScreen) {
            if (themeEnum == ThemeEnum.Black) {
                applyBlackTheme()
            } else if (themeEnum == ThemeEnum.LightWhite) {
                applyWhiteTheme()
            }
        } else {
            applyFullScreenTheme()
        }
    }

    /**
     * Light look: white message background, dark 20% text and the white variant of the volume bar.
     */
    private fun applyWhiteTheme() {
        mGameBtn?.setImageResource(R.drawable.game_btn_icon)
        mMessageBtn?.setBackgroundResource(R.drawable.msg_edit_white_bg)
        mMessageBtn?.setTextColor(context.getResources().getColor(R.color.color_black_20))
        voiceProgressBar?.progressDrawable = resources
            .getDrawable(R.drawable.layer_progress_voice_white_control)
    }

    /**
     * Dark look: regular message background, white 20% text and the regular volume bar.
     */
    private fun applyBlackTheme() {
        mGameBtn?.setImageResource(R.drawable.game_btn_icon)
        mMessageBtn?.setBackgroundResource(R.drawable.msg_edit_bg)
        mMessageBtn?.setTextColor(context.getResources().getColor(R.color.color_white_20))
        voiceProgressBar?.progressDrawable = resources
            .getDrawable(R.drawable.layer_progress_voice_control)
    }

    /**
     * 应用全屏模式下的主题样式
     */
    private fun applyFullScreenTheme() {
        // Same as the black look except for the full-screen message background and 50% white text.
        mGameBtn?.setImageResource(R.drawable.game_btn_icon)
        mMessageBtn?.setBackgroundResource(R.drawable.msg_edit_fullscreen_bg)
        mMessageBtn?.setTextColor(context.getResources().getColor(R.color.color_white_50))
        voiceProgressBar?.progressDrawable = resources
            .getDrawable(R.drawable.layer_progress_voice_control)
    }

    // 更新音量条
    fun updateVoiceProgress(volume: Int) {
        // Scales the volume to a 0 to 100 value. Example: volume 5 with a maximum of 15 gives 5 /
        // 15 × 100 = 33.33, truncated to 33. Each call restarts the 2000 ms reset, so the bar
        // clears 2 seconds after the last change.
        if (voiceProgressBar != null) {
            val percentValue = (volume.toFloat() / voiceMaxVolume * 100).toInt()
            voiceProgressBar?.progress = percentValue
            mHandler.removeMessages(MSG_VOICE_RESET)
            mHandler.sendEmptyMessageDelayed(MSG_VOICE_RESET, 2000)
        }
    }

    // 停止送礼按钮动画并清除任务按钮上的待执行任务
    fun release() {
        // Stops the SVGA playback and clears any view animation on the gift button. The task
        // layout's handler is null while the view is detached, so then nothing is removed. When
        // attached, the removal also covers the runnable updateTaskPop posts to queue pop type 5.
        if (mGiftBtn != null) {
            mGiftBtn?.stopAnimation()
            mGiftBtn?.clearAnimation()
        }
        if (mTaskBtnLayout != null) {
            mTaskBtnLayout?.handler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Shared values. The countdown table has one entry per box position: 300, 300, 600 and 600
     * seconds. The shake message codes start at 1000, clear of the instance codes. The shake
     * timings are a 15000 ms first delay, 7000 ms between plays and 20000 ms before END.
     */
    companion object {

        // 免费时间
        private var FREE_GIFT_COUNTDOWN_SECONDS = intArrayOf(300, 300, 600, 600)

        /**
         * Returns the shared array itself, not a copy.
         */
        fun getCountdownSeconds(): IntArray {
            return FREE_GIFT_COUNTDOWN_SECONDS
        }

        private val TAG: String = OperControlBottomVew::class.java.name

        private var GIFT_HINT_DELAY_MS: Int = 20000
        private var MSG_GIFT_SHAKE_START = 1000
        private var MSG_GIFT_SHAKE_STEP = 1001
        private var MSG_GIFT_SHAKE_TICK = 1002
        private var MSG_GIFT_SHAKE_END = 1003
        private var GIFT_SHAKE_DELAY_MS: Int = 15000  // 延迟15秒
        private var GIFT_SHAKE_INTERVAL_MS: Int = 7000

    }
}
