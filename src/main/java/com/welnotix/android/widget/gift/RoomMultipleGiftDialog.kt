/*
 * Bottom-sheet gift picker for a live room or an IM conversation. It works out the room kind,
 * picks recipients for that room's mode, lets the user choose a gift and a count, then sends it or
 * hands off to a combo, prop, red-packet or payment flow. roomType drives modeType through its
 * setter, and modeType decides in showAction where recipients come from. show() checks login,
 * shows the window, refreshes gift data and then reaches showAction directly or through the
 * gift-token check. Observers and command handlers registered in init stay until onDestory removes
 * them.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.welnotix.android.activity.mobile.room.PkModeChangeListener
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.gift.FeedGameLuckGiftDescView
import com.welnotix.android.activity.mobile.room.gift.GiftDialogDescView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.cloudapi.result.StageInfoStarWrap
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.BROADCAST_ACTIVITY
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.modules.live.RoomGiftType
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.Interpolator.GiftDescInterpolator
import com.welnotix.android.utils.OnCheckGiftRefreshListener
import com.welnotix.android.utils.OnComboListener
import com.welnotix.android.utils.OnMultipleCheckGiftSendListener
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.SendGiftBuilder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.utils.SINGLE_MODE
import com.welnotix.android.utils.FUNNY_MODE
import com.welnotix.android.utils.MULTIPLE_MODE
import com.welnotix.android.utils.PK_MODE
import com.welnotix.android.utils.INTERACT_MODE
import com.welnotix.android.utils.PARTY_MODE
import com.welnotix.android.utils.FEED_GAME_GIFT_CATE_NAME
import com.welnotix.android.utils.checkGiftToken
import com.welnotix.android.utils.requestLuckyGiftCritInfo
import com.welnotix.android.utils.requestRedPacketGiftList
import com.welnotix.android.utils.saveRecentSendGift
import com.welnotix.android.utils.isRedPacketGift
import com.welnotix.android.utils.sendMultipleRoomGift
import com.welnotix.android.utils.toPropAction
import com.welnotix.android.utils.checkMultipleCanSendGift
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.crash.CrashHelper
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.guide.LuckGiftGuideManager
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.utils.report.GIFT_DIALOG
import com.welnotix.android.utils.report.GIFT_DIALOG_REFRESH_SOCKET
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.common.H5JsActivityComWindow
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.StrandSingleButDialog
import com.welnotix.android.widget.popwindow.LotteryPopWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.json.JSONObject

/**
 * 描述：房间礼物弹窗
 */
@NBSInstrumented
class RoomMultipleGiftDialog(context: Context) : BaseDialog(context, R.layout.room_multiple_gift_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM), OnDataChangeObserver, PkModeChangeListener {
    /**
     * Set as the tag on every Retrofit request here, so onDestory can pass it to
     * RetrofitManager.unregister.
     */
    val TAG = RoomMultipleGiftDialog::class.java.simpleName
    /**
     * Room kind that decides modeType. Each assignment reruns resetModeWithRoomType, so modeType
     * is overwritten with roomType.mode even when the value is unchanged.
     */
    var roomType = RoomGiftType.NONE//房间类型
        get() = field
        set(value) {
            // Inside an IM conversation the value passed in is ignored and SINGLE_ROOM is stored
            // instead.
            field = if (showActivityType == IMCONVERSION_ACTIVITY) {
                RoomGiftType.SINGLE_ROOM
            } else {
                value
            }
            resetModeWithRoomType()
        }
    /**
     * Gift ids that sendGift refuses while showActivityType is IMCONVERSION_ACTIVITY. The list is
     * read once, when the dialog is built.
     */
    var imDisableGiftList: List<Long> = PropertiesUtils.getImDisableGiftList()
    /**
     * Host screen of the dialog. Setting it pushes the value to the pager and the recipient view,
     * then reruns checkRoomType, which may reset roomType and so modeType.
     */
    var showActivityType = BROADCAST_ACTIVITY
        get() = field
        set(value) {
            field = value
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.setShowActivityType(value)
            findViewById<RoomSendGiftUserView>(R.id.layoutSendUser)?.showActivityType = value
            checkRoomType()
            // Only the IM case forces both gift menus to rebuild. Other values rely on
            // checkRoomType calling update() when the room type changes.
            if (value == IMCONVERSION_ACTIVITY) {
                findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.mainMenuView?.update()
                findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.rightMenuView?.update()
            }
        }
    var onSendRedPacketListener: GiftUtils.OnSendRedPacketListener? = null
    /**
     * Current recipient mode. It comes from roomType.mode or is passed to bindGiftUserAndMode, and
     * showAction reads it to choose the recipient source.
     */
    var modeType = SINGLE_MODE//礼物模式
        get() = field
    /**
     * Holds at most one user, because setTempGiftUser clears it before adding. When it is
     * non-empty, showAction binds it in SINGLE_MODE instead of loading the mode's normal list,
     * except in FUNNY_MODE.
     */
    private val mTempSendUsers = arrayListOf<GiftUserInterface>()//临时用户，需要动态添加用户时添加到列表
    /**
     * Recipients for the funny-room target picker. The picker callback, setFunnyGiftDialogTheme
     * and setInfoWithGift refill it, and it is bound in FUNNY_MODE.
     */
    val giftTargetUsrList: MutableList<GiftUserInterface> = arrayListOf()//送礼目标用户

    /**
     * True from show() until showAction reaches its end. While it is true, sendGift stops with a
     * toast instead of sending; dismiss also clears it.
     */
    var isDoShowAction = false//是否正在执行显示
    var sendGiftCompleteListener: SendGiftCompleteListener? = null
    /**
     * Records that show added the PK global-layout listener, so dismiss removes it only once.
     */
    private var hasObserve = false//是否注册了布局监听
    @JvmField
    var mSelectedGift: GiftListResult.Gift? = null
    /**
     * Set by openBagMenu and cleared by setTabAndGift. When true, show leaves an open menu open
     * and skips the default first-page selection.
     */
    var keepMenuOpenWhenShow = false//显示时保持菜单打开

    /**
     * Both animations are built in initDescAnimation, which init calls before any path can start
     * them.
     */
    lateinit var descAnimationDown: TranslateAnimation
    lateinit var descAnimationUp: TranslateAnimation
    /**
     * True from the start of the up half until the down half ends.
     */
    var isDescAnimationRunning = false
    var selectStarWithOutHost = false

    var comBoListener: OnComboListener? = null
    /**
     * Reused across gift selections. A new one is built only when none exists or its count is back
     * to 0.
     */
    private var mSendRedPacketDialog: SendRedPacketDialog? = null

    /**
     * When true, show reselects the first page and clears recipient selection even if a gift is
     * still selected, unless keepMenuOpenWhenShow is set.
     */
    var isShowReset = false

    /**
     * Built lazily by showGiftDescHelpWindow and then reused; onDestory releases its WebView.
     */
    private var mActivityH5Windows: H5JsActivityComWindow? = null
    val LOVEGIFT_TABNAME: String = "推荐"

