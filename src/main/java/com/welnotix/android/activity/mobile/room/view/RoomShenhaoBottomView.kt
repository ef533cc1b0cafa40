/*
 * A bottom bar for a live room that inflates its layout, registers itself with RoomRouter as a
 * controller proxy, and handles taps on the avatar, game, talk, gift and private-chat entries.
 * Between roomStartLoad and roomStopLoad or release, it listens to DataChangeNotification keys and
 * reacts to combo, gift-location, unread-count, new-user and quick-talk events. roomDataLoad hands
 * views to RoomBottomManager and refreshes the avatar, game guide and combo state. roomStopLoad
 * and release remove the subscriptions and cancel requests tagged with TAG. Chat sending in
 * handleTalkSend first checks phone binding and user level, then opens the input method or sends
 * text.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.rongcloud.provider.ImProviderManager
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.activity.mobile.show.MyLiveInfoActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.fragment.login.bindMobileBackToMain
import com.welnotix.android.fragment.login.showBackKey
import com.welnotix.android.fragment.login.showJumpKey
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.TalkBuilder
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.dialog.GameListDialog
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.gift.combo.ComboClickView
import com.welnotix.android.widget.live.chat.RoomMessageListView
import com.opensource.svgaplayer.SVGAImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Instrumented
class RoomShenhaoBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, View.OnClickListener, ControllerProxy {

    /**
     * The simple class name serves as the log tag and as the request tag that RetrofitManager
     * cancels or unregisters; getTAG exposes it.
     */
    private val TAG = RoomShenhaoBottomView::class.java.simpleName


    init {
        // Registers this view with RoomRouter under the current extension type; the overridden
        // ControllerProxy methods below receive the room lifecycle calls.
        RoomRouter.addProxy(LiveCommonData.getExtensionType(),this)
        // With attachToRoot true the layout's children become children of this FrameLayout, so
        // every findViewById below depends on this inflate having run first.
        LayoutInflater.from(context).inflate(R.layout.room_shenhao_bottom_view, this, true)
        setupComboView()
        bindClickListeners()
        RoomBottomManager.getInstance().initTaskWindow()
        // With clipping off, children may draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
        // 私聊
        findViewById<RelativeLayout>(R.id.layoutIm).visibility = if (PropertiesUtils.isImChatOpen()) View.VISIBLE else View.GONE
    }

    /**
     * Three checks run in order. A user without a bound phone gets a dialog and the method
     * returns. A non-star user below level 3 gets a toast while RoomMessageListView.displayMode is
     * 1. Otherwise talkType 0 opens the input method and any other type sends talkMessage.
     * Example: a non-star user at level 2 in display mode 1 only sees send_chat_tips.
     */
    private fun handleTalkSend(b : TalkBuilder) {
        if (!UserUtils.isBindMobile) {
            UiAlertDialog(context).apply {
                setMessage("根据相关规定，用户发布内容需完成手机号验证。感谢您的理解和支持")
                setNegativeButtonText("知道了")
                // Only the positive button does anything: it starts phone verification and
                // dismisses the dialog. The negative button just closes it with its text.
                setPositiveButtonText("绑定手机号") { dialogInterface, _ ->
                    startQuickVerify(false)
                    dialogInterface?.dismiss()
                }
                show()
            }
            return
        }

        if(!UserUtils.isStar && RoomMessageListView.displayMode == 1 && UserUtils.getUserLevel() < 3){
            PromptUtils.showToast(R.string.send_chat_tips)
            return
        }
        // 模式为0时通知打开输入法，否则发送输入的文字
        if (b.talkType == 0) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED);
        } else {
            // A null or empty message is dropped without feedback.
            if (!b.talkMessage.isNullOrEmpty())
                MessageSendUtils.fastSendMessage(b.talkMessage)
        }
    }

    /**
     * Each combo click, short or long, asks the gift dialog held by RoomBottomManager to send
     * again and records a click event. When the combo stops, the view is hidden and its animation
     * ends.
     */
    private fun setupComboView() {
        findViewById<ComboClickView>(R.id.comboView).addListener(object : ComboClickView.OnComboViewListener {
            override fun onComboClick(isLongClick: Boolean) {
                // When no dialog is held this is null and sendGift is skipped.
                var roomMultipleGiftDialog = RoomBottomManager.getInstance().mRoomMultipleGiftDialog
                roomMultipleGiftDialog?.sendGift()
                com.welnotix.android.support.sensors.SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b014")
            }

            override fun onComboStop() {
                findViewById<ComboClickView>(R.id.comboView).visibility = View.GONE
                findViewById<ComboClickView>(R.id.comboView).stopComboAnimation()
            }
        })
    }

    /**
     * Every entry uses this view as its listener, and onClick tells them apart by which view was
     * tapped.
     */
    fun bindClickListeners() {
        findViewById<RoundImageView>(R.id.rivHead).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.ivGame).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutTalk).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.LayoutSendGift).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutIm).setOnClickListener(this)
    }

    /**
     * Removes every subscription of this view, unregisters TAG from RetrofitManager and clears the
     * global GameListDialog.isGameing flag.
     */
    fun release() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
        GameListDialog.isGameing = false
    }
    /**
     * Needs a foreground activity and quietly does nothing without one. It opens
     * QuickVerifySmsActivity in bind-verify mode, showing the back key, hiding the jump key and
     * not returning to main afterwards.
     */
    fun startQuickVerify(isShowJump:Boolean) {
        var currentActivity = ActivityManager.getInstance().currentActivity
        if (currentActivity == null) {
            return
        }
        var intent =Intent(currentActivity,QuickVerifySmsActivity::class.java)
        intent.putExtra(showBackKey,true)
        intent.putExtra(showJumpKey,false)
        intent.putExtra(bindMobileBackToMain,false)
        intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_VERIFY_BIND)
        currentActivity.startActivity(intent)
    }
    fun getTAG() = TAG

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Each branch compares v with a freshly looked-up view, so a null v or any other view
        // matches no branch.
        when (v) {
            findViewById<RoundImageView>(R.id.rivHead) -> {
                context.startActivity(Intent(context, MyLiveInfoActivity::class.java))
            }
            findViewById<ConstraintLayout>(R.id.layoutTalk) -> {
                // A default TalkBuilder passes through the same checks as quick-talk events.
                handleTalkSend(TalkBuilder())
            }
            findViewById<FrameLayout>(R.id.ivGame) -> {
                // Games need the user to be on a seat; otherwise a toast is shown and nothing
                // opens.
                if(!LiveCommonData.isSelfOnSeat()){
                    PromptUtils.showToast("上麦之后才可以参与游戏哦！")
                    return
                }
                RoomBottomManager.getInstance().showGameListDialog()
            }
            findViewById<RelativeLayout>(R.id.LayoutSendGift) -> {
                // The gift entry only broadcasts SELECT_SEND_GIFT and does nothing else here.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
            }
            findViewById<RelativeLayout>(R.id.layoutIm) -> {
                ImProviderManager.liveToImConversionList(context)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b059")
            }
        }
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION -> {
                // getLocationOnScreen fills x and y; if the gift view is missing, the array stays
                // at 0,0.
                val location = intArrayOf(0, 0)
                findViewById<RelativeLayout>(R.id.LayoutSendGift)?.getLocationOnScreen(location)
                // 纵坐标超出屏幕时修正到屏幕底部上方
                if (location[1] > DisplayUtils.heightPixels) {
                    location[1] = DisplayUtils.heightPixels - DisplayUtils.dp2px(50)
                }
                LogUtils.i(TAG,"${location[0]}  按钮位置  ${location[1]}")
                // The position is answered under a separate key, ISSUE_SET_GIFT_VIEW_LOCATION,
                // rather than the key that asked for it.
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION, location)
            }
            IssueKey.ISSUE_CLICK_COMBOVIEW -> {
                findViewById<ComboClickView>(R.id.comboView).visibility = View.VISIBLE
                findViewById<ComboClickView>(R.id.comboView).startComboAnimation()
                findViewById<ComboClickView>(R.id.comboView).clickAction(false)
            }
            IssueKey.ISSUE_SHOW_COMBOVIEW -> {
                // Values that are not Boolean are ignored; false also stops the animation before
                // hiding.
                if(value is Boolean){
                    if(value){
                        findViewById<ComboClickView>(R.id.comboView).visibility = View.VISIBLE
                    }else{
                        findViewById<ComboClickView>(R.id.comboView).stopComboAnimation()
                        findViewById<ComboClickView>(R.id.comboView).visibility = View.GONE
                    }
                }
            }
            IssueKey.ISSUE_CHAT_UNREADCOUNT->{
                // The value goes unchecked to ImProviderManager together with the tvMsgNum badge.
                ImProviderManager.holderTotalUnReadCount(value,findViewById<RoundTextView>(R.id.tvMsgNum))
            }
            IssueKey.ISSUE_IS_NEWUSER_ROLE -> {
                // A null value is ignored. Any non-null value rebinds the hint, and only Boolean
                // true hides the avatar; every other value shows it.
                value?.let{
                    RoomBottomManager.getInstance().bindBottomEditInfo(findViewById<TextView>(R.id.tvHint))
                    if(it is Boolean && it){
                        findViewById<RoundImageView>(R.id.rivHead).visibility = View.GONE
                    }else{
                        findViewById<RoundImageView>(R.id.rivHead).visibility = View.VISIBLE
                    }
                }
            }
            IssueKey.ISSUE_QUICK_TALK -> {
                // Only TalkBuilder payloads are sent; other values are ignored.
                if (value is TalkBuilder) {
                    handleTalkSend(value)
                }
            }
            else -> {

            }
        }
    }



    /**
     * Runs on each room data load. It rebinds the hint, game guide and gift view, resets the
     * combo, then starts RoomBottomManager's load.
     */
    override fun roomDataLoad(refresh: Boolean) {
        RoomBottomManager.getInstance().bindBottomEditInfo(findViewById<TextView>(R.id.tvHint))
        val svagGame = findViewById<SVGAImageView>(R.id.svagGame)
        val ivGame = findViewById<FrameLayout>(R.id.ivGame)
        LiveUtils.showGameGuild(svagGame, ivGame, this)
        findViewById<ComboClickView>(R.id.comboView).stopComboAnimation()
        findViewById<ComboClickView>(R.id.comboView).visibility = View.GONE
        // Requests left under TAG from an earlier load are cancelled before roomLoadData starts
        // new ones.
        RetrofitManager.cancelWithTag(TAG)
        val layoutSendGift = findViewById<RelativeLayout>(R.id.LayoutSendGift) as RelativeLayout
        RoomBottomManager.getInstance().bindGiftView(layoutSendGift)
        RoomBottomManager.getInstance().roomLoadData()
        // default_room_user is passed as the fallback image when the user info or picUrl is
        // missing.
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead),
                UserUtils.getUserInfo()?.data?.picUrl, R.drawable.default_room_user)
        // The quick-talk row is hidden unless is72NewUserWhileDay is true, and this method never
        // shows it again.
        if (!UserUtils.is72NewUserWhileDay()) {
            findViewById<RoomQuickTalkView>(R.id.rvQuickTalk).visibility = View.GONE
        }
    }

    /**
     * Destroying the room only calls release.
     */
    override fun roomDestoryLoad() {
        release()
    }

    override fun roomStartLoad() {
        // Subscribes this view to a set of keys, and only the keys handled in onDataChanged cause
        // any action. Each subscription lasts until removeObserver(this) runs in roomStopLoad or
        // release.
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_GIFT_OPENED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_TAG_SELECT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_INVITE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_INVITE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PUBLIC_CHAT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLICK_COMBOVIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_COMBOVIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_UNREADCOUNT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_IS_NEWUSER_ROLE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_QUICK_TALK, this)
    }


    /**
     * Passes straight to the interface's default roomStop.
     */
    override fun roomStop() {
        super.roomStop()
    }

    /**
     * Undoes roomStartLoad and roomDataLoad: it drops all subscriptions, cancels tagged requests,
     * stops RoomBottomManager and hides the combo view.
     */
    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
        RoomBottomManager.getInstance().roomStopLoad()
        findViewById<ComboClickView>(R.id.comboView).stopComboAnimation()
        findViewById<ComboClickView>(R.id.comboView).visibility = View.GONE
    }
}
