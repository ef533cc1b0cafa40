/*
 * Drives the bottom bar of a live-room gift panel, which shows the coin balance, a recharge entry,
 * a gift count selector and the send button. The caller passes the selected gift and its
 * recipients to bindGiftAndUsers. That method resets the count to 1 and decides whether sending is
 * allowed, using the lock flag and love-group privilege checks that differ by modeType. Count
 * changes come either from the shared RoomMultipleGiftCountPop or from
 * ISSUE_CHANGE_BOTTOM_EDIT_NUM events. Both routes go through refreshGiftCount, which updates the
 * label and notifies OnGiftCountChangedListener. Setters mirror the listener, userCount and
 * modeType into the popup, and observers registered at construction stay active until
 * ISSUE_ROOM_ONDESTORY arrives.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.MODE_TYPE_PU_SONG_MODE
import com.welnotix.android.utils.MODE_TYPE_PEIWAN
import com.welnotix.android.utils.MODE_TYPE_GUARD_MODE
import com.welnotix.android.utils.MODE_TYPE_LOVEGROUP_MODE
import com.welnotix.android.utils.getRelativeSizeSpan
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.RoomMultipleGiftCountPop

@Instrumented
class RoomGiftMultipleBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver {

    /**
     * Recipients from the latest bindGiftAndUsers call; entries may be null, and its size drives
     * userCount and the empty-recipient checks that disable sending.
     */
    private var giftUsers: List<GiftUserInterface?> = ArrayList()
    /**
     * One popup is created per view and reused; the setters below push listener, userCount and
     * modeType into it so it follows the bar's state.
     */
    private val giftCountPop: RoomMultipleGiftCountPop = RoomMultipleGiftCountPop(context)

    var onGiftCountChangedListener: OnGiftCountChangedListener? = null
        set(value) {
            field = value
            // Forwarding the listener lets the popup report count changes to the same receiver
            // this bar notifies.
            giftCountPop.onGiftCountChangedListener = value
        }
    var mSelectGift: GiftListResult.Gift? = null

    var marqueuePrice: Long = 0

    /**
     * Starts at 1 and is reset to 1 whenever a gift is bound, so a count never carries over from
     * one gift to the next.
     */
    var giftCount: Long = 1

    var userCount: Int = 1
        set(value) {
            field = value
            giftCountPop.userCount = value
        }

    var modeType: Int = MODE_TYPE_PU_SONG_MODE
        set(value) {
            field = value
            giftCountPop.modeType = value
        }

    init {
        marqueuePrice = PropertiesUtils.getMarqueuePrice()

        // Inflation must come before every findViewById below, since those lookups find nothing
        // until the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.room_git_multiple_bottom_view, this)

        // Registering on the global DataChangeNotification singleton keeps this view referenced
        // until ISSUE_ROOM_ONDESTORY arrives or unregisterObservers is called.
        registerObservers()

        findViewById<ImageView>(R.id.ivShouchong).setOnClickListener(this)
        findViewById<RoundRelativeLayout>(R.id.layoutPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setOnClickListener(this)

        giftCountPop.onGiftCountSelectListener = object : RoomMultipleGiftCountPop.OnGiftCountSelectListener {
            override fun onGiftCountSelect(giftCount: Long) {
                refreshGiftCount(giftCount)
            }
        }

        // The arrow is flipped up when the popup opens in onClick, so dismissal restores the
        // downward icon.
        giftCountPop.setOnDismissListener {
            resetArrowIcon()
        }
    }

    private fun resetArrowIcon() {
        findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.icon_gift_multiple_bottom_arrow)
    }

    /**
     * 刷新数量
     */
    private fun refreshGiftCount(giftCount: Long) {
        findViewById<DinNumTextView>(R.id.tvGiftNum)?.requestLayout()

        this.giftCount = giftCount
        // Only the three multi-recipient modes get the per-person suffix; for example, PEIWAN with
        // three recipients and count 5 shows "5个/人" with the suffix at 70% size, while one
        // recipient shows just "5". Mode values other than these and PU_SONG leave the label
        // unchanged but still store the count and notify the listener.
        when (modeType) {
            MODE_TYPE_PU_SONG_MODE -> {
                findViewById<DinNumTextView>(R.id.tvGiftNum).text = "" + this.giftCount
            }

            MODE_TYPE_PEIWAN,
            MODE_TYPE_GUARD_MODE,
            MODE_TYPE_LOVEGROUP_MODE -> {
                if (userCount > 1) {
                    val ssb = SpannableStringBuilder()
                    ssb.append(getColorSpan("" + this.giftCount, "#FFFFFF"))
                        .append(getRelativeSizeSpan("个/人", 0.7f))
                    findViewById<DinNumTextView>(R.id.tvGiftNum).text = ssb
                }else {
                    findViewById<DinNumTextView>(R.id.tvGiftNum).text = "" + this.giftCount
                }
            }

            else -> {
            }
        }

        // Fires on every refresh, including the reset to 1 in bindGiftAndUsers, so the listener
        // sees each newly bound gift's starting count.
        onGiftCountChangedListener?.onGiftCountChanged(this.giftCount)
    }

    private fun setSendEnabled(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tvSend).isEnabled = true
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).visibility = VISIBLE
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tvSend).isEnabled = false
            // INVISIBLE rather than GONE keeps the selector's space, so the rest of the bar does
            // not shift when sending toggles.
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).visibility = INVISIBLE
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).isEnabled = false
        }
    }

    private fun setGiftLocked(locked: Boolean) {
    }

    /**
     * 绑定数据
     */
    fun bindGiftAndUsers(gift: GiftListResult.Gift?, usersInterface: List<GiftUserInterface?>) {
        if ((gift?.id ?: 0L) != (mSelectGift?.id ?: 0L)) {
            setGiftLocked(false)
        }
        this.mSelectGift = gift
        this.giftUsers = usersInterface

        // Equivalent to giftUsers.size; the setter also copies the value into the popup.
        userCount = if (giftUsers.size > 0) giftUsers.size else 0
        giftCountPop.userCount = userCount

        giftCountPop.bindSelectGift(gift)

        // 礼物 3016 不显示数量选择
        if (mSelectGift != null) {
            if (gift!!.id == 3016L) {
                findViewById<LinearLayout>(R.id.llNum).visibility = GONE
            } else {
                findViewById<LinearLayout>(R.id.llNum).visibility = VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.llNum).visibility = VISIBLE
        }

        // With no gift the count is reset without refreshing the label or notifying the listener,
        // and sending is disabled.
        if (mSelectGift == null) {
            giftCount = 1
            setSendEnabled(false)
        } else {
            this.giftCount = 1
            refreshGiftCount(1)
            // A locked gift disables sending and skips all privilege checks below.
            if (mSelectGift!!.isLocked) {
                setSendEnabled(false)
                return
            }

            //单个礼物需要爱心团权限
            val loveGroupLevel = LiveCommonData.getmLoveGuardResult()?.love_group_level
            if (modeType == MODE_TYPE_PU_SONG_MODE) { //普通模式
                if (giftUsers.size > 0) {
                    val giftUser = giftUsers[0]
                    if (giftUser != null && giftUser.giftUserId == UserUtils.userId) {
                        gift!!.isSelf
                    }
                    // hasLoveGroupPrivilege returns true when the requirement is not met. Sending
                    // is therefore blocked only for a gift with privilegeType above 0 whose
                    // love-group condition fails for the current star; here the recipient list is
                    // only checked for being non-empty.
                    setSendEnabled(!(isPrivilegeValid(mSelectGift!!.privilegeType) &&
                            (hasLoveGroupPrivilege(mSelectGift!!.privilegeType, LiveCommonData.getStarId(), mSelectGift!!.needLoveGroupLevel))))
                } else {
                    setSendEnabled(false)
                }

            } else if (modeType == MODE_TYPE_PEIWAN
                || modeType == MODE_TYPE_GUARD_MODE //场控模式
                || modeType == MODE_TYPE_LOVEGROUP_MODE //爱心团模式
            ) {
                if (giftUsers.size > 0) {
                    // Any single receiver failing the love-group requirement blocks the whole
                    // send; gifts with privilegeType 0 skip the check and stay sendable while at
                    // least one receiver is bound.
                    var canSend = true
                    if (isPrivilegeValid(mSelectGift?.privilegeType ?: 0)) {
                        giftUsers.forEach { receiver ->
                            if (hasLoveGroupPrivilege(mSelectGift?.privilegeType ?: 0, receiver?.giftUserId ?: 0L, mSelectGift?.needLoveGroupLevel ?: 0)) {
                                canSend = false
                            }
                        }
                    }
                    setSendEnabled(canSend)
                } else {
                    setSendEnabled(false)
                }
            }
        }
    }

    fun updateRechargeVisibility() {
        // Only a cached pay count with a non-null count swaps the first-recharge icon for the
        // recharge button and balance; otherwise the visibilities are left as they are.
        Cache.getUserPayCount()?.count?.let {
            findViewById<ImageView>(R.id.ivShouchong).visibility = GONE
            findViewById<RoundRelativeLayout>(R.id.layoutPay).visibility = VISIBLE
            findViewById<DinNumTextView>(R.id.tvMoney).visibility = VISIBLE
        }
    }

    fun registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_BAG_POP_NUM, this)
    }

    fun unregisterObservers() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 点币数量刷新
     */
    fun updateCoinCount() {
        val userRatio = UserUtils.getUserInfo()
        // Without user info the balance text keeps its previous value.
        if (userRatio != null) {
            val finance = userRatio.data.finance
            val coinNum = finance?.coinCount ?: 0L
            val builder = StringBuilder()
            // Balances above ten digits are capped: 12345678901 displays the formatted 9999999999
            // followed by "+".
            if (coinNum > 9999999999L) { //超过10位数
                builder.append(StringUtils.formatNumber(9999999999)).append("+")
            } else {
                builder.append(StringUtils.formatNumber(coinNum))
            }
            findViewById<DinNumTextView>(R.id.tvMoney).text = "$builder"
        }
    }

    override fun onClick(v: View?) {
        // Click targets are matched by identity against views looked up again on each click; every
        // branch first sends its tracking event.
        when (v) {
            findViewById<ImageView>(R.id.ivShouchong) -> {        //首充
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b010")
            }
            findViewById<RoundRelativeLayout>(R.id.layoutPay) -> {  //充值
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b005")
                // The recharge dialog is requested through a broadcast event, so whichever
                // observer handles ISSUE_SHOW_LIVE_PAY_DLG shows it.
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1))
            }
            findViewById<TextView>(R.id.tvSend) -> {    //送出
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b007")
                onGiftCountChangedListener?.onSendGiftClick()
            }
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum) -> { //选礼物数量
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b008")
                findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.icon_gift_multiple_bottom_arrow_up)
                // The popup is anchored to the count layout; the arrow flipped just before is
                // reset by the dismiss listener set in init.
                giftCountPop.show(findViewById<RoundRelativeLayout>(R.id.layoutGiftNum))
            }
            else -> {
            }
        }
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                unregisterObservers()
            }

            IssueKey.ISSUE_REFRESH_BAG_POP_NUM -> {
                if (value is GiftListResult.Gift) {
                    // Only the popup is rebound; this bar's selected gift, count and send state
                    // stay as they were.
                    giftCountPop.bindSelectGift(value)
                }
            }
            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM -> {
                if (value != null && value is String) {
                    // Values that do not parse as a Long are dropped, leaving the current count
                    // unchanged.
                    try {
                        refreshGiftCount(value.toLong())
                    } catch (e: Exception) {
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Receives count changes from both this bar and the popup, plus taps on the send button.
     */
    interface OnGiftCountChangedListener {
        fun onGiftCountChanged(giftCount: Long)

        fun onSendGiftClick()
    }
}
