/*
 * Lets a viewer pick who receives a gift in a live room and reports the picked users to
 * onGiftuserChangedListener. sendUsers is the shared state: setUsers replaces it only when its
 * user ids change, the adapter draws it as seat avatars, and each user's isChecked flag is what
 * getCheckedUsers filters. In multi-seat modes, tapping a seat while nothing is checked runs
 * switchSingleMode(true), which fades the seat list out and then slides in a single-recipient card
 * with placeholder avatars. Tapping the placeholders reverses this. onGiftChanged runs on each
 * gift choice to toggle the marquee option and re-apply setUsers without notifying.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.hiddenSeatGiftMode
import com.welnotix.android.utils.multiMicGiftMode
import com.welnotix.android.utils.numberSeatGiftMode
import com.welnotix.android.utils.singleGiftMode
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import kotlinx.android.synthetic.main.room_send_gift_user_view.view.*

class RoomSendGiftUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Created in init before any click listener can fire, so every later use finds it set.
    private lateinit var mAdapter: SendUserAdapter
    // Read once, as the last step of init; the adapter compares it with MULTIPLE_PK_ROOM_TYPE to
    // choose seat labels.
    val roomtype: Int

    var onGiftuserChangedListener: OnMultipleGiftUserChecked? = null

    var hasMultiChoose = false

    // 单选模式下选中的星光用户
    var singleStar: GiftUserInterface? = null
    // Gift last accepted by onGiftChanged; its isSelf decides whether the current user may be a
    // recipient in getCheckedUsers, hasSelectableUser, updateSingleStar and the adapter.
    var choosenGift: GiftListResult.Gift? = null
    // Set by onGiftChanged; while true, setUsers rebuilds the multi-seat layout and clears all
    // checks even when the user ids did not change.
    var needResetSelectUser = false
    // Written into giftSeat of the user that setUsers shows in single mode.
    val SINGLE_SEAT = -1

    var modeType = singleGiftMode()
    var animatorDuration: Long = 200

    // Starts empty, so the first setUsers with a non-empty list always counts as a change and is
    // stored.
    private var sendUsers: List<GiftUserInterface> = mutableListOf()

    // Read once at construction and compared with giftNum * selectNum * coinPrice in
    // onGiftChanged.
    var marqueuePrice: Long = PropertiesUtils.getMarqueePrice()

    init {
        LayoutInflater.from(context).inflate(R.layout.room_send_gift_user_view, this, true)
        mSenderRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = SendUserAdapter()
        mSenderRecyclerView.adapter = mAdapter
        tvAllMic.setOnClickListener {
            // The guide check runs before the toggle, even when no user can be selected.
            if (SendGiftGuideManager.isGuideShowing() && SendGiftGuideManager.getCurrentStep() == 3) {
                SendGiftGuideManager.getCurrentGuide()?.d(false)
            }
            // With an empty list, or only the current user and a gift whose isSelf is not true, a
            // tap changes nothing but is still tracked.
            if (hasSelectableUser(sendUsers)) {
                setAllMicSelected(!tvAllMic.isSelected, true)
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b015")
        }
        layoutStarPlaceHolder.setOnClickListener {
            switchSingleMode(false, null)
        }
        // Restores the per-room marquee choice, defaulting to selected; track is false so no click
        // event is logged at construction.
        setMarqueueSelected(Preferences.getBoolean("send_gift_marquee${LiveCommonData.getRoomId()}", true), false)
        layoutMarqueue.setOnClickListener {
            setMarqueueSelected(!layoutMarqueue.isSelected, true)
        }
        roomtype = LiveCommonData.getExtensionType()
    }

    // Entering single style starts only the seat-list fade; the card and placeholder animations
    // start from its end callback. Leaving clears and reports all checks first, then slides the
    // card out while fading the placeholders; the seat list fades back in when the card slide
    // ends.
    fun switchSingleMode(singeStyle: Boolean, gui: GiftUserInterface?) {
        if (singeStyle) {
            layoutMultipleAnimator(singeStyle, gui)
        } else {
            setAllMicSelected(false, true)
            layoutSingleCardAnimator(singeStyle, gui)
            layoutStarPlaceHolderAnimator(singeStyle, gui)
        }
    }

    // Copies the toggle state into every user's isChecked, so individual seat choices are lost.
    // Callers pass notify false to change the state silently, and the whole list is rebound either
    // way.
    fun setAllMicSelected(selected: Boolean, notify: Boolean = true) {
        tvAllMic.isSelected = selected
        for (user in sendUsers) {
            user.isChecked = tvAllMic.isSelected
        }
        if (notify) {
            onGiftuserChangedListener?.onUserChanged(getCheckedUsers(choosenGift))
        }
        mAdapter.notifyDataSetChanged()
    }

    // canSend only controls whether the listener hears about the result. giftInfo only affects
    // whether tvAllMic is hidden.
    fun setUsers(users: List<GiftUserInterface>, modeType: Int, canSend: Boolean = true, giftInfo: GiftListResult.Gift? = null) {
        this.modeType = modeType
        // Lists with the same ids in the same order count as unchanged, so the old user objects
        // and their isChecked flags are kept.
        val needCall = isUserListChanged(sendUsers, users)
        if (needCall) {
            sendUsers = users
        }
        if (modeType == multiMicGiftMode() || modeType == numberSeatGiftMode() || modeType == hiddenSeatGiftMode()) {
            // Skipping the rebuild when nothing changed keeps the seats the user has already
            // checked.
            if (needCall || needResetSelectUser) {
                layoutMultiple.alpha = 1f
                layoutMultiple.visibility = View.VISIBLE
                layoutSingle.visibility = View.GONE
                layoutStarPlaceHolder.visibility = View.GONE
                setAllMicSelected(false, canSend)
                // In number-seat mode, or when the gift's parentId is "888", the all-mic toggle is
                // hidden, so seats can only be checked one at a time.
                if (modeType == numberSeatGiftMode() || giftInfo?.parentId == "888") {
                    tvAllMic.visibility = View.GONE
                } else {
                    tvAllMic.visibility = View.VISIBLE
                }
            }
        } else if (modeType == singleGiftMode()) {
            // Single mode is reset on every call, with no change check, and the card is moved back
            // into place in case an earlier slide-out left it off screen.
            layoutMultiple.visibility = View.GONE
            layoutSingle.visibility = View.VISIBLE
            layoutStarPlaceHolder.visibility = View.GONE
            // 重置星光卡片属性
            layoutSingleCard.translationX = 0f
            if (sendUsers.size > 0) {
                // sendUsers[0] is read here, so the flagged user is the one getCheckedUsers sees,
                // whether or not sendUsers was just replaced by users.
                val user = sendUsers[0]
                user.isChecked = true
                user.giftSeat = SINGLE_SEAT
                updateSingleStar(user)
            }
            // onGiftChanged passes canSend false, so re-applying a gift never fires the listener
            // from here.
            if (canSend) {
                onGiftuserChangedListener?.onUserChanged(getCheckedUsers(choosenGift))
            }
        }
    }

    // 设置选中的礼物
    fun onGiftChanged(gift: GiftListResult.Gift?, giftNum: Long, selectNum: Int) {
        // Example: giftNum 10, selectNum 3 and coinPrice 100 give 3000, so the marquee row shows
        // only if marqueuePrice is 3000 or less.
        if (gift != null) {
            if (giftNum * selectNum * gift.coinPrice >= marqueuePrice) {
                layoutMarqueue.visibility = View.VISIBLE
                setMarqueueSelected(Preferences.getBoolean("send_gift_marquee${LiveCommonData.getRoomId()}", true), false)
            } else {
                layoutMarqueue.visibility = View.GONE
            }

            // True only when the new gift's isSelf is false and the previous gift's isSelf is not
            // false. For example, with no previous gift, null != false holds, so a non-self gift
            // gives true.
            val couldSendSelf = choosenGift?.isSelf != gift.isSelf && !gift.isSelf
            needResetSelectUser = couldSendSelf
            // The reset is requested only if the single card is showing and its star is the
            // current user, who cannot receive a gift that is not self-sendable.
            needResetSelectUser = if (couldSendSelf && layoutSingle.visibility == View.VISIBLE) {
                singleStar?.giftUserId == UserUtils.userId
            } else {
                false
            }
            choosenGift = gift
        } else {
            layoutMarqueue.visibility = View.GONE
        }
        // A gift with parentId "888" always forces the reset, even when gift is null.
        if (needResetSelectUser || (gift?.parentId == "888")) {
            needResetSelectUser = true
        }
        // Passes the current list back in, so needCall is false and only needResetSelectUser or
        // single mode changes the layout.
        setUsers(sendUsers, modeType, false, gift)
        // In single mode the seat list is hidden, so it is not rebound.
        if (modeType != singleGiftMode()) {
            mAdapter.notifyDataSetChanged()
        }
    }

    // null shows the default avatar and host label and removes the info click. The current user
    // with a gift whose isSelf is not true gets a hidden card and a dimmed avatar; the name and
    // click listener are left as they were.
    fun updateSingleStar(user: GiftUserInterface?) {
        if (user == null) {
            ImageUtils.requestImage(rivSingle, "", R.drawable.default_room_user)
            tvSingleName.text = "送给 主播"
            tvSingleUserInfo.setOnClickListener(null)
        } else {
            ImageUtils.requestImage(rivSingle, user.giftUserPicUrl, R.drawable.default_room_user)
            if (user.giftUserId == UserUtils.userId && choosenGift?.isSelf != true) {
                layoutSingleCard.visibility = View.GONE
                rivSingle.setBorderColor(ColorStateList.valueOf(Color.parseColor("#333333")))
                rivSingle.alpha = 0.36f
            } else {
                layoutSingleCard.visibility = View.VISIBLE
                rivSingle.setBorderColor(ColorStateList.valueOf(Color.parseColor("#F93A70")))
                rivSingle.alpha = 1.0f
                // The nickname goes through formatStringMaxLength with a limit of 8 before the
                // prefix is added.
                tvSingleName.text = "送给 ${StringUtils.formatStringMaxLength(user.giftUserNickName, 8)}"
                tvSingleUserInfo.setOnClickListener {
                    val infoDialog = UserInfoDialogNew(context)
                    infoDialog.showOperatePanelWithUid(user.giftUserId)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b018")
                }
            }
        }
    }

    // Returns true as soon as any user is not the current user, or when the current user is listed
    // and the chosen gift's isSelf is true.
    private fun hasSelectableUser(sendUsers: List<GiftUserInterface>): Boolean {
        var result = false
        for (gui in sendUsers) {
            if (gui.giftUserId != UserUtils.userId) {
                result = true
                break
            } else if (choosenGift?.isSelf == true) {
                result = true
            }
        }
        return result
    }

    // Only changes the row's look and the stored flags; visibility is handled by onGiftChanged.
    private fun setMarqueueSelected(selected: Boolean, track: Boolean = false) {
        layoutMarqueue.isSelected = selected
        if (selected) {
            tvMarqueue.setTextColor(Color.parseColor("#ffffffff"))
            ivCheckCircle.setImageResource(R.drawable.check_circle_icon)
        } else {
            tvMarqueue.setTextColor(Color.parseColor("#80ffffff"))
            ivCheckCircle.setImageResource(R.drawable.uncheck_circle_icon)
        }
        // Writes both a global key and a room-keyed key; init and onGiftChanged read only the
        // room-keyed one.
        Preferences.edit().putBoolean("send_gift_marquee", selected).apply()
        Preferences.edit().putBoolean("send_gift_marquee${LiveCommonData.getRoomId()}", selected).apply()
        if (track) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b006")
        }
    }

    // Default null currGift drops the current user even if checked. For example, with users A
    // (checked), the current user (checked) and B (unchecked), it returns only A unless
    // currGift.isSelf is true.
    fun getCheckedUsers(currGift: GiftListResult.Gift? = null): List<GiftUserInterface> {
        val log = arrayListOf<GiftUserInterface>()
        for (user in sendUsers) {
            if (user.isChecked) {
                if (user.giftUserId != UserUtils.userId) {
                    log.add(user)
                } else if (currGift?.isSelf == true) {
                    log.add(user)
                }
            }
        }
        return log
    }

    // Compares ids position by position, so the same users in a new order count as changed.
    fun isUserListChanged(oldList: List<GiftUserInterface>, newList: List<GiftUserInterface>): Boolean {
        if (oldList.size != newList.size) {
            return true
        }
        var needCall = false
        for ((index, oldUser) in oldList.withIndex()) {
            if (oldUser.giftUserId != newList[index].giftUserId) {
                needCall = true
            }
        }
        return needCall
    }


    // setListener replaces any listener left on layoutMultiple's shared animator, so only the
    // latest call's end callback runs. With isShowSingleStyle true, the card and placeholder
    // animations start only after this fade finishes.
    fun layoutMultipleAnimator(isShowSingleStyle: Boolean, choosenStar: GiftUserInterface?) {
        layoutMultiple.animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                if (isShowSingleStyle) {
                    layoutMultiple.visibility = View.GONE
                    layoutSingleCardAnimator(isShowSingleStyle, choosenStar)
                    layoutStarPlaceHolderAnimator(isShowSingleStyle, choosenStar)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                if (!isShowSingleStyle) {
                    layoutMultiple.visibility = View.VISIBLE
                }
            }
        })
        if (isShowSingleStyle) {
            layoutMultiple.animate().alpha(0f).setDuration(animatorDuration).start()
        } else {
            layoutMultiple.animate().alpha(1f).setDuration(animatorDuration).start()
        }
    }

    fun layoutSingleCardAnimator(isShowSingleStyle: Boolean, choosenStar: GiftUserInterface?) {
        // singleStar is updated before any animation, so getCheckedUsers callers and onGiftChanged
        // see the new star at once.
        singleStar = choosenStar
        if (isShowSingleStyle) {
            updateSingleStar(choosenStar)
        }
        layoutSingleCard.animate().setListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator?) {
                if (isShowSingleStyle) {
                    layoutSingle.visibility = View.VISIBLE
                } else {
                    // When hiding, the card is reset only after it has slid out, so the old star
                    // stays visible during the slide.
                    updateSingleStar(choosenStar)
                    layoutSingle.visibility = View.GONE
                    layoutMultipleAnimator(isShowSingleStyle, choosenStar)
                }
            }

            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

        })
        // measuredWidth is 0 before the first layout pass; measure(0, 0) uses UNSPECIFIED specs to
        // get the card's own size.
        var finalTranslationX = layoutSingleCard.measuredWidth.toFloat()
        if (finalTranslationX <= 0) {// 未能正确获取宽度
            layoutSingleCard.measure(0, 0)
            finalTranslationX = layoutSingleCard.measuredWidth.toFloat()
        }
        if (isShowSingleStyle) {
            // Example: a card 240 px wide starts at -240 and slides right to 0 over
            // animatorDuration milliseconds.
            layoutSingleCard.translationX = -finalTranslationX
            layoutSingle.visibility = View.VISIBLE
            layoutSingleCard.animate().translationX(0f).setDuration(animatorDuration).start()
        } else {
            layoutSingleCard.translationX = 0f
            layoutSingleCard.animate().translationX(-finalTranslationX).setDuration(animatorDuration).start()
        }
    }

    fun layoutStarPlaceHolderAnimator(isShowSingleStyle: Boolean, choosenStar: GiftUserInterface?) {
        // Default images are set first, so slots without a matching user keep the placeholder.
        if (isShowSingleStyle) {
            // 默认头像
            ImageUtils.requestImage(rivStar1, "", R.drawable.icon_default_star_red)
            ImageUtils.requestImage(rivStar2, "", R.drawable.icon_default_star_yellow)
            ImageUtils.requestImage(rivStar3, "", R.drawable.icon_default_star_blue)
            // Copying keeps remove from shrinking sendUsers, which the adapter and getCheckedUsers
            // still read.
            val tempSendUsers = ArrayList(sendUsers)
            // 将选中星光移除占位图片
            tempSendUsers.remove(choosenStar)
            // Only the first three remaining users get a slot; any more are not shown.
            for ((index, user) in tempSendUsers.withIndex()) {
                when (index) {
                    0 -> ImageUtils.requestImage(rivStar1, user.giftUserPicUrl, R.drawable.icon_default_star_red)
                    1 -> ImageUtils.requestImage(rivStar2, user.giftUserPicUrl, R.drawable.icon_default_star_yellow)
                    2 -> ImageUtils.requestImage(rivStar3, user.giftUserPicUrl, R.drawable.icon_default_star_blue)
                }
            }
        }

        layoutStarPlaceHolder.animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                if (isShowSingleStyle) {
                    layoutStarPlaceHolder.visibility = View.VISIBLE
                } else {
                    layoutStarPlaceHolder.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
        if (isShowSingleStyle) {
            layoutStarPlaceHolder.visibility = View.VISIBLE
            // Visible with alpha 0 lets the fade-in be seen; hiding relies on the end callback to
            // set GONE after the fade.
            layoutStarPlaceHolder.alpha = 0f
            layoutStarPlaceHolder.animate().alpha(1f).setDuration(animatorDuration).start()
        } else {
            layoutStarPlaceHolder.animate().alpha(0f).setDuration(animatorDuration).start()
        }
    }

    // Receives the filtered list from getCheckedUsers, which can be empty.
    interface OnMultipleGiftUserChecked {
        fun onUserChanged(sendUserList: List<GiftUserInterface>)
    }

    // An inner class, so it reads sendUsers, modeType, roomtype and choosenGift from the view at
    // bind time; a change to any of them needs a rebind to show.
    inner class SendUserAdapter : BaseRecyclerViewAdapter() {

        inner class SendUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
            /**
             * position indexes sendUsers directly, which is also the item count, so a list
             * replaced without notifying the adapter can leave rows out of step with the data.
             */
            val user = sendUsers[position]
            (holder as SendUserViewHolder).apply {
                if(modeType == hiddenSeatGiftMode()){
                    itemView.findViewById<RelativeLayout>(R.id.layoutSeat).visibility = View.GONE
                }else{
                    itemView.findViewById<RelativeLayout>(R.id.layoutSeat).visibility = View.VISIBLE
                }
                if (user.isHost) {
                    itemView.findViewById<TextView>(R.id.tvUserSeat).text = "主"
                } else {
                    if (roomtype == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                        itemView.findViewById<TextView>(R.id.tvUserSeat).text = user.giftSeat.toString()
                    }else{
                        // Seat 1 shows "C" unless the mode is number-seat. In a multiple PK room
                        // every non-host seat shows its number, and the host always shows "主".
                        itemView.findViewById<TextView>(R.id.tvUserSeat).text = if (user.giftSeat == 1) (if (modeType != numberSeatGiftMode()) "C" else user.giftSeat.toString()) else user.giftSeat.toString()
                    }
                }
                ImageUtils.requestImage(itemView.findViewById<RoundImageView>(R.id.rivHead), user.giftUserPicUrl, R.drawable.default_room_user)
                // The current user's row is dimmed and not clickable unless the chosen gift's
                // isSelf is true.
                if (UserUtils.userId == user.giftUserId && choosenGift?.isSelf != true) {
                    itemView.alpha = 0.36f
                    itemView.findViewById<View>(R.id.bgView).visibility = View.INVISIBLE
                    itemView.setOnClickListener(null)
                } else {
                    itemView.alpha = 1.0f
                    if (user.isChecked) {
                        itemView.findViewById<View>(R.id.bgView).visibility = View.VISIBLE
                        itemView.findViewById<RelativeLayout>(R.id.layoutSeat).setBackgroundResource(R.drawable.bg_gift_mic_check)
                    } else {
                        itemView.findViewById<View>(R.id.bgView).visibility = View.INVISIBLE
                        itemView.findViewById<RelativeLayout>(R.id.layoutSeat).setBackgroundResource(R.drawable.bg_gift_mic_uncheck)
                    }
                    // The listener captures this row's user and position from bind time; later
                    // list changes rely on notify calls to rebind it.
                    itemView.setOnClickListener {
                        var haschoosed = 0
                        for (sendUser in sendUsers) {
                            if (sendUser.isChecked) {
                                haschoosed += 1
                            }
                        }
                        // Acts only when no user is checked, so once any seat is checked,
                        // including through the all-mic toggle, further seat taps do nothing. The
                        // first tap checks the user, reports the list and switches to single style
                        // with that user as the star.
                        if (haschoosed == 0) {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b002")
                            user.isChecked = !user.isChecked
                            onGiftuserChangedListener?.onUserChanged(getCheckedUsers(choosenGift))
                            notifyItemChanged(position)
                            switchSingleMode(true, user)
                            if (SendGiftGuideManager.isGuideShowing() && SendGiftGuideManager.getCurrentStep() == 3) {
                                SendGiftGuideManager.getCurrentGuide()?.d(false)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Item count follows sendUsers, which is kept in step only through the notify calls made
         * after it changes.
         */
        override fun getAdapterItemCount(): Int = sendUsers.size

        override fun isFullItem(itemType: Int): Boolean  = false

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.send_user_adapter_item, parent, false)
            val holder = SendUserViewHolder(view)
            return holder
        }
    }
}
