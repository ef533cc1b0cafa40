/*
 * Bottom bar of the gift panel: it shows the coin balance, the per-gift count picker, a pay entry
 * and the send button, and decides whether sending is enabled. bindGift is the main entry. It
 * stores the selected gift and recipients, passes userCount and the gift to the count popup, and
 * labels the send button. It then enables or locks sending by checking privilege gifts against
 * love-group data through checkGiftLock. Count changes from the popup and from bus events all go
 * through bindGiftNum, which redraws the count and notifies onGiftCountChangedListener. The view
 * registers its bus observers in init and is removed by onDestory or the room-destroy event.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.result.LoveGuardResult
import com.welnotix.android.modules.live.LiveCommonData
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PROP_OPENFROM_GIFTDIALOG
import com.welnotix.android.utils.INTERACT_MODE
import com.welnotix.android.utils.FUNNY_MODE
import com.welnotix.android.utils.MULTIPLE_MODE
import com.welnotix.android.utils.PARTY_MODE
import com.welnotix.android.utils.PK_MODE
import com.welnotix.android.utils.SINGLE_MODE
import com.welnotix.android.utils.getRelativeSizeSpan
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.jumpToPropGift
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Handles clicks itself by comparing the clicked view with each child. The setters of
 * onGiftCountChangedListener, userCount and modeType copy each value to mPop, so the popup formats
 * counts for the same mode and recipient count.
 */
@NBSInstrumented
class RoomGiftMultipleBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver {

    /**
     * Set by the head-line grab event; while true, bindGift keeps the grabbed giftCount instead of
     * resetting it to 1. No method in this class sets it back to false.
     */
    var isGrabHeadLine = false

    /**
     * The gift currently bound; null disables sending.
     */
    var mSelectGift: GiftListResult.Gift? = null

    var onGiftCountChangedListener: OnGiftCountChangedListener? = null
    set(value) {
        field = value
        mPop.onGiftCountChangedListener = onGiftCountChangedListener
    }

    /**
     * bindGift stores the caller's list reference here as given.
     */
    private var userList: MutableList<GiftUserInterface> = ArrayList()

    private val mPop: RoomMultipleGiftCountPop = RoomMultipleGiftCountPop(context)

    var marqueuePrice = PropertiesUtils.getGiftBoardMarqueueVisiblePrice()

    var TAG = "RoomGiftMultipleBottomView"

    /**
     * Count per recipient; bindGift resets it to 1 unless a head-line grab is active.
     */
    var giftCount: Long = 1

    var userCount = 1
    set(value) {
        field = value
        mPop.userCount = value
    }

    var modeType = SINGLE_MODE
    set(value) {
        field = value
        mPop.modeType = value
    }

