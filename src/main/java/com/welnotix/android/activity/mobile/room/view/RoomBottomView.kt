/*
 * Builds the bottom control bar of a live room screen and keeps it in step with room events. The
 * constructor inflates the layout, wires the click handlers and registers the view with
 * RoomRouter. The router then drives it through four calls in order: roomStartLoad subscribes to
 * DataChangeNotification keys, roomDataLoad binds widgets to RoomBottomManager and refreshes the
 * menus, roomStopLoad unsubscribes and cleans up, and roomDestoryLoad tears down. Between those
 * calls, onDataChanged switches on the notified key to show or hide the gift, game, combo,
 * oath-wish and IM widgets. Clicks either notify other room parts or open screens, and chat entry
 * is gated by login, phone binding and a room chat limit.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.view.oath.OathWishReminderDialog
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.TalkBuilder
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RoomGiftConfig
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.AnimationUtils.buildRotateAnimation
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.openActWindow
import com.welnotix.android.utils.ext.put
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.sendOathWish
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.AutoDismissPopWindow
import com.welnotix.android.widget.dialog.RoomStarAudioListDialog
import com.welnotix.android.widget.gift.combo.ComboClickView
import com.welnotix.rongcloud.provider.ImProviderManager
import kotlinx.android.synthetic.main.room_bottom_view.view.*

class RoomBottomView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, View.OnClickListener, ControllerProxy {

    // Serves both as the log tag and as the RetrofitManager tag, so cancelWithTag and unregister
    // only touch requests registered under this class's simple name.
    val TAG = javaClass.simpleName
    // verifyChatLimit compares the room's chat limit with this value, and the level-0 block
    // applies only when the two match exactly.
    val CHAT_LIMIT_LEVEL_0: Int = 1000
    // Set from index 0 of the RoomBottomView styled attributes in init, and false when the layout
    // XML doesn't supply it.
    private var hideMenu = false
    // Kept as one Runnable instance so onDestory can remove exactly the callback posted for
    // ISSUE_OPEN_PUBLIC_CHAT. performClick runs the input row's clickDelay handler, so the same
    // login and phone checks apply as for a real tap.
    private val openPublicChat = Runnable { LayoutInputMessage.performClick() }
    var mRoomStarAudioListDialog: RoomStarAudioListDialog? = null
    // Holds the send-gift hint created by showSendGiftPopWindow so roomStopLoad can dismiss it,
    // and stays null until that hint has been shown.
    var senGiftPop: AutoDismissPopWindow? = null

    // Query key added to the feed game help URL in bindClickListener.
    private val PARAM_ROOM_ID = "room_id"

    // Both secondary constructors chain to the three-argument one, using defStyleAttr 0 and, for
    // the plain Context form, null attributes.
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context) : this(context, null)

    override fun roomStop() {
        super.roomStop()
    }

    init {
        // Registered with the room router under the current extension type, so the room lifecycle
        // callbacks (roomStartLoad, roomDataLoad, roomStopLoad, roomDestoryLoad) reach this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)

        // A TypedArray must be recycled after reading, so it is recycled as soon as the single
        // boolean has been taken.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoomBottomView)
        hideMenu = array.getBoolean(0, false)
        array.recycle()

        // Inflating with this as root attaches the layout's children directly. The synthetic view
        // references used below only resolve after this line, so the init calls must follow it.
        LayoutInflater.from(context).inflate(R.layout.room_bottom_view, this)
        // Turning off clipping lets children such as the combo button and its animation draw
        // outside this frame's bounds.
        clipChildren = false
        clipToPadding = false

        initComboStyle()
        bindClickListener()
        initGameRedTips()
        hideMenu()

        setTag(R.id.tag_keep, 1)
        // The IM entry is shown only when the IM chat feature is switched on in the properties.
        layoutIm.visibility = if (PropertiesUtils.isImChatOpen()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // When a navigation line is shown, the gap is added to the bottom padding the XML already
        // set. For example, 10px of padding plus a 20px gap gives 30px, keeping the bar's content
        // above the line.
        if (DisplayUtils.showNavLine) {
            val paddingBottom = this.paddingBottom + DisplayUtils.showNavLineGap
            setPadding(
                    this.paddingLeft,
                    this.paddingTop,
                    this.paddingRight,
                    paddingBottom
            )
            LogUtils.i("showNavLine", "RoomBottomView paddingBottom:${paddingBottom}")
        }
    }

    // Acts only for the streamer viewing their own live room: it shows the PK invite, mic toggle
    // and more buttons and hides the user head and quick talk list. Inside this branch
    // isSelfRoomLive is true, so checkShowSendGift always takes its hide branch here.
    private fun showStarMenu() {
        if (LiveCommonData.isSelfRoomLive()) {
            pkInviteBottom.visibility = View.VISIBLE
            ivStarClosedWheat.visibility = View.VISIBLE
            ivStarMore.visibility = View.VISIBLE

            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A159b007")

            checkShowSendGift()

            rivHead.visibility = View.GONE
            rvQuickTalk.visibility = View.GONE
        }
    }

    // The gift button and game entry appear only for a viewer of a room that is currently live,
    // and the game entry's final visibility is left to showGameAccordingToCity. The streamer in
    // their own room, and anyone in a room that isn't live, sees neither.
    private fun checkShowSendGift() {
        if (LiveCommonData.checkRoomIsLive() && !LiveCommonData.isSelfRoomLive()) {
            LayoutSendGift.setVisible()
            showGameAccordingToCity()
        } else {
            LayoutSendGift.setGone()
            LayoutGame.gone()
        }
    }

    // Hides the quick talk list unless UserUtils.is72NewUserWhileDay() returns true. It only ever
    // hides the list and never shows it again.
    fun hideMenu() {
        if (!UserUtils.is72NewUserWhileDay()) {
            rvQuickTalk.visibility = View.GONE
        }
    }


    // Reached through roomDestoryLoad. It removes a pending openPublicChat post, detaches the
    // combo listener, drops every DataChangeNotification subscription of this view and unregisters
    // its Retrofit tag. The handler check is needed because a detached view has no handler.
    fun onDestory() {
        if (LayoutInputMessage != null && LayoutInputMessage.handler != null) {
            LayoutInputMessage.handler.removeCallbacks(openPublicChat)
        }
        comboView.removeListener()
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    // Single dispatch point for the keys subscribed in roomStartLoad; keys without a branch fall
    // through to the empty else.
    override fun onDataChanged(key: IssueKey?, arg: Any?) {
        when (key) {
            IssueKey.ISSUE_REFRESH_MYSTIC_INFO -> loadUserHead()
            IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS -> {
                // A null arg is ignored, and the cast below expects the sender to pass a Boolean.
                if (null == arg) return
                val showTips = arg as Boolean
                if (showTips) {//显示
                    ivGameRedTip?.visibility = View.VISIBLE
                } else {//不显示
                    ivGameRedTip?.visibility = View.GONE
                }
            }
            IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION -> {
                // Sends the gift button's on-screen position back through
                // ISSUE_SET_GIFT_VIEW_LOCATION. A y beyond the screen height is clamped to 50dp
                // above the bottom: with heightPixels 2000, dp2px(50) = 150 and y = 2100, y
                // becomes 1850. x is passed on unchanged.
                val array = IntArray(2)
                LayoutSendGift?.getLocationOnScreen(array)
                if (array[1] > DisplayUtils.heightPixels) {
                    array[1] = DisplayUtils.heightPixels - DisplayUtils.dp2px(50)
                }
                LogUtils.e(TAG, array[0].toString() + "  按钮位置  " + array[1])

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION, array)
            }

            IssueKey.ISSUE_UPDATE_GIFT_OPENED -> {
                // Skips the hint when the hosting activity is missing, finishing or destroyed,
                // because a pop window needs a live window to attach to.
                if (isActivityDestory()) return
                showSendGiftPopWindow()
            }
            IssueKey.ISSUE_CHAT_TAG_SELECT -> {
                // The hint is rewritten only when it differs from the new text. "public" selects
                // one hint and "star" or "user" select the other, while any other value or a
                // non-String arg leaves the hint as it is.
                when (arg as? String) {
                    "public" -> if (tv_hint.text != "一起聊...") tv_hint.text = "一起聊..."
                    "star", "user" -> if (tv_hint.text != "说悄悄话...") {
                        tv_hint.text = "说悄悄话..."
                    }
                }
            }
            IssueKey.ISSUE_OPEN_PUBLIC_CHAT -> {
                // Posted so the click runs from the view's queue after this notification returns.
                // onDestory removes it from this handler if still pending.
                LayoutInputMessage.post(openPublicChat)
            }
            // The combo button is made visible and animated only when
            // RoomGiftConfig.needSetMarQuee is false, but clickAction(false) runs in both cases.
            IssueKey.ISSUE_CLICK_COMBOVIEW -> {
                if (!RoomGiftConfig.needSetMarQuee) {
                    comboView.visibility = View.VISIBLE
                    comboView.startComboAnimation()
                }
                comboView.clickAction(false)
            }
            IssueKey.ISSUE_SHOW_COMBOVIEW -> {
                // true shows the combo button, while false stops its animation before hiding it; a
                // null or non-Boolean arg is ignored.
                if (arg == null || arg !is Boolean) return
                if (arg) {
                    comboView.visibility = View.VISIBLE
                } else {
                    comboView.stopComboAnimation()
                    comboView.visibility = View.GONE
                }
            }
            // jump2BindPhone is set when the user left for phone binding from the chat prompt. On
            // success the input click is replayed once and the flag is cleared, so later successes
            // don't reopen the chat.
            IssueKey.ISSUE_BIND_PHONE_SUCCESS -> {
                if (jump2BindPhone) {
                    LayoutInputMessage.performClick()
                }
                jump2BindPhone = false
            }
            // Passes the raw arg and the unread count TextView to ImProviderManager to update the
            // badge.
            IssueKey.ISSUE_CHAT_UNREADCOUNT -> ImProviderManager.holderTotalUnReadCount(arg, tvMsgNum)
            // Any non-null arg refreshes the game entry and rebinds the hint. On every path the
            // gift icon is set to room_icon_new_gift. When the arg is not true, the head is shown
            // to viewers and hidden for the streamer in their own room.
            IssueKey.ISSUE_IS_NEWUSER_ROLE -> {
                if (null != arg) {
                    showGameAccordingToCity()
                    RoomBottomManager.getInstance().bindBottomEditInfo(tv_hint)
                    if (arg is Boolean && arg) {
                        if (LiveCommonData.isSupportNewUserTaskRoom()) {
                            ImageUtils.loadImageResource(ivSendGift, R.drawable.room_icon_new_gift)
                        } else {
                            ImageUtils.loadImageResource(ivSendGift, R.drawable.room_icon_new_gift)
                        }
                    } else {
                        if (LiveCommonData.isSelfRoomLive()) {
                            rivHead.visibility = View.GONE
                        } else {
                            rivHead.visibility = View.VISIBLE
                        }
                        ImageUtils.loadImageResource(ivSendGift, R.drawable.room_icon_new_gift)
                    }

                }
            }
            // Quick talk items pass through the same login, phone and chat-limit gates as typing.
            // When talkType is not 0, the text is sent directly.
            IssueKey.ISSUE_QUICK_TALK -> {
                if (null == arg) return
                if (arg is TalkBuilder) {
                    clickSendMessageAction(arg)
                }

            }
            IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS -> loadUserHead()
            IssueKey.ISSUE_SHOW_COMBO_CLICK_ANIM -> {
                comboView?.visibility = View.VISIBLE
                comboView?.startComboAnimation()
                comboView.clickAction(false, true)
            }
            // true switches to feed game mode: the blind box, cat and game entries are hidden and
            // the help icon is shown. false hides the help icon and re-evaluates the game entry.
            // In every case, non-Boolean args included, the blind box style is checked again
            // afterwards.
            IssueKey.ISSSUE_FEED_GAME_ROOM -> {
                if (arg is Boolean) {
                    if (arg) {
                        blindBoxNewUserView.setGone()
                        idCat.setGone()
                        LayoutGame.setGone()
                        iconFeedGameHelp.setVisible()
                    } else {
                        iconFeedGameHelp.setGone()
                        showGameAccordingToCity()
                    }
                }
                checkBlindBoxBottomStyle()
            }
            IssueKey.ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS -> {
                checkBlindBoxBottomStyle()
            }
            // Any of the three room-closed keys hides the gift and game entries. The room-open key
            // and star info success re-run checkShowSendGift to restore them when they apply.
            IssueKey.ISSUE_CLOSE_LIVE_ROOM, IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                LayoutSendGift.setGone()
                LayoutGame.setGone()
            }
            IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE -> {
                checkShowSendGift()
            }

            IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS -> checkShowSendGift()

            // An arg that isn't an OathStatusResult becomes null, which hides the wish icon.
            IssueKey.ISSUE_OATH_SHOW_WISH_ICON -> checkShowOathWish(arg as? OathStatusResult)
            else -> {}
        }
    }

    // Shows the wish icon only to a viewer of a live room whose status has showWish true; every
    // other case, a null status included, hides it. The click listener captures this status, so
    // each new call replaces the status used by the next click.
    private fun checkShowOathWish(status: OathStatusResult? = null) {
        if (status != null && status.showWish == true && LiveCommonData.checkRoomIsLive() && !LiveCommonData.isSelfRoomLive()) {
            oathWish.playAssets("svga/oath_wish.svga", 0)
            oathWish.setOnClickListener {
                // When UserCache.oathWishHint is false the wish is sent at once. Otherwise a
                // reminder dialog comes first and the wish is sent from its callback.
                if (!UserCache.oathWishHint) {
                    sendOathWish(status)
                } else {
                    OathWishReminderDialog(context).showOathWishHint(status) {
                        sendOathWish(status)
                    }
                }
            }
            oathWish.show()
        } else {
            oathWish.gone()
        }
    }

    // Acts only for blind-box new users who are outside a feed game: it refreshes the game entry
    // and asks the reward bottom view to load its data.
    private fun checkBlindBoxBottomStyle() {
        if (BlindBoxNewUserManager.isBlindBoxNewUser() && !LiveCommonData.isInFeedGame()) {
            showGameAccordingToCity()
            rewardBottomView.requestRewardBottom()
        }
    }

    //加载头像
    private fun loadUserHead() {
        // Covers three cases. Mystic mode shows the user's own picture with no frame at guard
        // level 0, and its !! needs a loaded user. In a multi room the cached dress-up frame is
        // used and ornaments-first defaults to true. A viewer in a single room gets the love guard
        // level, with the default false. The streamer in their own single room gets no update.
        if (MysticManager.selfMySticOpen()) {
            rivHead.setGuardType(0, UserCache.userInfo!!.picUrl, "", false)
        } else {
            if (LiveCommonData.isInMultiRoom()) {
                // A missing dress-up id or cache entry gives an empty frame string.
                val headFrame = CacheDataHelper.getDressUpById(UserCache.userInfo?.decorator?.headSvga)?.picture
                        ?: ""
                rivHead.setGuardType(0, UserCache.userInfo?.picUrl, headFrame, UserCache.userInfo?.decorator?.ornaments_guard_first
                        ?: true)
            } else if (!LiveCommonData.isSelfRoomLive()) {
                //头像小屁框
                val headFrameSvga = UserCache.userInfo?.decorator?.headSvga ?: ""

                val level = LiveCommonData.getmLoveGuardResult().level
                rivHead.setGuardType(level, UserCache.userInfo?.picUrl, CacheDataHelper.getDressUpById(headFrameSvga)?.picture
                        ?: "", UserCache.userInfo?.decorator?.ornaments_guard_first
                        ?: false)
            }
        }
    }

    // Returns true when no activity can be found from the context or the activity is finishing. On
    // API 17 and above it returns isDestroyed, logging on every such check, and below that it
    // returns false.
    fun isActivityDestory(): Boolean {
        val activity = ActivityManager.scanForActivity(context) ?: return true
        if (activity.isFinishing) return true
        if (Build.VERSION.SDK_INT >= 17) {
            LogUtils.d(TAG, "ActivityDestoryed return")
            return activity.isDestroyed
        }
        return false
    }

    // Shows the hint only while no non-empty IS_SHOW_SEND_GIFT value is stored. The flag is
    // written before the window is displayed, so the hint is not offered again.
    private fun showSendGiftPopWindow() {
        val isShow = SecretFileUtil.getInstance().getString("IS_SHOW_SEND_GIFT", "")
        if (isShow.isNotEmpty()) return
        // Created with 30 * 1000L and 1000 as AutoDismissPopWindow arguments. Its init fills in
        // the user's nickname (which requires userInfo) and moves the hint arrow 132dp from the
        // left.
        senGiftPop = object : AutoDismissPopWindow(context, 30 * 1000L, 1000) {
            init {
                val tv_user_name = mRootView.findViewById<TextView>(R.id.tv_user_name)
                val iv_hint = mRootView.findViewById<ImageView>(R.id.im_hint)
                tv_user_name.text = UserCache.userInfo!!.nickName
                val layoutParam = iv_hint.layoutParams as RelativeLayout.LayoutParams
                layoutParam.leftMargin = DisplayUtils.dp2px(132)
                iv_hint.layoutParams = layoutParam
            }

            override fun getLayoutId(): Int {
                return R.layout.pop_new_user_send_gift
            }

        }
        val array = IntArray(2)
        SecretFileUtil.getInstance().putString("IS_SHOW_SEND_GIFT", "1")
        LayoutSendGift.getLocationOnScreen(array)
        // Placed 122dp left of and 30dp above the gift button's top-left corner. At a position of
        // (900, 1800) with 3px per dp, it appears at (534, 1710).
        senGiftPop?.showAtLocation(LayoutSendGift, Gravity.NO_GRAVITY, array[0] - DisplayUtils.dp2px(122), array[1] - DisplayUtils.dp2px(30))

        // The button swings between -20 and 20 degrees around its center, 300 ms per swing,
        // reversing on each repeat. Ten repeats give eleven swings, about 3.3 s, unless dismissing
        // the pop window cancels the animation first.
        val animation = buildRotateAnimation(-20f, 20f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 300)
        animation.repeatCount = 10
        animation.repeatMode = Animation.REVERSE
        LayoutSendGift.startAnimation(animation)

        senGiftPop?.setOnDismissListener {
            animation.cancel()
        }

    }

    // Most buttons share onClick through this listener, while the input row and the feed game help
    // icon use clickDelay lambdas instead.
    fun bindClickListener() {
        rivHead.setOnClickListener(this)
        LayoutInputMessage.clickDelay {
            val message = TalkBuilder()
            message.talkType = 0
            // clickSendMessageAction returns true when it blocked the action, so tracking is
            // recorded only for clicks that went on to open the input method.
            if (clickSendMessageAction(message)) return@clickDelay
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b015")
        }

        LayoutGame.setOnClickListener(this)
        LayoutSendGift.setOnClickListener(this)
        ivStarClosedWheat.setOnClickListener(this)
        ivStarClosedCamera.setOnClickListener(this)
        layoutIm.setOnClickListener(this)
        ivStarMore.setOnClickListener(this)
        iconFeedGameHelp.clickDelay {
            // Builds the help URL from the configured tips URL, a "?" and the room id parameter
            // added by put, then opens it. Nothing happens when no tips URL is configured.
            PropertiesUtils.getH5_2339().getFeedGameTips()?.let {
                val sb = StringBuilder(it)
                sb.append("?")
                sb.put(PARAM_ROOM_ID, LiveCommonData.getRoomId())
                sb.toString().openActWindow()
            }
        }
    }


    // Opens the quick SMS verify screen in bind mode from the current activity, and does nothing
    // when there is no current activity.
    fun showBindPhoneDlg(isFreeGift: Boolean) {
        ActivityManager.instance().currentActivity?.let {
            val intent = Intent(it, QuickVerifySmsActivity::class.java)
            intent.putExtra("SHOW_BACK", true)
            intent.putExtra("SHOW_JUMP", false)
            intent.putExtra("BINDMOBILE_BACK_TOMAIN", false)
            intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_VERIFY_BIND)
            it.startActivity(intent)
        }
    }


    // Set when the user chooses to bind a phone from the chat prompt, then read and reset by
    // ISSUE_BIND_PHONE_SUCCESS.
    var jump2BindPhone = false
    override fun onClick(v: View?) {
        // Every click handled here needs a logged-in user; when checkLogin returns false, nothing
        // else runs.
        if (!UserUtils.checkLogin()) return
        if (v === rivHead) {
            JumpToUserPageUtil.jumpToPage(context, UserUtils.userId, MysticManager.buildSelfMysticChatInfo())
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b014")
        } else if (v === LayoutGame) {
            RoomBottomManager.getInstance().showGameListDialog()
        } else if (v === LayoutSendGift) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b016")

        } else if (v === ivStarClosedWheat) {//是否禁麦
            // The mic toggle keeps its state in the view tag, where null or false count as closed.
            // The first click sets the tag to true, shows the mic views and sets the open icon,
            // and the next click reverses that. The notification goes out before the tag flips.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ENABL_EMIC)
            if (v!!.tag != null && (v.tag as Boolean)) {
                v.tag = false
                setMicView(View.GONE)
                v.setBackgroundResource(R.drawable.icon_star_closed_wheat)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v as View, "A159b001")
            } else {
                v.tag = true
                setMicView(View.VISIBLE)
                v.setBackgroundResource(R.drawable.icon_star_open_wheat)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v as View, "A159b002")

            }
        } else if (v === ivStarClosedCamera) {
            // The camera toggle uses the same tag scheme but only changes its icon. A null tag
            // takes the same path as false, so the first click turns the camera on.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ENABL_CAMERA)
            if (v!!.tag != null) {
                if (v.tag as Boolean) {
                    v.tag = false
                    v.setBackgroundResource(R.drawable.icon_star_close_camera)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v as View, "A159b003")
                } else {
                    v.tag = true
                    v.setBackgroundResource(R.drawable.icon_star_open_camera)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v as View, "A159b004")
                }
            } else {
                v.tag = true
                v.setBackgroundResource(R.drawable.icon_star_open_camera)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v as View, "A159b004")
            }
        } else if (v === layoutIm) {
            ImProviderManager.liveToImConversionList(context)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b059")
        } else if (v === ivStarMore) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_STAR_MENU)
        }
    }


    // Gate shared by the input row and quick talk. Returns true when it stopped the action: the
    // user is not logged in, has no bound phone (a dialog offers binding and sets jump2BindPhone),
    // or is a non-star user blocked by the chat limit. Otherwise talkType 0 requests the input
    // method, any other type sends non-empty text at once, and false is returned.
    private fun clickSendMessageAction(message: TalkBuilder): Boolean {
        if (!UserUtils.checkLogin()) return true
        if (!UserUtils.isBindMobile) {
            UiAlertDialog(context)
                    .setMessage("根据相关规定，用户发布内容需完成手机号验证。感谢您的理解和支持")
                    .setNegativeButtonText("知道了")
                    .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                    .setPositiveButtonText("绑定手机号") { dialogInterface, _ ->
                        showBindPhoneDlg(false)
                        jump2BindPhone = true
                        dialogInterface?.dismiss()
                    }.show()

            return true
        }

        if (!UserUtils.isStar && verifyChatLimit()) {
            PromptUtils.showToast(R.string.send_public_chat_tips)
            return true
        }

        if (message.talkType == 0) {
            //打开输入法
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED)
        } else {
            val msg = message.talkMessage
            if (!msg.isNullOrEmpty()) {
                MessageSendUtils.fastSendMessage(message.talkMessage)
            }

        }
        return false
    }

    private fun setMicView(visibility: Int) {
        // Finds sibling views through the parent, so the parent must be a ViewGroup holding
        // starMic and starTimerView. The timer is set opposite to the mic: invisible but still
        // laid out while the mic shows, and visible otherwise.
        val view = (parent as ViewGroup).findViewById<View>(R.id.starMic)
        if (view != null) {
            view.visibility = visibility
        }
        val timerView = (parent as ViewGroup).findViewById<StarTimerView>(R.id.starTimerView)
        if (View.VISIBLE == visibility) {
            timerView.visibility = View.INVISIBLE
        } else {
            timerView.visibility = View.VISIBLE
        }
    }


    // The red dot is shown when the cached game stage info has at least one prop; when the info is
    // missing, the dot is hidden.
    private fun initGameRedTips() {
        val gameStage = UserCache.gameStageInfo
        if (gameStage != null && gameStage.total_prop_num > 0) {
            ivGameRedTip?.visibility = View.VISIBLE
        } else {
            ivGameRedTip?.visibility = View.GONE
        }
    }

    // The game entry is hidden right away when the room is not live. Otherwise it shows only
    // outside a feed game and when the blind box manager allows it, and only on this live path do
    // the game guide and hideMenu run.
    fun showGameAccordingToCity() {
        if (!LiveCommonData.getIsLive()) {
            LayoutGame?.gone()
            return
        } else if (!LiveCommonData.isInFeedGame() && BlindBoxNewUserManager.checkGameBottomCanShow()) {
            LayoutGame?.show()
        } else {
            LayoutGame?.gone()
        }

        LiveUtils.showGameGuild(ivGame, LayoutGame, this)
        hideMenu()
    }

    private fun initComboStyle() {
        // Every combo click, short or long, calls sendGift on the multiple gift dialog if one
        // exists. When the combo stops, the button is hidden and its animation ends.
        comboView.addListener(object : ComboClickView.OnComboViewListener {
            override fun onComboClick(isLongClick: Boolean) {
                val roomMultipleGiftDialog = RoomBottomManager.getInstance().mRoomMultipleGiftDialog
                roomMultipleGiftDialog?.sendGift()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b014")
            }

            override fun onComboStop() {
                comboView.visibility = View.GONE
                comboView.stopComboAnimation()
            }

        })
    }

    // getDimension returns pixels as a float, and toInt truncates the value, so 12.75 becomes 12.
    fun dimen(resId: Int): Int {
        return context.resources.getDimension(resId).toInt()
    }

    fun color(resId: Int): Int {
        return context.resources.getColor(resId)
    }


    // Subscribes to every key the view reacts to and must run before roomDataLoad so that its
    // events reach onDataChanged. roomStopLoad and onDestory remove all of these subscriptions in
    // a single call.
    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this)
                .addObserver(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, this)
                .addObserver(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION, this)
                .addObserver(IssueKey.ISSUE_UPDATE_GIFT_OPENED, this)
                .addObserver(IssueKey.ISSUE_CHAT_TAG_SELECT, this)
                .addObserver(IssueKey.ISSUE_OPEN_PUBLIC_CHAT, this)
                .addObserver(IssueKey.ISSUE_CLICK_COMBOVIEW, this)
                .addObserver(IssueKey.ISSUE_SHOW_COMBOVIEW, this)
                .addObserver(IssueKey.ISSUE_BIND_PHONE_SUCCESS, this)
                .addObserver(IssueKey.ISSUE_CHAT_UNREADCOUNT, this)
                .addObserver(IssueKey.ISSUE_IS_NEWUSER_ROLE, this)
                .addObserver(IssueKey.ISSUE_QUICK_TALK, this)
                .addObserver(IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS, this)
                .addObserver(IssueKey.ISSUE_SHOW_COMBO_CLICK_ANIM, this)
                .addObserver(IssueKey.ISSUE_REFRESH_MYSTIC_INFO, this)
                .addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this)
                .addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this)
                .addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
                .addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this)
                .addObserver(IssueKey.ISSSUE_FEED_GAME_ROOM, this)
                .addObserver(IssueKey.ISSSUE_FEED_GAME_SATE, this)
                .addObserver(IssueKey.ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS, this)
                .addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
                .addObserver(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, this)
    }

    // Resets the view for each load. It rebinds the hint and gift button to the manager, hides any
    // running combo and cancels TAG requests. It then refreshes the star menu, quick talk, head
    // and, in multi rooms, the blind box style. hideMenu runs after showStarMenu, so the quick
    // talk row's state is settled last.
    override fun roomDataLoad(refresh: Boolean) {
        RoomBottomManager.getInstance().bindBottomEditInfo(tv_hint)
        comboView.stopComboAnimation()
        comboView.visibility = View.GONE
        RetrofitManager.cancelWithTag(TAG)
        RoomBottomManager.getInstance().bindGiftView(LayoutSendGift)

        RoomBottomManager.getInstance().roomLoadData()
        showStarMenu()
        hideMenu()
        loadUserHead()
        if (LiveCommonData.isInMultiRoom()) checkBlindBoxBottomStyle()
    }

    // Undoes roomStartLoad's subscriptions, cancels tagged requests and clears transient UI such
    // as the gift hint and the combo button.
    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
        senGiftPop?.dismiss()
        RoomBottomManager.getInstance().roomStopLoad()
        comboView.stopComboAnimation()
        comboView.visibility = View.GONE
    }

    override fun roomDestoryLoad() {
        onDestory()
    }

    //房间开启平民屏蔽时，0级用户不能发言
    private fun verifyChatLimit(): Boolean {
        // True only when all three hold: the room's chat limit equals CHAT_LIMIT_LEVEL_0, plebs
        // shield is on, and the user is level 0. A level-1 user is never blocked by this check.
        return CHAT_LIMIT_LEVEL_0 == LiveCommonData.getStarInfoResult().getData().getRoom().getChatLimit() && LiveCommonData.getStarInfoResult().getData().getRoom().getPlebs_shield() && UserUtils.getUserLevel() == 0
    }
}