    init {
        window?.setWindowAnimations(R.style.AnimationDialog)
        // No dim behind the sheet. FLAG_NOT_FOCUSABLE keeps key input focus with the window below.
        window?.attributes?.dimAmount = 0f
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        this.setCancelable(true)
        // Subscribes this dialog to DataChangeNotification keys. These subscriptions outlive
        // dismiss and are removed only in onDestory.
        initNotification()
        // Each time the window appears, the screen view is reported and the combo button is
        // hidden.
        setOnShowListener {
            SensorsUtils.reportAppViewScreen("Atc022")
            comBoListener?.showCombo(false)
        }

        // rootLayout fills the screen, so a tap outside the gift board closes the dialog.
        findViewById<RelativeLayout>(R.id.rootLayout).setOnClickListener { dismiss() }
        // CommandMapBuilder is given the names of the two methods below for
        // REQUEST_USER_INFO_SUCCESS and LOGIN_FINISHED.
        CommandMapBuilder.from(this).build(CommandID.REQUEST_USER_INFO_SUCCESS, this::onRequestUserInfoSuccess.name).build(CommandID.LOGIN_FINISHED, this::onLoginFinish.name).register()
        // When recipients change, the bottom bar and the recipient summary are rebound with the
        // new user count.
        findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).onGiftuserChangedListener = object : RoomSendGiftUserView.OnMultipleGiftUserChecked {
            override fun onUserChanged(users: List<GiftUserInterface>) {
                findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom)?.bindGift(mSelectedGift, users.toMutableList())
                findViewById<RoomSendGiftUserView>(R.id.layoutSendUser)?.bindSelectGift(mSelectedGift, findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).giftCount, users.size)
                // Only the first user is compared with the star id. This branch hides the love-exp
                // strip and never shows it again.
                if (users.size > 0 && users[0]?.giftUserId != LiveCommonData.getStarId()) {
                    findViewById<GiftLoveExpView>(R.id.loveExp).visibility = View.GONE
                }
            }
        }

        // The funny-room target picker replaces giftTargetUsrList as a whole and rebinds it in
        // FUNNY_MODE.
        findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).callback = object : SelectSendGiftTargetView.Callback {
            override fun bindUser(giftUserList: MutableList<GiftUserInterface>) {
                giftTargetUsrList.clear()
                giftTargetUsrList.addAll(giftUserList)
                bindGiftUserAndMode(giftTargetUsrList, FUNNY_MODE)
            }

        }

        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).onGiftCountChangedListener = object : RoomGiftMultipleBottomView.OnGiftCountChangedListener {
            override fun onGiftCountChanged(giftCount: Long) {
                findViewById<RoomSendGiftUserView>(R.id.layoutSendUser)?.bindSelectGift(mSelectedGift, giftCount, findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser(mSelectedGift).size)
                // The exp preview is (extraExpvalue + coinPrice / 10) × count. For example,
                // extraExpvalue 5, coinPrice 100 and count 3 give (5 + 10) × 3 = 45. With no gift,
                // or gift id 2040, it shows 0.
                if (mSelectedGift == null) {
                    findViewById<GiftLoveExpView>(R.id.loveExp).bindGiftExp(0)
                } else {
                    if (mSelectedGift!!.id == 2040L) {
                        findViewById<GiftLoveExpView>(R.id.loveExp).bindGiftExp(0)
                    } else {
                        findViewById<GiftLoveExpView>(R.id.loveExp).bindGiftExp((mSelectedGift!!.extraExpvalue + mSelectedGift!!.getCoinPrice() / 10) * giftCount)
                    }
                }
            }

            // The send button goes through clickSendGift, which checks balance and bag count
            // before anything is sent.
            override fun onSendGiftClick() {
                clickSendGift()
            }
        }

        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).giftSelectListener = object : GiftMenuViewPager.OnGiftSelectListener {
            // Pager selection and unselection feed the same state as setSelectGift and
            // setUnSelectGift. Passing false avoids telling the pager about an unselect it
            // reported itself.
            override fun onGiftSelect(selectGift: GiftListResult.Gift) {
                setSelectGift(selectGift)
            }

            override fun onGiftUnSelect() {
                setUnSelectGift(false)
            }
        }
        // Builds rightMenuView once up front. checkRoomType then rebuilds the main menu only if
        // the room type changes.
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).rightMenuView.update()
        checkRoomType()
        // Must run before any code starts descAnimationUp or descAnimationDown, since both are
        // lateinit.
        initDescAnimation()
        // The help button on the lucky board opens the configured page in the H5 popup and closes
        // this dialog.
        findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard).helpClickListener = object : GiftLuckyDescBoard.OnHelpClickListener {
            override fun onHelpClick() {
                //打开h5礼物介绍
                showGiftDescHelpWindow(PropertiesUtils.getAct2339().fortune_cat)
                this@RoomMultipleGiftDialog.dismiss()
            }
        }
        // Registers for the PK mode changes handled in onPkModeChange.
        RoomPkRouter.addPkChangeListener(this)
    }

    override fun onPkModeChange(pkMode: Int) {
        // Rebuilds the main gift menu on every PK mode change, except while RoomPkRouter reports a
        // double PK.
        if (!RoomPkRouter.isInDoublePk()) {
            update()
        }
    }

    fun resetSize() {
        // Clamps the pager height in pixels: above 320dp it becomes 327dp, below 287dp it becomes
        // 287dp, and anything between stays. For example, 340dp becomes 327dp, 300dp is unchanged
        // and 250dp becomes 287dp. The layout params are reassigned only when a clamp applies.
        val layoutParams = findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).layoutParams
        LogUtils.d(TAG, "原高度：${DisplayUtils.px2dp(layoutParams.height)} 屏幕密度：${DisplayUtils.density}")
        if (layoutParams.height > DisplayUtils.dp2px(320)) {
            layoutParams.height = DisplayUtils.dp2px(327)
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).layoutParams = layoutParams
        } else if (layoutParams.height < DisplayUtils.dp2px(287)) {
            layoutParams.height = DisplayUtils.dp2px(287)
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).layoutParams = layoutParams
        }
        LogUtils.d(TAG, "当前高度：${DisplayUtils.px2dp(layoutParams.height)} 屏幕密度：${DisplayUtils.density}")
    }

    fun initDescAnimation() {
        // A bounce for layoutDesc: 400 ms up by 20dp, then 400 ms back down with
        // GiftDescInterpolator. Adding 0.0f turns the Int pixel value into the Float that
        // TranslateAnimation takes.
        descAnimationUp = TranslateAnimation(0f, 0f, 0f, -(DisplayUtils.dp2px(20) + 0.0f))
        descAnimationDown = TranslateAnimation(0f, 0f, -(DisplayUtils.dp2px(20) + 0.0f), 0f)
        descAnimationUp.duration = 400
        descAnimationDown.duration = 400
        descAnimationDown.interpolator = GiftDescInterpolator()
        descAnimationUp.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                isDescAnimationRunning = true
            }

            // The up half starts the down half when it ends, so callers start only
            // descAnimationUp. The running flag stays true across both halves.
            override fun onAnimationEnd(p0: Animation?) {
                val layout = findViewById<GiftDialogDescView>(R.id.layoutDesc)
                layout?.startAnimation(descAnimationDown)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        descAnimationDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(p0: Animation?) {
                isDescAnimationRunning = false
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
    }

    fun checkRoomType() {
        // Works out roomType from the host screen and LiveCommonData's extension type, then
        // rebuilds the main menu only if the value changed. The IM conversation case wins over all
        // others, and unknown extension types fall back to SINGLE_ROOM.
        val oldTyp = roomType
        // The picker's user list is cleared on every check, before the new type is known.
        findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).giftUserList.clear()
        if (showActivityType == IMCONVERSION_ACTIVITY) {
            roomType = RoomGiftType.SINGLE_ROOM
        } else if (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            // A stage room is first taken as INTERACT_ROOM. The async room info then sets
            // STAGE_ROOM when type is 0 and keeps INTERACT_ROOM otherwise. That later assignment
            // resets modeType through the setter but does not call update(), and a failed request
            // keeps INTERACT_ROOM.
            roomType = RoomGiftType.INTERACT_ROOM
            getStageRoomInfo(object : RequestCallback<StageRoomInfoResult> {
                override fun onRequestSuccess(result: StageRoomInfoResult?) {
                    if (result != null) {
                        roomType = if (result.type == 0) {
                            RoomGiftType.STAGE_ROOM
                        } else {
                            RoomGiftType.INTERACT_ROOM
                        }
                    }
                }

                override fun onRequestFailure(result: StageRoomInfoResult?) {
                }
            })
        } else if (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
            roomType = RoomGiftType.PK_ROOM
        } else if (LiveCommonData.getExtensionType() == LiveCommonData.PARTY_ROOM_TYPE) {
            roomType = RoomGiftType.PARTY_ROOM
        } else if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
            roomType = RoomGiftType.FUNNY_ROOM
        } else {
            roomType = RoomGiftType.SINGLE_ROOM
        }
        // Lucky-crit rooms refresh crit info on every check, whatever the room type.
        if (LiveCommonData.isLuckCritGiftRoom()){
            requestLuckyGiftCritInfo()
        }
        // oldTyp is compared with the type chosen synchronously. A later change made by the stage
        // callback does not take part in this comparison.
        if (oldTyp != roomType) {
            update()
        }
    }

    /**
     * 登录成功
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        // After a successful login the gift list is reloaded without a new token request. The
        // isAlreadyLogin check also drops success results that left no user logged in.
        if (result.resultCode == ResultCode.SUCCESS && UserUtils.isAlreadyLogin) {
            requestGiftInfo(false)
        }
    }

    fun onRequestUserInfoSuccess() {
        // Ignored while hidden. When visible it refreshes the coin balance, and it runs the
        // first-pay check only for a logged-in user.
        if (!isShowing) return
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).updateUserCoin()
        if (UserUtils.isAlreadyLogin) {
            findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).checkFirstPay()
        }
    }

    /**
     * 据模式类型绑定不同的礼物用户列表
     */
    internal fun bindGiftUserAndMode(users: MutableList<GiftUserInterface>, modeType: Int) {
        // Order matters. Both mode fields are set first so bindGiftUser sees the new mode. The
        // bottom bar is then rebound with the users the recipient view resolves for the current
        // gift, which can differ from the list passed in.
        this.modeType = modeType
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).modeType = modeType
        val layoutSendUser = findViewById<RoomSendGiftUserView>(R.id.layoutSendUser)
        layoutSendUser.bindGiftUser(users, modeType)
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom)?.bindGift(mSelectedGift, findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser(mSelectedGift))
    }

    private fun defaultSelectFirstPage(){
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.defaultSelectFirstPage()
    }

    override fun show() {
        // A failed login check returns before the window shows, so none of the refresh below runs.
        if (!UserUtils.checkLogin()) {
            return
        }
        super.show()
        // The flag goes up only after super.show and blocks sendGift until showAction clears it.
        isDoShowAction = true
        // Balance and bag contents are requested on every show; their results come back as
        // commands and notifications.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
        // The red-packet gift list is fetched only while GiftUtils still holds null for it.
        if (GiftUtils.getRedPacketGiftList() == null) {
            requestRedPacketGiftList()
        }
        // With the menu closed, the right-menu selection is dropped. With it open, it is closed
        // unless keepMenuOpenWhenShow asks to keep it.
        if (findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.isMenuOpen == false) {
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).rightMenuView.setUnSelectGift()
        }
        if (findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.isMenuOpen == true && !keepMenuOpenWhenShow) {
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.closeMenu(false)
        }
        // A fresh default selection happens when isShowReset is set or the main menu has no
        // selected gift, unless the menu is being kept open. Posting lets the pager finish its
        // pending layout first, and all recipients are unselected.
        if (!keepMenuOpenWhenShow && (isShowReset || findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.mainMenuView?.mSelectedGift == null)) {
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.post { defaultSelectFirstPage() }
            findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).allSelect(false, false)
        }
        findViewById<GiftLoveExpView>(R.id.loveExp).refreshRoom()

        // A changed token reloads the list with a RoomMultipleGiftDialogTokenCallback and does not
        // call showAction here. The same token, a failed fetch or no stored token go straight to
        // showAction, so recipient binding may happen after show returns.
        checkGiftToken(TAG, object : OnCheckGiftRefreshListener {
            override fun onTokenDifferent(different: Boolean) {
                if (different) {
                    requestGiftInfo(false, RoomMultipleGiftDialogTokenCallback(this@RoomMultipleGiftDialog), false)
                } else {
                    showAction()
                }
            }

            override fun onGetTokenFailed() {
                showAction()
            }

            override fun onOldTokenNull() {
                showAction()
            }

        })

        // Bottom padding scales with the nav bar: 3× when virtual keys show, otherwise 2.2×
        // truncated. A 48px bar gives 144px or 105px. The lottery check is then posted on the
        // bottom bar with a 1000 ms delay.
        val bottomPadding = if (DisplayUtils.showVirtulKeys) DisplayUtils.navBarHeight * 3 else (DisplayUtils.navBarHeight * 2.2).toInt()
        findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).setPadding(findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).getPaddingLeft(),
                0, findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).getPaddingRight(), bottomPadding)
        /** 判断是否显示抽奖弹窗  */
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom)?.postDelayed({ LotteryPopWindow.checkShowType(findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).findViewById(R.id.layoutPay)) }, 1000)
        // Funny rooms use the target picker. A host temp user is preselected alone; otherwise
        // setFunnyGiftDialogTheme loads the targets. Other rooms use the rounded board with the
        // star and love header instead of the picker.
        if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
            if (mTempSendUsers.size > 0) {
                if (mTempSendUsers[0]?.isHost!!) {
                    setInfoWithGift(mTempSendUsers[0]!!)
                } else {
                    setFunnyGiftDialogTheme()
                }
            } else {
                setFunnyGiftDialogTheme()
            }
            findViewById<ImageView>(R.id.line).gone()
        } else {
            setGiftBoardBg(false)
            findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).gone()
            findViewById<LinearLayout>(R.id.info).gone()
            findViewById<RelativeLayout>(R.id.layStarLove).show()
            findViewById<ConstraintLayout>(R.id.layoutGiftTop).show()
            findViewById<ImageView>(R.id.line).show()
        }
        decorView = window?.decorView
        // The layout listener is added only in the PK kinds listed here, and hasObserve lets
        // dismiss remove it.
        if (RoomPkRouter.isInDoublePk() || RoomPkRouter.isInThreePk() || RoomPkRouter.isInFrouPk() || RoomPkRouter.isInPunishPk() || RoomPkRouter.isInRacePk()) {
            decorView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
            hasObserve = true
        }
    }

    private fun resetModeWithRoomType() {
        // Discards any mode set earlier by bindGiftUserAndMode and takes the one tied to the
        // current roomType.
        modeType = roomType.mode
    }

    private fun reportDebug() {
        // Diagnostics only. In a stage room, a temp user whose id equals the room id is logged
        // with a stack trace and posted as a caught exception. Nothing is thrown, and the user is
        // still bound later.
        if (LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE && mTempSendUsers.size > 0) {
            if (mTempSendUsers[0]?.giftUserId == LiveCommonData.getRoomId()) {
                val e = java.lang.Exception("礼物弹窗显示了舞台房的房间对象：${mTempSendUsers[0]?.giftUserNickName}   ${mTempSendUsers[0]?.giftUserId}")
                LogUtils.d(ROOMTAG, Log.getStackTraceString(e))
                CrashHelper.postCatchedException(e)
            }
        }
    }

    private fun showLuckGiftGuide() {
        // The main menu decides whether the guide is due and passes back the anchor view.
        // scanForActivity must find an Activity from this context, or the !! throws.
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.mainMenuView?.showLuckGiftGuide {
            LuckGiftGuideManager.stepListener = RoomMultipleGiftDialogLuckGuideListener(this)
            LuckGiftGuideManager.showGuildOneStep(ActivityManager.scanForActivity(context)!!, it, findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard) as View, findViewById
            <RelativeLayout>(R.id.rootLayout) as ViewGroup)
        }
    }

    /**
     * Binds recipients for the current mode and refreshes lucky-gift state; it is called from
     * show, directly or after the token check. It clears isDoShowAction at its end, while the PK,
     * stage and party loads it starts finish later.
     */
    internal fun showAction() {
        //存在幸运武林Tab时刷新暴击信息
        if (findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.findTabIndexByName("幸运武林") != -1) {
            // Crit info is refreshed only when the main menu has that tab. Success redraws the tab
            // and, if a gift is selected, rebinds its description.
            requestLuckyGiftCritInfo(object : RequestCallback<LuckyCritInfoResult> {
                override fun onRequestSuccess(result: LuckyCritInfoResult?) {
                    findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.notifyPageTab("幸运武林")
                    if (mSelectedGift != null) {
                        bindGiftDesc(mSelectedGift!!)
                    }
                }

                override fun onRequestFailure(result: LuckyCritInfoResult?) {
                }
            })
        }
        showLuckGiftGuide()

        reportDebug()

        // A temp user overrides the mode's list and switches modeType to SINGLE_MODE. The
        // exception is FUNNY_MODE, where setFunnyGiftDialogTheme or setInfoWithGift already placed
        // temp users in giftTargetUsrList.
        if (mTempSendUsers.size > 0 && modeType != FUNNY_MODE) {
            bindGiftUserAndMode(mTempSendUsers, SINGLE_MODE)
        } else {
            // Without a temp user, the mode is first reset from roomType, so a mode left from the
            // previous show does not carry over.
            resetModeWithRoomType()
            if (modeType == SINGLE_MODE) {
                // Single mode has one recipient, built from the star's id, name and picture in
                // LiveCommonData.
                val users = arrayListOf<GiftUserInterface>(GiftUserInfo().apply {
                    this.userId = LiveCommonData.getStarId()
                    this.nickName = LiveCommonData.getStarName()
                    this.picUrl = LiveCommonData.getStarPic()
                })
                bindGiftUserAndMode(users, modeType)
            } else if (modeType == MULTIPLE_MODE) {
                getStageUserGiftList(null)
            } else if (modeType == PK_MODE) {
                // PK mode fetches the PK room members. A failure leaves the previously bound
                // recipients in place.
                RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                        .getPkRoomInfo(LiveCommonData.getRoomId()).setTag(TAG).setClass(StageRoomInfoResult::class.java)
                        .enqueue(object : RequestCallback<StageRoomInfoResult> {
                            override fun onRequestSuccess(result: StageRoomInfoResult?) {
                                if (result != null) {
                                    // The shared multi-room star list is seeded only when empty,
                                    // so an existing list is kept.
                                    if (LiveCommonData.getMultiRoomStars().isNullOrEmpty()) {
                                        val multiStars = ArrayList<StageStar>()
                                        result.members?.forEach {
                                            multiStars.add(StageStar(it.uid.toString(), it.nickName
                                                    ?: "", it.picUrl ?: "", it.score))
                                        }
                                        LiveCommonData.setMultiRoomStars(multiStars)
                                    }
                                    // Members are sorted with the index comparator, and the first
                                    // one after sorting is dropped. A single member is not sorted
                                    // but is still removed, which binds an empty list.
                                    if (result.members.size > 1) {
                                        result.members.sortWith(RoomMultipleGiftDialogMemberIndexComparator<StageRoomInfoResult.MembersBean>())
                                    }
                                    if (result.members.size > 0) {
                                        result.members.removeAt(0)
                                    }
                                    bindGiftUserAndMode(result.members.toMutableList<GiftUserInterface>(), modeType)
                                }
                            }

                            override fun onRequestFailure(result: StageRoomInfoResult?) {
                            }

                        })
            } else if (modeType == INTERACT_MODE) {
                // Interact mode loads stage users only in INTERACT_ROOM; in other room types
                // nothing is bound here.
                if (roomType == RoomGiftType.INTERACT_ROOM) {
                    getStageUserGiftList(null)
                }
            } else if (modeType == PARTY_MODE) {
                // Party mode binds the multiplayer users. It then preselects the temp user's index
                // if that user is among them, or the only user when there is exactly one. If
                // multiplayerService is null, nothing is bound.
                RouterServiceManager.multiplayerService?.getMultiplayerUsers {
                    bindGiftUserAndMode(it, modeType)
                    if (mTempSendUsers.size > 0) {
                        val indexOf = it.indexOf(mTempSendUsers[0]!!)
                        if (indexOf >= 0) {
                            findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).selectUser(indexOf)
                        }
                    } else {
                        if (it.size == 1) {
                            findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).selectUser(0)
                        }
                    }
                }
            } else if (modeType == FUNNY_MODE) {
                // Funny mode binds whatever giftTargetUsrList holds at this moment.
                bindGiftUserAndMode(giftTargetUsrList, modeType)
            }
        }
        isDoShowAction = false

    }

    private fun getStageUserGiftList(callBack: RequestCallback<StageGiftUserResult>?) {
        // Loads stage recipients with a retry count of 3. The dialog and the optional extra
        // callback are handed to RoomMultipleGiftDialogStageUserGiftCallback.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .getStageUserGift(LiveCommonData.getRoomId())
                .setTag(TAG)
                .retry(3)
                .setClass(StageGiftUserResult::class.java)
                .enqueue(RoomMultipleGiftDialogStageUserGiftCallback(callBack, this))
    }

    private fun getStageRoomInfo(callBack: RequestCallback<StageRoomInfoResult>) {
        // Used by checkRoomType to learn whether the stage room's type is 0.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getRoomInfo(LiveCommonData.getRoomId())
                .setTag(TAG)
                .setClass(StageRoomInfoResult::class.java)
                .enqueue(callBack)
    }

    private fun inteRectRoomInit() {
        // Loads stage stars, stores them in LiveCommonData and binds them in the current mode.
        // Failures and null items are ignored.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .getStageStarInfo(LiveCommonData.getRoomId().toString())
                .setTag(TAG)
                .enqueue(object : RequestCallback<StageInfoStarWrap> {
                    override fun onRequestSuccess(result: StageInfoStarWrap?) {
                        result?.items?.let { it ->
                            LiveCommonData.setMembersBeans(it.toList())
                            bindGiftUserAndMode(it.toMutableList<GiftUserInterface>(), modeType)
                        }
                    }

                    override fun onRequestFailure(result: StageInfoStarWrap?) {
                    }

                })
    }

    override fun dismiss() {
        // Undoes per-show state. It removes the PK layout listener, clears the show flag and
        // headline grab, closes the lucky board and the guide, and tells observers the dialog
        // closed and love exp should refresh. It also drops messages on the bottom bar's handler
        // and cancels the lottery popup; observers from init stay registered.
        super.dismiss()
        if (hasObserve) {
            decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            hasObserve = false
        }
        isDoShowAction = false
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).isGrabHeadLine = false
        findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard).dismiss()
        LuckGiftGuideManager.onDestory()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOMGIFT_DISMISS)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_UPDATE_LOVE_EXP)
        resetData()
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom)?.handler?.removeCallbacksAndMessages(null)
        LotteryPopWindow.cancel()
    }

    /**
     * Captured at construction and recaptured in show. dismiss removes the listener through this
     * same view's tree observer.
     */
    private var decorView: View? = window?.decorView
    /**
     * On each global layout where the content area has a height, ISSUE_ROOMGIFT_SHOW is broadcast
     * with rlContent's pixel height. A 0 height during early layout is skipped.
     */
    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        if (findViewById<RelativeLayout>(R.id.rlContent).height > 0) {
            Log.d("RoomControllerView", "LayoutGiftBoard: ${findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).height}｜rlContent：${findViewById<RelativeLayout>(R.id.rlContent).height}")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOMGIFT_SHOW, findViewById<RelativeLayout>(R.id.rlContent).height)
        }
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        // Keys that are registered but not listed fall into the empty else branch.
        when (issue) {
            // A pay dialog, a hybrid window or an explicit request closes the dialog, but only
            // while it is showing.
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, IssueKey.ISSUE_OPEN_HIBRID_WINDOW, IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG -> {
                if (isShowing) {
                    dismiss()
                }
            }
            IssueKey.ISSUE_GIFT_REFRESH -> {
                // Every refresh push is logged with the selected gift and the cached token. A
                // String equal to the cached token means the list is current, so nothing reloads.
                // Any other payload, or none, reloads with a token request, and only while the
                // dialog is showing.
                if (o != null) {
                    val param = EventParam()
                    param.event = GIFT_DIALOG
                    param.event_type = GIFT_DIALOG_REFRESH_SOCKET
                    param.content = StringBuilder().append("selectGift:").append(mSelectedGift?.id).append("    ").append(mSelectedGift?.tabName).append("    ").append(mSelectedGift?.name).append("  o=").append(o).append("  giftToken=").append(UserCache.giftToken?.token).toString()
                    MemeReporter.instance.i(param)
                    if (o is String && o == UserCache.giftToken?.token) {
                        return
                    }
                }
                if (isShowing) {
                    requestGiftInfo(true)
                }
            }
            IssueKey.ISSUE_SEND_RED_PACKET -> {
                // sendRedPacket enforces the minimum count and always resets the setup dialog's
                // count afterwards.
                sendRedPacket()
            }
            IssueKey.ISSUE_BAG_GIFT_NOTENOUGH -> {
                // An exhausted bag gift is unselected, and the pager is told as well.
                setUnSelectGift()
            }
            IssueKey.SEND_GIFT_COMPLETED -> {
                saveRecentSendGift()
            }
            IssueKey.USER_UPGRADE -> {
                // Level-ups reload with a token request but keep the current selection, since
                // unselect is false.
                requestGiftInfo(true, null, false)
            }
            IssueKey.ISSUE_LUCKY_GIFT_PKMODE_CHANGE -> {//PK模式变化时刷新礼物页
                update()
            }
            IssueKey.ISSUE_REFRESH_NEWUSERGIFTDIALOG -> {
                if (o != null && o is Boolean) {
                    // The menu is rebuilt only when the new-user flag differs from the main menu's
                    // current mode.
                    if (findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager)?.mainMenuView?.isNewUserMode != o) {
                        update()
                    }
                }
            }
            IssueKey.ISSUE_LUCK_GIFT_CRIT_PROGRESS -> {
                // The crit progress item is stored in DevicesCache by gift id. Then that gift's
                // cell on the tab is redrawn and the selected gift's description rebound. If the
                // cache or its map is null, only the store is skipped.
                if (o != null && o is LuckyCritInfoResult.ItemsBean) {
                    DevicesCache.luckGiftItemProgress.also {
                        it?.data?.put(o.gift_id, o)
                    }
                    val gift = findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.findGiftFromPageMap("幸运武林", o.gift_id)
                    findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.notifyGift("幸运武林", gift)

                    //刷新选中礼物的描述
                    if (mSelectedGift != null) {
                        bindGiftDesc(mSelectedGift!!)
                    }
                }
            }
            IssueKey.ISSUE_PK_MODE_NOTIFY -> {
                update()
            }
            IssueKey.ISSUE_DIALOG_DISMISS -> {
                dismiss()
            }
            IssueKey.ISSUE_REWARD_AFTER_ONCE -> {
                if (o != null && o is JSONObject) {//系统单次付费限制
                    // Shown at most once a day per type: when the preference for this type equals
                    // today, the handler returns. The handler only reads that key.
                    val type = o.getInt("type")
                    if (Preferences.getString("REWARD_AFTER_LIMIT_ONCE" + type, "") == TimeUtils.getToday()) {//每天只弹一次
                        return
                    }
                    val rewardLimitDialog = RewardLimitDialog(context)
                    rewardLimitDialog.content = o.getString("content")
                    rewardLimitDialog.roleType = type
                    rewardLimitDialog.setDialogInfo(35005)

                    rewardLimitDialog.show()
                }
            }
            IssueKey.ISSUE_REWARD_AFTER_DAY -> {
                if (o != null && o is JSONObject) {//系统每天付费限制
                    // Same as the single-payment case, using the daily-limit preference key and
                    // dialog info 35006.
                    val type = o.getInt("type")
                    if (Preferences.getString("REWARD_AFTER_LIMIT_DAILY" + type, "") == TimeUtils.getToday()) {//每天只弹一次
                        return
                    }
                    val rewardLimitDialog = RewardLimitDialog(context)
                    rewardLimitDialog.content = o.getString("content")
                    rewardLimitDialog.roleType = type
                    rewardLimitDialog.setDialogInfo(35006)

                    rewardLimitDialog.show()
                }
            }
            else -> {
            }
        }
    }

    fun onDestory() {
        // Final teardown, separate from dismiss. It releases the help WebView, tears down child
        // views, drops tagged requests, and removes this dialog from CommandCenter and
        // DataChangeNotification.
        mActivityH5Windows?.releaseWebView()
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom)?.onDestory()
        RetrofitManager.unregister(TAG)
        CommandCenter.instance().unRegisterCommandMap(this)
        DataChangeNotification.getInstance().removeObserver(this)
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).onDestory()
    }

    fun openBagMenu(giftId: Long) {
        // The menu is opened with giftId preselected on rightMenuView. The keep-open flag stops
        // the next show from closing it or resetting the selection.
        keepMenuOpenWhenShow = true
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).openMenu(false)
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).rightMenuView.selectGiftId = giftId
    }

    fun setTabAndGift(gift: GiftListResult.Gift?, chooseDefault: Boolean = true) {
        // Clears the keep-open flag, opens the menu and forwards the gift and chooseDefault to the
        // main menu.
        keepMenuOpenWhenShow = false
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).openMenu(false)
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.setTabAndGift(gift, chooseDefault)
    }


    /**
     * 设置临时送礼用户
     */
    fun setTempGiftUser(user: GiftUserInterface) {
        // Replaces any temp user with this one and applies the funny-room or normal layout right
        // away; showAction binds the user later.
        clearTempGiftUser()
        mTempSendUsers.add(user)

        // In a funny room, a host becomes the only checked target. Anyone else goes through
        // setFunnyGiftDialogTheme, which copies the temp users into the targets.
        if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
            if (user.isHost) {
                setInfoWithGift(user)
            } else {
                setFunnyGiftDialogTheme()
            }
            findViewById<ImageView>(R.id.line).gone()
        } else {
            setGiftBoardBg(false)
            findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).gone()
            findViewById<LinearLayout>(R.id.info).gone()
            findViewById<RelativeLayout>(R.id.layStarLove).show()
            findViewById<ConstraintLayout>(R.id.layoutGiftTop).show()
            findViewById<ImageView>(R.id.line).show()
        }
    }

    fun clearTempGiftUser() {
        mTempSendUsers.clear()
    }

    fun resetData() {
        // Only clears selectStarWithOutHost; dismiss calls it on every close.
        selectStarWithOutHost = false
    }

    fun requestGiftInfo(requestGiftToken: Boolean = true, callBack: RequestCallback<RoomGiftListResult>? = null, unselect: Boolean = true) {
        // Delegates to the main menu. The defaults request a new token and unselect the current
        // gift.
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.requestGiftInfo(requestGiftToken, callBack, unselect)
    }

    private fun update() {
        // Rebuilds only the main menu, not rightMenuView.
        findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).mainMenuView.update()
    }

    fun setSelectGift(selectGift: GiftListResult.Gift) {
        // Stores the gift and shows its description, except in IM where both description views are
        // hidden. It then rebinds the bottom bar and recipient summary with the recipients valid
        // for this gift.
        this.mSelectedGift = selectGift
        if (showActivityType == IMCONVERSION_ACTIVITY) {
            findViewById<GiftDialogDescView>(R.id.layoutDesc)?.visibility = View.GONE
            findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard)?.visibility = View.GONE
        } else {
            bindGiftDesc(selectGift)
        }
        val sendGiftUser = findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser(selectGift)
        val countUser = sendGiftUser.size
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).bindGift(selectGift, sendGiftUser)
        findViewById<RoomSendGiftUserView>(R.id.layoutSendUser)?.bindSelectGift(mSelectedGift, findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).giftCount, countUser)
        if (isRedPacketGift(mSelectedGift)) {//红包礼物弹出红包设置窗口
            // The red-packet setup opens when no setup dialog exists or its count is 0. In funny
            // rooms it also needs exactly one recipient; an already configured count keeps it
            // closed.
            if (mSendRedPacketDialog == null || mSendRedPacketDialog?.redpacketCount == 0) {
                if (mSelectedGift == null) {
                    return
                } else if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE && sendGiftUser.size != 1) {
                    return
                }
                mSendRedPacketDialog = SendRedPacketDialog(context, mSelectedGift!!.coinPrice)
                mSendRedPacketDialog?.show()
            }
        }
        // Every selection vibrates, including picking the same gift again.
        VibratorHelper.vibrate(5)
    }

    fun setUnSelectGift(needNotifyUnSelect: Boolean = true) {
        // Clears the selection and both description views, then rebinds with no gift. Pass false
        // when the pager itself reported the unselect, so it is not told again.
        LogUtils.i(TAG, "setUnSelectGift")
        mSelectedGift = null
        findViewById<GiftDialogDescView>(R.id.layoutDesc).visibility = View.GONE
        findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard)?.visibility = View.GONE
        // getSendGiftUser is called here without a gift, unlike on the selection path.
        val sendGiftUser = findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser()
        val countUser = sendGiftUser.size
        findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).bindGift(mSelectedGift, sendGiftUser)
        findViewById<RoomSendGiftUserView>(R.id.layoutSendUser)?.bindSelectGift(mSelectedGift, findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).giftCount, countUser)
        if (needNotifyUnSelect) {
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).setUnSelectGift()
        }
    }

    /**
     * 发送红包
     */
    private fun sendRedPacket() {
        var redpacketCount: Int
        // Needs a count of at least 50 from the setup dialog; a missing dialog counts as 0. Funny
        // rooms send to the first recipient and other rooms to the room id. The count is reset to
        // 0 either way, so 30 shows the toast and resets, while 60 sends 60 and then resets.
        redpacketCount = if (mSendRedPacketDialog != null) mSendRedPacketDialog!!.redpacketCount else 0
        if (redpacketCount < 50) {
            PromptUtils.showToast("红包礼物50个起送")
        } else {
            val roomId = LiveCommonData.getRoomId()
            val giftUserId: Long
            giftUserId = if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                // Indexing [0] needs at least one recipient; setSelectGift opened the setup in
                // funny rooms only with exactly one.
                findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser(mSelectedGift)[0].giftUserId
            } else {
                roomId
            }
            GiftUtils.requestSendRedPacketGift(giftUserId, context, mSelectedGift, redpacketCount, mSendRedPacketDialog!!.redpacketType, mSendRedPacketDialog!!.praiseRedPacketTarget,
                    null, onSendRedPacketListener)
        }
        if (mSendRedPacketDialog != null) {
            mSendRedPacketDialog!!.resetValue(0)
        }
    }

    /**
     * 绑定礼物描述
     *
     * @param selectedGift
     */
    fun bindGiftDesc(selectedGift: GiftListResult.Gift) {
        // While the lucky-gift guide runs, the lucky board is made invisible and nothing else is
        // bound.
        if (LuckGiftGuideManager.isGuide) {
            findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard).visibility = View.INVISIBLE
            return
        }
        findViewById<GiftDialogDescView>(R.id.layoutDesc).giftBookInfo = RouterServiceManager.handleMessageService?.getGiftNameingInfo(selectedGift.id)
        // Gifts with parentId "22" get the lucky board; all others hide it.
        if (selectedGift.parentId == "22") {
            findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard).visibility = View.VISIBLE
            findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard).bindLuckyGiftDesc(selectedGift)
        } else {
            findViewById<GiftLuckyDescBoard>(R.id.luckyGiftDescBoard).visibility = View.GONE
        }
        findViewById<GiftDialogDescView>(R.id.layoutDesc).showLink(View.INVISIBLE)
        val hasBookInfo = findViewById<GiftDialogDescView>(R.id.layoutDesc).giftBookInfo != null
        // The link shows with naming info, or with both a background image and a link. A gift with
        // a link but no image and no naming info keeps it hidden.
        if ((!TextUtils.isEmpty(selectedGift.desc_bg_img) || hasBookInfo) && (!TextUtils.isEmpty(selectedGift.desc_link) || hasBookInfo)) {
            findViewById<GiftDialogDescView>(R.id.layoutDesc).showLink(View.VISIBLE)
            findViewById<GiftDialogDescView>(R.id.layoutDesc).setLinkOnClickListener {
                // Naming info takes precedence: its page comes from the properties, otherwise the
                // gift's own link is used. An empty link does nothing, and opening one closes this
                // dialog.
                val desc_link = if (findViewById<GiftDialogDescView>(R.id.layoutDesc).giftBookInfo != null) {
                    PropertiesUtils.getH5_2339().giftMap
                } else {
                    selectedGift.desc_link
                }
                if (desc_link.isNullOrEmpty()) {
                    return@setLinkOnClickListener
                }
                showGiftDescHelpWindow(desc_link)
                this.dismiss()
            }
        }
        // During a feed game, gifts on that tab show the feed-game view instead of the text.
        // Otherwise an empty description hides layoutDesc and returns early.
        if (selectedGift.getTabName() == FEED_GAME_GIFT_CATE_NAME && LiveCommonData.isInFeedGame()) {
            findViewById<GiftDialogDescView>(R.id.layoutDesc).visibility = View.GONE
            findViewById<FeedGameLuckGiftDescView>(R.id.feedGameLuckGiftDescView).setVisible()
        } else {
            findViewById<FeedGameLuckGiftDescView>(R.id.feedGameLuckGiftDescView).setGone()
            if (TextUtils.isEmpty(selectedGift.description)) {
                findViewById<GiftDialogDescView>(R.id.layoutDesc).visibility = View.GONE
                return
            }
            findViewById<GiftDialogDescView>(R.id.layoutDesc).setContentText(selectedGift.description)
            findViewById<GiftDialogDescView>(R.id.layoutDesc).visibility = View.VISIBLE
        }
    }

    /**
     * 弹出礼物介绍H5
     */
    private fun showGiftDescHelpWindow(desc_link: String) {
        // The popup is built once, and later calls only reset its URL. On dismiss its WebView
        // loads about:blank, so the old page is unloaded before reuse. It is shown at the bottom
        // of the host Activity's decor view, raised by KeyboardHeightProvider's bottom margin.
        if (mActivityH5Windows == null) {
            mActivityH5Windows = H5JsActivityComWindow(context, desc_link)
            mActivityH5Windows?.setTransparentWeb()
            mActivityH5Windows?.width = ViewGroup.LayoutParams.MATCH_PARENT
            mActivityH5Windows?.height = ViewGroup.LayoutParams.MATCH_PARENT
            mActivityH5Windows?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mActivityH5Windows?.setShowLoading(true)
            mActivityH5Windows?.setOnDismissListener {
                val w = mActivityH5Windows?.webView
                if (w != null) {
                    w.loadUrl("about:blank")
                }
            }
        }
        mActivityH5Windows?.resetUrl(desc_link)
        mActivityH5Windows?.showAtLocation(ActivityManager.scanForActivity(context)!!
                .window.decorView, Gravity.BOTTOM, 0, KeyboardHeightProvider.getBottomMargin(context))
    }

    /**
     * 发送礼物
     */
    fun sendGift() {
        // The checks run in order: a gift is selected, the red-packet count is at least 50, no
        // show is in progress, the host is not sending to self, and the gift is not disabled in
        // IM. Each failed check shows a message and returns.
        if (mSelectedGift == null) {
            comBoListener?.showCombo(false)
            PromptUtils.showToast("礼物库存不足")
            return
        } else if (isRedPacketGift(mSelectedGift) && (mSendRedPacketDialog?.redpacketCount ?: 0) < 50) {
            PromptUtils.showToast("红包礼物50个起送")
            return
        }
        if (isDoShowAction) {
            PromptUtils.showToast("正在刷新礼物栏信息")
            return
        }
        val targetUser = findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser(mSelectedGift)
        var containHost = false
        // Gifts with isSelf skip the self-send check. Otherwise a target counts as the host only
        // when the logged-in user is the star and the target is the star.
        if (mSelectedGift?.isSelf == true) {
            containHost = false
        } else {
            for (u in targetUser) {
                if (LiveCommonData.getStarId() == UserUtils.userId && u.giftUserId == LiveCommonData.getStarId()) {
                    containHost = true
                }
            }
        }
        if (containHost) {
            val strandSingleButDialog = StrandSingleButDialog(context)
            strandSingleButDialog.setMessage("主播无法给自己送礼")
            strandSingleButDialog.setCloseText("关闭")
            strandSingleButDialog.show()
            return
        }
        // If the send-gift guide is on step 4, that step is closed before sending.
        if (SendGiftGuideManager.isGiftGuide && SendGiftGuideManager.mCurrentStep == 4) {
            SendGiftGuideManager.mGuideFourStep?.dismiss(false)
        }
        if (showActivityType == IMCONVERSION_ACTIVITY && imDisableGiftList.contains(mSelectedGift!!.id)) {
            PromptUtils.showToast("该礼物仅支持在直播间送出")
            return
        }
        val giftCount = findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).giftCount
        val builder = SendGiftBuilder()
        builder.showActivityType = showActivityType
        // IM sends target the first recipient, if there is one. Room sends target the star id in
        // GM rooms and the room id elsewhere; the full recipient list still goes to
        // sendMultipleRoomGift.
        if (showActivityType == IMCONVERSION_ACTIVITY) {
            if (!targetUser.isNullOrEmpty()) {
                builder.targetId = targetUser.get(0).giftUserId
            }
        } else {
            builder.targetId = (if (LiveCommonData.isGMRoom()) LiveCommonData.getStarId() else LiveCommonData.getRoomId())
        }

        sendMultipleRoomGift(targetUser, mSelectedGift!!, giftCount, roomType, builder, RoomMultipleGiftDialogSendGiftCallback(targetUser, this, giftCount))
    }

    fun onlyCheckCanSendGift(listener: OnMultipleCheckGiftSendListener) {
        // Needs mSelectedGift to be set because of the !!; clickSendGift checks it first. It uses
        // the same count and recipients that sendGift would.
        val giftCount = findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).giftCount
        val targetUser = findViewById<RoomSendGiftUserView>(R.id.layoutSendUser).getSendGiftUser(mSelectedGift)
        checkMultipleCanSendGift(targetUser, mSelectedGift!!, giftCount, roomType, listener)
    }

    fun requestToken() {
        // Reloads the list without another token request only when the token changed. A failed
        // fetch or no stored token does nothing.
        checkGiftToken(TAG, object : OnCheckGiftRefreshListener {
            override fun onTokenDifferent(different: Boolean) {
                if (different) requestGiftInfo(false)
            }

            override fun onGetTokenFailed() {
            }

            override fun onOldTokenNull() {
            }
        })
    }

    /**
     * Result callbacks for a send, carrying the gift and count on success.
     */
    interface SendGiftCompleteListener {
        fun onSuccess(gift: GiftListResult.Gift, giftCount: Long)
        fun onFailed()
    }

    fun initNotification() {
        // Adds every key that onDataChanged handles, plus some keys that reach its else branch.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SEND_GIFT_COMPLETED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_REQUEST_FOCUS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEND_RED_PACKET, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHANGE_BOTTOM_EDITSELF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.USER_UPGRADE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_GIFT_SEND_LONG_CLICK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BAG_GIFT_NOTENOUGH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LUCKY_GIFT_PKMODE_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_NEWUSERGIFTDIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LUCK_GIFT_CRIT_PROGRESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REWARD_AFTER_ONCE, this)//系统单次付费限制
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REWARD_AFTER_DAY, this)//系统每天付费限制
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PK_MODE_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DIALOG_DISMISS, this)
    }

    fun clickSendGift(isShowTips: Boolean = true) {
        // Entry point from the send button. With a gift selected, money and bag count are checked
        // first. Every outcome closes the dialog: low coins start the WeChat order check, a short
        // bag shows a toast, prop gifts run their prop action, gift 204 goes straight to sendGift,
        // and any other gift calls the combo listener.
        if (mSelectedGift == null) {
            PromptUtils.showToast(R.string.pls_choose_gift)
            return
        } else {
            onlyCheckCanSendGift(object : OnMultipleCheckGiftSendListener {
                override fun onNoEnoughMoney(needMoney: Double, roomType: RoomGiftType) {
                    PromptUtils.showToast("柠檬余额不足")
                    PayManager.getInstance().WeixinPayOrderCheck(RoomMultipleGiftDialogNoEnoughMoneyCallback(this@RoomMultipleGiftDialog))
                    dismiss()
                    return
                }

                override fun onNoEnoughBagCount(roomType: RoomGiftType) {
                    PromptUtils.showToast(R.string.bag_gift_not_enough)
                    dismiss()
                    return
                }

                override fun canSendGift(type: Int, roomType: RoomGiftType) {
                    if (mSelectedGift!!.getGift_type() == GiftListResult.Gift.PropGift) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc022b027", mSelectedGift!!.getName())
                        //点击礼物后根据使用道具进行分流操作
                        toPropAction(context, mSelectedGift!!)
                        dismiss()
                        return
                    }
                    if (mSelectedGift!!.id == 204L) {//该礼物直接触发送礼流程
                        sendGift()
                        dismiss()
                        return
                    }
                    if (comBoListener != null) {
                        comBoListener!!.clickGiftButton()
                    }
                    dismiss()
                }
            })
        }
    }

    private fun setFunnyGiftDialogTheme() {
        // Shows the target picker with the funny-room background and rebuilds giftTargetUsrList.
        // Temp users are copied in, and a lone temp user is checked; without them, the party
        // service's users load asynchronously.
        setGiftBoardBg(true)
        findViewById<LinearLayout>(R.id.info).gone()
        findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).show()
        giftTargetUsrList.clear()
        if (mTempSendUsers.size > 0) {
            findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).setTargetUser(mTempSendUsers)
            giftTargetUsrList.addAll(mTempSendUsers)
            if (giftTargetUsrList.size == 1) {
                for ((i, gui) in giftTargetUsrList.withIndex()) {
                    if (i == 0) {
                        gui.isChecked = true
                    }
                }
            }

        } else {
            // An empty result sets no targets. When the picker holds more users than were
            // returned, every returned user is checked and added. Otherwise the picker's own list
            // is copied into the targets.
            RouterServiceManager.partyRoomService?.getMultiplayerUsers {
                if (it.size == 0) {
                    findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).setTargetUser(mutableListOf())
                    giftTargetUsrList.addAll(mutableListOf())
                } else if (findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).giftUserList.size > it.size) {
                    it.forEach { gui ->
                        gui.isChecked = true
                        giftTargetUsrList.add(gui)
                    }
                    findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).setTargetUser(giftTargetUsrList)
                } else {
                    giftTargetUsrList.addAll(findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).giftUserList)
                    findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).setTargetUser(giftTargetUsrList)
                }
            }
        }
    }

    private fun setInfoWithGift(user: GiftUserInterface) {
        // Makes this user the only checked target and shows the picker with the funny-room
        // background; R.id.info is not touched here.
        user.isChecked = true
        giftTargetUsrList.clear()
        giftTargetUsrList.add(user)
        setGiftBoardBg(true)
        findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).show()
        findViewById<SelectSendGiftTargetView>(R.id.selectSendGiftTargetView).setTargetUser(giftTargetUsrList)
    }

    private fun setGiftBoardBg(isFunnyRoom: Boolean) {
        // The funny-room look has a transparent board with square top corners, and the pager and
        // bottom bar carry the dark fill. The normal look puts that fill on the board with 12dp
        // top corners and makes both children transparent.
        if (isFunnyRoom) {
            findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).delegate.setTopLeftRadius(0)
            findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).delegate.setTopRightRadius(0)
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).setBackgroundColor(ContextCompat.getColor(context, R.color.color_140023))
            findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).setBackgroundColor(ContextCompat.getColor(context, R.color.color_140023))
        } else {
            findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.color_140023))
            findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).delegate.setTopLeftRadius(12.dp)
            findViewById<RoundRelativeLayout>(R.id.LayoutGiftBoard).delegate.setTopRightRadius(12.dp)
            findViewById<GiftMenuViewPager>(R.id.giftMenuViewPager).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            findViewById<RoomGiftMultipleBottomView>(R.id.layoutBottom).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))

        }

    }

    override fun needFixNavBar(): Boolean = true

}