    /**
     * Inflates the layout into this view, styles the send button, registers bus observers, wires
     * the clicks, and sends popup selections into bindGiftNum. The balance is filled once here;
     * later changes need a call to updateUserCoin.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.room_git_multiple_bottom_view, this)

        findViewById<TextView>(R.id.tvSend).background = BrandColorManager.getBrandColor(15f)
        initNotify()

        findViewById<RelativeLayout>(R.id.layoutPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivToken).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMoney).setOnClickListener(this)
        mPop.onGiftCountSelectListener = object : RoomMultipleGiftCountPop.OnGiftCountSelectListener {
            override fun onGiftCountSelect(giftCount: Long) {
                bindGiftNum(giftCount)
            }

        }
        // onClick turns the arrow up when the popup opens; this turns it back down when the popup
        // closes.
        mPop.setOnDismissListener {
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.icon_gift_multiple_bottom_arrow)
        }
        updateUserCoin()
    }

    private fun bindGiftNum(giftCount: Long) {
        val tvGiftNum = findViewById<TextView>(R.id.tvGiftNum)
        tvGiftNum?.requestLayout()
        this.giftCount = giftCount
        // Single mode shows the bare number. The group modes add a smaller per-person suffix only
        // with more than one recipient: a count of 10 with 3 users shows "10" in white followed by
        // "个/人" at 70% size. Any other mode leaves the text unchanged but still stores the count
        // and notifies the listener.
        if (modeType == SINGLE_MODE) {
            tvGiftNum.text = this.giftCount.toString()
        } else if (modeType == MULTIPLE_MODE
            || modeType == INTERACT_MODE
            || modeType == PK_MODE
            || modeType == PARTY_MODE || modeType == FUNNY_MODE
        ) {
            if (userCount > 1) {
                val builder = SpannableStringBuilder()
                builder.append(getTextColorSpan(this.giftCount.toString(), "#FFFFFF"))
                    .append(getRelativeSizeSpan("个/人", 0.7f))
                tvGiftNum.text = builder
            } else {
                tvGiftNum.text = this.giftCount.toString()
            }
        }
        if (null != onGiftCountChangedListener) {
            onGiftCountChangedListener?.onGiftCountChanged(this.giftCount)
        }
    }


    /**
     * The coin icon, balance text and pay area all raise the same pay-dialog event with
     * PayMoneyBean(1L); only the pay area logs a click event for it.
     */
    override fun onClick(v: View) {
        if (v === findViewById<View>(R.id.ivToken) ||
            v === findViewById<View>(R.id.tvMoney)
        ) {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1L))
        } else if (v === findViewById<View>(R.id.layoutPay)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b005")
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1L))
        } else if (v === findViewById<View>(R.id.tvSend)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b007")
            onGiftCountChangedListener?.onSendGiftClick()
        } else if (v === findViewById<View>(R.id.layoutGiftNum)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b008")
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.icon_gift_multiple_bottom_arrow_up)
            mPop.show(findViewById<RoundRelativeLayout>(R.id.layoutGiftNum))
        }
    }
    /**
     * A new gift id (null counts as 0) triggers checkMarqueue before the stored gift changes. With
     * no gift, the count is reset to 1 and sending is disabled without calling bindGiftNum, so the
     * shown count stays as it was. In single mode, sending is enabled unless a privilege gift is
     * locked for the current room. In group modes, one locked recipient disables it. An empty
     * recipient list disables sending in both, and other modes leave the send state untouched.
     */
    fun bindGift(selectGift: GiftListResult.Gift?, users: MutableList<GiftUserInterface>) {
        if ((selectGift?.id ?: 0L) != (mSelectGift?.id ?: 0L)) {
            checkMarqueue(false)
        }
        mSelectGift = selectGift
        userList = users
        // An empty list gives userCount 0.
        if (userList.size > 0) {
            userCount = userList.size
        }else{
            userCount = 0
        }
        mPop.userCount = userCount
        mPop.bindSelectGift(mSelectGift)

        // Prop gifts label the button "使用" instead of "发送".
        if (mSelectGift != null && mSelectGift!!.gift_type == GiftListResult.Gift.PropGift) {
            findViewById<TextView>(R.id.tvSend).text = "使用"
        } else {
            findViewById<TextView>(R.id.tvSend).text = "发送"
        }
        // 显示游戏发送按钮 直播时不允许发送
        findViewById<TextView>(R.id.tvSend).setGone(
            (mSelectGift?.gameId ?: 0) <= 0
                    || LiveCommonData.getIsLive()
        )
        if (mSelectGift == null) {
            giftCount = 1
            enableSendGift(false)
        } else {
            // A head-line grab keeps the grabbed count; otherwise every new bind starts again at
            // 1.
            if (!isGrabHeadLine) {
                giftCount = 1
            }
            bindGiftNum(giftCount)
            var isSelf = false
            var noLock = true
            val result = LiveCommonData.getmLoveGuardResult()
            val level = result?.love_group_level ?: 0
            // Only the first recipient is looked at, and the lock is checked against the current
            // room id rather than that recipient's id.
            if (modeType == SINGLE_MODE) {
                if (userList.size <= 0) {
                    enableSendGift(false)
                } else {
                    if (userList[0]?.giftUserId == UserUtils.userId) {
                        isSelf = mSelectGift!!.isSelf
                    }
                    // Example: privilegeType 3 with needLoveGroupLevel 5 stays locked unless the
                    // love-group data shows membership at level 5 or more.
                    if (checkIsPrivilege(mSelectGift!!.privilegeType)) {
                        noLock = !checkGiftLock(
                            mSelectGift!!.privilegeType,
                            LiveCommonData.getRoomId(),
                            mSelectGift!!.needLoveGroupLevel
                        )
                    }
                    enableSendGift(noLock)
                }

            } else if (modeType == MULTIPLE_MODE
                || modeType == INTERACT_MODE
                || modeType == PK_MODE
                || modeType == PARTY_MODE || modeType == FUNNY_MODE
            ) {

                if (userList.size > 0) {
                    if (checkIsPrivilege(if (mSelectGift != null) mSelectGift!!.privilegeType else 0)) {
                        // Each recipient's own id is passed as the anchor id, and a null user is
                        // passed as 0.
                        for (userInterface in userList) {
                            if (checkGiftLock(if (mSelectGift != null) mSelectGift!!.privilegeType else 0,
                                    userInterface?.giftUserId ?: 0L, if (mSelectGift != null) mSelectGift!!.needLoveGroupLevel else 0))
                                noLock = false
                        }
                    }
                    enableSendGift(noLock)
                } else {
                    enableSendGift(false)
                }

            }
        }
    }

    /**
     * For a non-prop gift, true enables send and shows the count picker, except gift id 204, which
     * keeps send on but hides and disables the picker. False hides the picker and disables send. A
     * prop gift always enables send and hides the picker while leaving it enabled.
     */
    private fun enableSendGift(isSelf: Boolean) {
        if (mSelectGift == null || mSelectGift?.gift_type != GiftListResult.Gift.PropGift) {
            if (isSelf) {
                findViewById<TextView>(R.id.tvSend).isEnabled = true
                findViewById<RoundRelativeLayout>(R.id.layoutGiftNum)
                    .setVisibility(if (mSelectGift != null && mSelectGift!!.id == 204L) INVISIBLE else VISIBLE)
                findViewById<RoundRelativeLayout>(R.id.layoutGiftNum)
                    .setEnabled(!(mSelectGift != null && mSelectGift!!.id == 204L))
            } else {
                findViewById<TextView>(R.id.tvSend).isEnabled = false
                findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setVisibility(INVISIBLE)
                findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setEnabled(false)
            }
        } else {
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setVisibility(INVISIBLE)
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setEnabled(true)
            findViewById<TextView>(R.id.tvSend).isEnabled = true
        }
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            // Removes this observer the same way onDestory does, but leaves requests tagged with
            // TAG in place.
            IssueKey.ISSUE_ROOM_ONDESTORY ->
                DataChangeNotification.getInstance().removeObserver(this)

            // A string that is not a number throws in toLong and is ignored by the empty catch,
            // leaving the count unchanged.
            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM -> if (data != null && data is String) {
                try {
                    bindGiftNum(data.toLong())
                } catch (e: Exception) {
                }

            }
            IssueKey.ISSUE_REFRESH_BAG_POP_NUM -> if (data is GiftListResult.Gift) mPop.bindSelectGift(data)
            IssueKey.ISSUE_HEAD_LINE_GRAB_GIFT_NUM -> {
                isGrabHeadLine = true
                // as? yields null for a payload that is not an Int; whatever nonNull returns for
                // it becomes the count.
                giftCount = (data as? Int).nonNull().toLong()
                // In funny rooms, send is enabled only when recipients are bound, and the count
                // picker is shown but disabled, so the grabbed count cannot be edited.
                if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                    findViewById<TextView>(R.id.tvSend).isEnabled = this.userList.size > 0
                    findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).visibility = VISIBLE
                    findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).isEnabled = false
                    bindGiftNum(giftCount)
                } else {
                    bindGiftNum(giftCount)
                }
            }
            else -> {}
        }
    }

    private fun checkMarqueue(withMarqueue: Boolean) {
    }

    /**
     * Only builds the pay-sign request with the caller's tag; the caller enqueues it.
     */
    fun getPaySignSaleBagInfo(tag: String): RetrofitRequest<PaySignInfoResult> {
        return RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).paySignInfo().setTag(tag)
    }

    /**
     * The request is tagged with TAG, so onDestory can cancel it. A null result returns without
     * touching the sale icon, while a failure hides it.
     */
    fun checkFirstPay() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).giftBagEntranceInfo().setTag(TAG).enqueue(object :
            RequestCallback<PaySignInfoResult> {
            public override fun onRequestSuccess(paySignInfoResult: PaySignInfoResult?) {
                if (paySignInfoResult == null) return
                if (paySignInfoResult.show) {
                    findViewById<View>(R.id.ivSignSale)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.ivSignSale)?.setOnClickListener(object :
                        View.OnClickListener {
                        public override fun onClick(v: View) {
                            // The enter and exit calls bracket the click body for the
                            // instrumentation agent, so new click logic belongs between them.
                            NBSActionInstrumentation.onClickEventEnter(v)
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b023")
                            RouterServiceManager.handleMessageService?.dismissGiftDialog()
                            jumpToPropGift(getContext(), PROP_OPENFROM_GIFTDIALOG)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })
                } else {
                    findViewById<View>(R.id.ivSignSale)?.visibility = View.GONE
                }
            }

            public override fun onRequestFailure(paySignInfoResult: PaySignInfoResult?) {
                findViewById<View>(R.id.ivSignSale)?.visibility = View.GONE
            }
        })
    }

    /**
     * Styles the pay area as a first-recharge offer with a 12dp rounded pink gradient;
     * changeChongzhiUi sets the plain recharge style.
     */
    private fun changeShouchongUi() {
        val shouchongR = DrawableCreator.Builder()
            .setCornersRadius(DisplayUtils.dp2px(12.0f).toFloat())
            .setGradientColor(Color.parseColor("#FF2372"), Color.parseColor("#F500A9"))
            .build()
        findViewById<View>(R.id.layoutPay)?.background = shouchongR
        findViewById<TextView>(R.id.tvPay)?.setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tvPay)?.text = "首充福利"
    }

    private fun changeChongzhiUi() {
        findViewById<View>(R.id.layoutPay)?.background = null
        findViewById<TextView>(R.id.tvPay)?.setTextColor(Color.parseColor("#FFDA15"))
        findViewById<TextView>(R.id.tvPay)?.text = "充值"
    }


    /**
     * Registers the four bus keys that onDataChanged handles; a key added here needs a matching
     * branch there to have any effect.
     */
    fun initNotify() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_BAG_POP_NUM, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_HEAD_LINE_GRAB_GIFT_NUM, this)
    }
    
    /**
     * Removes the observer and cancels requests tagged with TAG, such as the one from
     * checkFirstPay.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
    }

    /**
     * onSendGiftClick fires from the send button; onGiftCountChanged fires at the end of every
     * bindGiftNum.
     */
    interface OnGiftCountChangedListener {
        fun onSendGiftClick()
        fun onGiftCountChanged(count: Long)
    }
    /**
     * Missing user info shows 0, and a null finance counts as 0 coins. A balance above 9999999999
     * is capped: 12345678901 shows as the formatted 9999999999 followed by "+".
     */
    fun updateUserCoin() {
        if (UserCache.userInfo != null) {
            val finance = UserCache.userInfo!!.finance
            val coinCount = if (finance != null) finance!!.getCoinCount() else 0L
            val builder = StringBuilder()
            if (coinCount > 9999999999L) {
                builder.append(StringUtils.formatNumber(9999999999L))
                builder.append("+")
            } else {
                builder.append(StringUtils.formatNumber(coinCount))
            }

            findViewById<TextView>(R.id.tvMoney)?.setText(builder.toString())
        } else {
            findViewById<TextView>(R.id.tvMoney)?.setText("0")
        }
    }

}

