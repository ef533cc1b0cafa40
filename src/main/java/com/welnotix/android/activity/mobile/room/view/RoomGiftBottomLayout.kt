/*
 * Builds the bottom bar of the room gift panel: count entry, send and pay buttons, marquee toggle,
 * coin balance and the expiry link of bag gifts. changeMode switches between a normal look, where
 * the count is picked from a popup, and a dialog look, where the count is typed with the keyboard.
 * Each count change runs through the text watcher, which caps the value, shows or hides the
 * marquee toggle from count × price, and calls onCountChangedListener. getGiftCount reads the same
 * text, and other views set it through ISSUE_CHANGE_BOTTOM_EDIT_NUM.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.common.H5JsActivityComWindow
import com.welnotix.android.widget.dialog.RoomChooseGiftCountPop
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.room_gift_bottom_layout.view.*

val MODE_DIALOG = 1
/**
 * changeMode acts only on these two values; any other value is stored in mode without changing the
 * look.
 */
val MODE_NORMAL = 2

@NBSInstrumented
class RoomGiftBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, View.OnClickListener {

    /**
     * Coin total at or above which the marquee toggle shows, read once when the layout is built.
     */
    var marqueuePrice = PropertiesUtils.getGiftBoardMarqueueVisiblePrice()
    var mode = MODE_NORMAL
    var mSelectedGift: Gift? = null
    var tabName = ""
    /**
     * Toast content for the 9999 cap, inflated without a parent.
     */
    lateinit var max_gift_count_view: View
    /**
     * Count popup, created on the first tap of clickView and reused afterwards.
     */
    var mChooseGiftCountPop: RoomChooseGiftCountPop? =
        null //礼物数量选择
    /**
     * Description window of the selected bag gift, kept across taps; mH5WindowLink records the
     * link it was built for.
     */
    var mActivityH5Windows: H5JsActivityComWindow? = null
    private var mH5WindowLink: String? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                // Typing moves the caret back to the end. Empty or non-numeric text makes the parse
                // throw, and the catch then skips the price check and the count listener.
                tvCountEdit.setSelection(s?.length ?: 0)
                // The text is parsed as a BigInteger, so a long digit string cannot overflow, and
                // a value of 9999 or more shows the cap toast.
                if (java.lang.String.valueOf(s)
                        .toBigInteger() >= java.math.BigInteger.valueOf(9999)
                ) {
                    PromptUtils.showToastWithView(max_gift_count_view, 1, 17, 0, 0)
                }
                // Five or more digits are replaced by 9999. setText runs this watcher again with
                // the four-digit text, which shows the toast once more but does not loop.
                if ((s?.length ?: 0) >= 5) {
                    tvCountEdit.setText("9999")
                    tvCountEdit.setSelection(s?.length ?: 0)
                }
                checkGiftAllPriceToShowLayoutTrack()
                onCountChangedListener?.onCountChange()
            } catch (ex: java.lang.Exception) {

            }

        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.room_gift_bottom_layout, this)
        max_gift_count_view = LayoutInflater.from(context).inflate(R.layout.max_gift_count, null)
        // Sending is not done here; the tap is broadcast as ISSUE_ROOM_GIFT_SEND_CLICK for its
        // observers.
        tvGiftSend.setOnClickListener {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_ROOM_GIFT_SEND_CLICK)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b007")
        }

        tvPay.setOnClickListener {
            context.startActivity(Intent(context, PayActivity::class.java))
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b005")
        }

        // Each new layout resets the marquee preference for the current user to true and clears
        // the toggle.
        resetDefaultStatus()

        LayoutTrack.setOnClickListener {
            // The toggle and the stored preference are inverse. Selected stores false under
            // send_gift_marquee plus the user id, and unselected stores true, which matches the
            // reset default.
            checkTrack.isSelected = !checkTrack.isSelected

            Preferences.edit().putBoolean(
                "send_gift_marquee" + UserUtils.userId,
                !checkTrack.isSelected
            ).apply()

            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(if (checkTrack.isSelected) "Atc022b009" else "Atc022b006")

        }

        clickView.setOnClickListener(this)
        tvCountEdit.addTextChangedListener(textWatcher)

        // Listens for counts set by other views, and for room destroy, which removes this
        // observer.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, this)

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)

        changeMode(MODE_NORMAL)
    }

    fun resetDefaultStatus() {
        Preferences.edit().putBoolean(
            "send_gift_marquee" + UserUtils.userId,
            true
        ).apply()
        checkTrack.isSelected = false
    }

    fun changeMode(mode: Int) {
        this.mode = mode
        if (mode == MODE_NORMAL) {
            changeNormalMode()
        } else if (mode == MODE_DIALOG) {
            changeDialogMode()
        }
    }

    /**
     * Dialog look, applied on a later pass through post. Only the editable count shows; it takes
     * focus and opens the keyboard. Text turns dark on a white background, and the coin balance is
     * refreshed.
     */
    private fun changeDialogMode() {
        post {
            clickView.visibility = View.GONE
            ivCountEdit.visibility = View.GONE
            tvCountEdit.visibility = View.VISIBLE
            tvCountEdit.isFocusable = true
            tvCountEdit.isFocusableInTouchMode = true
            tvCountEdit.requestFocus()
            InputMethodUtils.showSoftInput(tvCountEdit)
            tvLemonNum.setTextColor(Color.parseColor("#ff292929"))
            tvCountEdit.setTextColor(Color.parseColor("#ff292929"))
            tvBagDate.setTextColor(Color.parseColor("#ff292929"))
            tvNoTrack.setTextColor(Color.parseColor("#ffa3a3a3"))
            checkTrack.setImageResource(R.drawable.sel_grey_gift_circle_but)
            ivDateArrow.setImageResource(R.drawable.black_arrow_right)
            setBackgroundColor(context.resources.getColor(R.color.colorWhite))
            updateUserCoin()
        }
    }

    /**
     * Normal look, also applied through post. The count text cannot take focus, so taps land on
     * clickView and open the popup, and text turns white on a transparent background.
     */
    private fun changeNormalMode() {
        post {
            clickView.visibility = View.VISIBLE
            ivCountEdit.visibility = View.VISIBLE
            tvCountEdit.isFocusable = false
            tvCountEdit.isFocusableInTouchMode = false
            tvCountEdit.visibility = View.VISIBLE
            tvLemonNum.setTextColor(context.resources.getColor(R.color.colorWhite))
            tvCountEdit.setTextColor(context.resources.getColor(R.color.colorWhite))
            tvBagDate.setTextColor(context.resources.getColor(R.color.colorWhite))
            tvNoTrack.setTextColor(context.resources.getColor(R.color.colorWhite))
            checkTrack.setImageResource(R.drawable.sel_gift_circle_but)
            ivDateArrow.setImageResource(R.drawable.gift_arrow_right)
            setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
    }

    /**
     * Selects a gift and resets the count to 1, which also runs the watcher. A bag gift with
     * clean_time above 0 shows its expiry date and an arrow that opens its description link, and
     * other gifts show the coin area. A null gift shows the disabled-send view in place of the
     * send button.
     */
    fun bindSelectGift(gift: Gift?) {
        mSelectedGift = gift
        tvCountEdit.setText("1")
        checkGiftAllPriceToShowLayoutTrack()
        if (null != mSelectedGift) {
            LayoutGiftBut.visibility = View.VISIBLE
            LayoutGiftBut.isEnabled = true
            tvUnableSendBut.visibility = View.GONE
            // Bag gifts are recognised by the fixed tab name compared here, and clean_time is
            // passed to millisToTime and formatted as month and day.
            if (mSelectedGift!!.tabName == "礼物" && mSelectedGift!!.clean_time > 0) {
                layoutToken.visibility = View.GONE
                layoutDate.visibility = View.VISIBLE
                val time = TimeUtils.millisToTime(
                    mSelectedGift!!.clean_time,
                    TimeUtils.DateFormat.MMDD
                )
                tvBagDate.text = "${time}过期"

                ivDateArrow.setOnClickListener {
                    if (!TextUtils.isEmpty(mSelectedGift?.desc_link)) {
                        // The window is built once per description link, and later taps reuse it.
                        if (mActivityH5Windows == null || mH5WindowLink != mSelectedGift!!.desc_link) {
                            mActivityH5Windows?.releaseWebView()
                            mH5WindowLink = mSelectedGift!!.desc_link
                            mActivityH5Windows = H5JsActivityComWindow(
                                context,
                                mSelectedGift!!.desc_link
                            )
                            mActivityH5Windows?.setTransparentWeb()
                            mActivityH5Windows?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            mActivityH5Windows?.height = ViewGroup.LayoutParams.MATCH_PARENT
                            mActivityH5Windows?.setBackgroundDrawable(ColorDrawable(0x00000000))
                            mActivityH5Windows?.setShowLoading(true)
                        }
                        // The window is shown at the bottom of the host activity's decor view, and
                        // then ISSUE_DISMISS_ROOM_GIFT_DIALOG is broadcast to close the gift
                        // dialog.
                        mActivityH5Windows?.showAtLocation(
                            ActivityManager.scanForActivity(context)!!.window.decorView,
                            Gravity.BOTTOM,
                            0,
                            0
                        )
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG)
                    }
                }
            } else {
                layoutToken.visibility = View.VISIBLE
                layoutDate.visibility = View.GONE
            }
        } else {
            layoutToken.visibility = View.VISIBLE
            layoutDate.visibility = View.GONE
            //层级放在最底下，直接隐藏和显示
            LayoutGiftBut.visibility = View.INVISIBLE
            //禁用
            LayoutGiftBut.isEnabled = false
            tvUnableSendBut.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the marquee toggle when count × coinPrice reaches marqueuePrice. With a threshold of
     * 1000 and a price of 100, a count of 10 shows it and a count of 9 hides it. No gift hides it,
     * and a count that does not parse leaves it as it was.
     */
    private fun checkGiftAllPriceToShowLayoutTrack() {
        try {
            val count = tvCountEdit.text.toString().toInt()
            if (mSelectedGift != null
                && (count * mSelectedGift!!.coinPrice) >= marqueuePrice
            ) {
                LayoutTrack.visibility = View.VISIBLE
            } else {
                LayoutTrack.visibility = View.GONE
            }
        } catch (ex: java.lang.Exception) {

        }
    }

    fun hideSoftInput() {
        InputMethodUtils.hideSoftInput(tvCountEdit)
    }

    /**
     * Count from the edit text; empty or non-numeric text gives 0.
     */
    fun getGiftCount() = try {
        tvCountEdit.text.toString().toLong()
    } catch (ex: java.lang.Exception) {
        0L
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM -> {
                // Non-numeric text parses to 0 and, like any value not above 0, is ignored. A
                // positive value goes through setText, and so through the watcher's cap.
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    var num = 0
                    try {
                        num = data.toString().toInt()
                    } catch (e: Exception) {
                    }
                    if (num > 0) {
                        tvCountEdit.setText("$num")
                    }
                }
            }

            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                DataChangeNotification.getInstance().removeObserver(this)
            }
            else -> {}
        }
    }

    override fun onClick(v: View?) {
        // Closes a popup that is showing, creates the popup on first use with the host activity,
        // and binds the selected gift. It then picks bag or normal mode from tabName and shows the
        // popup anchored to the count area.
        if (v == clickView) {
            //gift send count choose
            mChooseGiftCountPop?.apply {
                if (isShowing) dismiss()
            }
            if (mChooseGiftCountPop == null) {
                mChooseGiftCountPop =
                    RoomChooseGiftCountPop(ActivityManager.scanForActivity(context)!!)
            }
            mChooseGiftCountPop?.apply {
                bindSelectGift(mSelectedGift)
            }

            if (tabName == "礼物") {
                mChooseGiftCountPop?.setBagMode()
            } else {
                mChooseGiftCountPop?.setNormalMode()
            }

            mChooseGiftCountPop?.show(layoutSendGiftNum)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b008")
        }
    }

    /**
     * Shows the coin balance capped at 9,999,999 with a + after it, so 12,000,000 coins show as
     * the formatted 9999999 followed by +. A missing finance shows 0, and no cached user leaves
     * the text as it was.
     */
    fun updateUserCoin() {
        if (UserCache.userInfo != null) {
            val cionCount =
                if (UserCache.userInfo?.finance != null) UserCache.userInfo?.finance?.coinCount ?: 0L else 0L
            val mVipCoinBuilder = StringBuilder()
            if (cionCount > 9999999L) {
                mVipCoinBuilder.append(StringUtils.formatNumber(9999999L)).append("+")
            } else {
                mVipCoinBuilder.append(StringUtils.formatNumber(cionCount))
            }
            tvLemonNum.text = mVipCoinBuilder.toString()
        }
    }

    /**
     * Called after each count change that gets through the watcher's checks.
     */
    var onCountChangedListener: OnCountChangedListener? = null

    interface OnCountChangedListener {
        fun onCountChange()
    }

    /**
     * Releases the web view of the cached description window, if one was built.
     */
    fun onRelease() {
        mActivityH5Windows?.releaseWebView()
    }
}