/**
 * Returns true (locked) unless love-group data for the anchor grants access. Type 3 needs
 * membership, type 2 needs a positive guard type or level, and both need a love-group level of at
 * least level; any other type stays locked. Multi-rooms scan the per-anchor list; elsewhere the
 * room's single love-guard result is used and roomid is ignored. Example: type 2 with level 3
 * unlocks for guard level 1 with love-group level 4, but stays locked with love-group level 2.
 */
fun checkGiftLock(type: Int, roomid: Long, level: Int): Boolean {
    val isMultiRoom = LiveCommonData.isInMultiRoom()
    var isLOcked = true
    if (isMultiRoom) {
        val loveGroupInfo = LiveCommonData.getMultiLoveGroupInfo()
        if (loveGroupInfo != null) {
            loveGroupInfo.items?.forEach { groupInfo ->
                if (groupInfo.anchorId == roomid) {
                    if (type == 3 && groupInfo.isMember && groupInfo.loveGroupLevel >= level
                    ) {
                        isLOcked = false
                    } else if (type == 2 && groupInfo.type > 0 && groupInfo.loveGroupLevel >= level
                    ) {
                        isLOcked = false
                    }
                }
            }
        }
    } else {
        val loveGuardResult: LoveGuardResult? = LiveCommonData.getmLoveGuardResult()
        if (loveGuardResult != null) {
            if (type == 3 && loveGuardResult.is_member && loveGuardResult.love_group_level >= level
            ) {
                isLOcked = false
            } else if (type == 2 && loveGuardResult.level > 0 && loveGuardResult.love_group_level >= level
            ) {
                isLOcked = false
            }
        }
    }
    return isLOcked
}

/**
 * Only a positive type counts as a privilege gift, so 0 and negative types skip the lock check
 * entirely.
 */
fun checkIsPrivilege(type: Int): Boolean {
    return type > 0
}
