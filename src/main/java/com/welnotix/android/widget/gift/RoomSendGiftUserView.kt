/*
 * Shows who a gift in a live room will be sent to: a horizontal RecyclerView of seat avatars for
 * the multi-seat modes, and a single card that names one recipient. bindGiftUser stores the mode
 * and the list, sizes the parent layout and resets the selection. bindSelectGift records the
 * chosen gift, computes whether the total price reaches the marquee threshold, and then calls
 * bindGiftUser again. The selection is kept as the checked flag on each GiftUserInterface object.
 * getSendGiftUser reads that flag and passes the result to onGiftuserChangedListener.
 * MultipleSelectSingleAnimator chains the fade and slide helpers to switch between the seat list
 * and the single card.
 */
package com.welnotix.android.widget.gift

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.BROADCAST_ACTIVITY
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.INTERACT_MODE
import com.welnotix.android.utils.FUNNY_MODE
import com.welnotix.android.utils.MULTIPLE_MODE
import com.welnotix.android.utils.PARTY_MODE
import com.welnotix.android.utils.PK_MODE
import com.welnotix.android.utils.SINGLE_MODE
import com.welnotix.android.utils.RoomGiftConfig
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator

/**
 * 直播间送礼人员选择
 */
@NBSInstrumented
class RoomSendGiftUserView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    /**
     * Seat number given to the lone recipient when bindGiftUser runs in single mode.
     */
    val SINGLE_SEAT = -1
    /**
     * Overwritten on every bindGiftUser call. It picks the layout branch there and changes how the
     * adapter draws seats and handles clicks.
     */
    var modeType = SINGLE_MODE

    /**
     * Duration in milliseconds shared by every fade and slide in this view.
     */
    var animatorDuration = 200L
    var onGiftuserChangedListener: OnMultipleGiftUserChecked? = null
    /**
     * Only replaced when isDiffUserList finds different ids. A rebind with the same ids therefore
     * keeps the existing objects and their checked flags. The adapter reads this list by position.
     */
    private var userList: List<GiftUserInterface> = mutableListOf()
    /**
     * Set by bindSelectGift. Its isSelf value decides everywhere whether the current user may be a
     * recipient.
     */
    var choosenGift: Gift? = null
    var marqueuePrice = PropertiesUtils.getGiftBoardMarqueueVisiblePrice()
    private lateinit var mAdapter:SendUserAdapter
    /**
     * Combined with hasSetCheck in setNeedSetMarquee; recomputed on each bindSelectGift.
     */
    var giftPriceEnough: Boolean = false
    var hasSetCheck: Boolean = false
    var hasMultiChoose: Boolean = false
    /**
     * Set in bindSelectGift. When true, it makes bindGiftUser restore the seat list and clear the
     * selection even though the user ids did not change.
     */
    var needResetSelectUser: Boolean = false
    /**
     * Read once at construction. The adapter compares it against MULTIPLE_PK_ROOM_TYPE, and it is
     * not refreshed if the room type changes later.
     */
    val roomtype: Int = LiveCommonData.getExtensionType()
    /**
     * The user currently on the single card. bindSelectGift compares its id with the current
     * user's id.
     */
    var singleStar: GiftUserInterface? = null
    /**
     * In single mode, IMCONVERSION_ACTIVITY collapses the view to zero height.
     */
    var showActivityType = BROADCAST_ACTIVITY

    init {
        LayoutInflater.from(context).inflate(R.layout.room_send_gift_user_view, this, true)
        findViewById<RecyclerView>(R.id.mSenderRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = SendUserAdapter()
        findViewById<RecyclerView>(R.id.mSenderRecyclerView).adapter = mAdapter
        findViewById<TextView>(R.id.tvAllMic).background = BrandColorManager.getBrandColor(14f)
        // Dismisses step 3 of the send-gift guide if that step is open. It then toggles all seats
        // only when checkHasSendUser finds someone selectable. For example, a list holding only
        // the current user with a non-self gift leaves the button unchanged.
        findViewById<TextView>(R.id.tvAllMic).setOnClickListener {
            if (SendGiftGuideManager.isGiftGuide) {
                if (SendGiftGuideManager.mCurrentStep == 3){
                    SendGiftGuideManager.mGuideThreeStep?.dismiss(false)
                }
            }
            if (checkHasSendUser(userList)) allSelect(!findViewById<TextView>(R.id.tvAllMic).isSelected())
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b015")
        }

        // Tapping the avatar placeholder returns from the single card to the seat list with
        // nothing selected.
        findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).setOnClickListener {
            MultipleSelectSingleAnimator(false, null)
        }
    }

    /**
     * The button's selected state is set first and then copied onto every user, the current user
     * included. getSendGiftUser still filters the current user out. Passing false for
     * needRefreshUser skips the listener, as the return animation and bindGiftUser do.
     */
    fun allSelect(select: Boolean, needRefreshUser: Boolean = true) {
        selectAllMic(select)
        userList.forEach { user ->
            user.setChecked(findViewById<TextView>(R.id.tvAllMic).isSelected)
        }
        if (needRefreshUser) onGiftuserChangedListener?.onUserChanged(getSendGiftUser(choosenGift))
        mAdapter.notifyDataSetChanged()
    }

    private fun selectAllMic(select: Boolean) {
        findViewById<TextView>(R.id.tvAllMic).isSelected = select
        findViewById<TextView>(R.id.tvAllMic).text = if (select) "取消" else "全麦"
    }

    /**
     * ViewPropertyAnimator keeps a single listener, so this call replaces any listener set earlier
     * on layoutMultiple. With start true, the list fades to 0. When that ends, the list is hidden
     * and the card slide-in and placeholder fade-in start. With start false, the list is made
     * visible when the animation begins and fades back to 1.
     */
    fun layoutMultipleAnimator(start: Boolean, user: GiftUserInterface?) {
        findViewById<ConstraintLayout>(R.id.layoutMultiple).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (!start) {
                    findViewById<ConstraintLayout>(R.id.layoutMultiple).visibility = View.VISIBLE
                }
            }
            override fun onAnimationEnd(animation: Animator) {
                if (start) {
                    findViewById<ConstraintLayout>(R.id.layoutMultiple).visibility = View.GONE
                    layoutSingleCardAnimator(start, user)
                    layoutStarPlaceHolderAnimator(start, user)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        if (start) {
            findViewById<ConstraintLayout>(R.id.layoutMultiple).animate().alpha(0f).setDuration(animatorDuration).start()
        } else {
            findViewById<ConstraintLayout>(R.id.layoutMultiple).animate().alpha(1f).setDuration(animatorDuration).start()
        }
    }

    /**
     * Records user as singleStar. When sliding in, the card is bound before it moves. When sliding
     * out, it moves to -w, and on end it binds user, hides layoutSingle and starts the fade-in of
     * the seat list. A null user, as sent by the placeholder click, resets the card to its default
     * text.
     */
    fun layoutSingleCardAnimator(start: Boolean, user: GiftUserInterface?) {
        singleStar = user
        if (start) {
            bindSingleUserInfo(singleStar)
        }
        findViewById<LinearLayout>(R.id.layoutSingleCard).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (start) {
                    findViewById<ConstraintLayout>(R.id.layoutSingle).visibility = View.VISIBLE
                } else {
                    bindSingleUserInfo(user)
                    findViewById<ConstraintLayout>(R.id.layoutSingle).visibility = View.GONE
                    layoutMultipleAnimator(start, user)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // A card that has never been laid out, for example while layoutSingle is GONE, reports
        // width 0. measure(0, 0) passes UNSPECIFIED specs and yields its natural width, so the
        // slide starts fully off the left edge.
        var w = findViewById<LinearLayout>(R.id.layoutSingleCard).measuredWidth.toFloat()
        if (w <= 0) {
            findViewById<LinearLayout>(R.id.layoutSingleCard).measure(0, 0)
            w = findViewById<LinearLayout>(R.id.layoutSingleCard).measuredWidth.toFloat()
        }
        if (start) {
            findViewById<LinearLayout>(R.id.layoutSingleCard).translationX = -w
            findViewById<ConstraintLayout>(R.id.layoutSingle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutSingleCard).animate().translationX(0f).setDuration(animatorDuration).start()
        } else {
            findViewById<LinearLayout>(R.id.layoutSingleCard).translationX = 0f
            findViewById<LinearLayout>(R.id.layoutSingleCard).animate().translationX(-w).setDuration(animatorDuration).start()
        }
    }

    /**
     * Shows up to three other users' avatars. All three slots are first reset to their default
     * icons so that unused slots do not keep old pictures. For example, userList [A,B,C,D] with
     * user B fills the slots with A, C and D. A fifth user would be ignored.
     */
    fun layoutStarPlaceHolderAnimator(start: Boolean, user: GiftUserInterface?) {
        if (start) {
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStar1), "", R.drawable.icon_default_star_red)
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStar2), "", R.drawable.icon_default_star_yellow)
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStar3), "", R.drawable.icon_default_star_blue)
            val list = mutableListOf<GiftUserInterface>()
            list.addAll(userList)
            list.remove(user)
            list.forEachIndexed { index, it ->
                when (index) {
                    0 -> {
                        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStar1), it.getGiftUserPicUrl(), R.drawable.icon_default_star_red)
                    }
                    1 -> {
                        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStar2), it.getGiftUserPicUrl(), R.drawable.icon_default_star_yellow)
                    }
                    2 -> {
                        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivStar3), it.getGiftUserPicUrl(), R.drawable.icon_default_star_blue)
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (start) {
                    findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // Showing sets alpha to 0 before fading in. Hiding fades out, and the listener sets GONE
        // when the fade ends.
        if (start) {
            findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).alpha = 0f
            findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).animate().alpha(1f).setDuration(animatorDuration).start()
        } else {
            findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).animate().alpha(0f).setDuration(animatorDuration).start()
        }

    }


    /**
     * true runs list to card as a chain: the list fade's end starts the card and the placeholder.
     * false first clears the selection without notifying, then runs the card slide-out and the
     * placeholder fade-out together. The card's end brings the list back.
     */
    fun MultipleSelectSingleAnimator(start: Boolean, user: GiftUserInterface?) {
        if (start) {
            layoutMultipleAnimator(start, user)
        } else {
            allSelect(false,false)
            layoutSingleCardAnimator(start, user)
            layoutStarPlaceHolderAnimator(start, user)
        }
    }

    fun setNeedSetMarquee(){
        // True only when the price reaches the threshold and the user's SET_SEND_GIFT_MARQUEE
        // preference is not set. The result goes to the shared RoomGiftConfig flag.
        val needSetMarQuee = giftPriceEnough && !hasSetCheck
        RoomGiftConfig.needSetMarQuee = needSetMarQuee
        LogUtils.i("RoomSendGiftUserView", "needSetMarQuee:$needSetMarQuee giftPriceEnough:$giftPriceEnough hasSetCheck:$hasSetCheck")
    }

    //多人房显示；否则无送礼对象或首位即为当前主播时隐藏，其余显示
    fun setGiftUserViable() {
        if (LiveCommonData.isInMultiRoom()){
            visibility = View.VISIBLE
        }else if (userList.isEmpty() || userList[0].getGiftUserId() == LiveCommonData.getStarId()){
            visibility = View.GONE
        }else{
            visibility = View.VISIBLE
        }
    }

    /**
     * Refreshes visibility, marquee state and reset state for a newly chosen gift, then rebinds
     * the current list without calling the listener.
     */
    fun bindSelectGift(gift: Gift?, giftCount: Long, userCount: Int) {
        setGiftUserViable()
        gift?.run {
            // For example, 10 gifts times 3 recipients times a coinPrice of 100 gives 3000, which
            // is compared with marqueuePrice.
            val price = giftCount * userCount * coinPrice
            hasSetCheck = Preferences.getBoolean("SET_SEND_GIFT_MARQUEE" + UserUtils.userId, false)
            giftPriceEnough = price >= marqueuePrice
            setNeedSetMarquee()
            // Compared before choosenGift is replaced, so this sees the previous gift. The reset
            // is needed only when isSelf changed, the new gift reports isSelf() false, the single
            // card is showing, and the card holds the current user.
            needResetSelectUser = choosenGift?.isSelf != isSelf && !isSelf()
            needResetSelectUser = needResetSelectUser && findViewById<ConstraintLayout>(R.id.layoutSingle).visibility == View.VISIBLE && (singleStar?.getGiftUserId() ?: "") == UserUtils.userId
            choosenGift = this
        }
        // needRefreshUser is false, so any listener update comes from later selection changes. In
        // the multi-seat modes the list is redrawn so that the current user's dimming follows the
        // new gift.
        bindGiftUser(userList, modeType, false, gift)
        if (modeType != SINGLE_MODE) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns true if any user other than the current user is present, or if the current user is
     * present and the gift is marked isSelf. An empty list gives false.
     */
    private fun checkHasSendUser(users: List<GiftUserInterface>): Boolean {
        var hasSendUser = false
        users.forEach {
            if (it.getGiftUserId() == UserUtils.userId) {
                if (choosenGift?.isSelf == true) hasSendUser = true
            } else {
                hasSendUser = true
            }
        }
        return hasSendUser
    }

    /**
     * MULTIPLE, PK, INTERACT and PARTY modes get a 36dp row. They reset to the seat list and clear
     * the selection only when the ids changed or a reset was requested, so the selection survives
     * same-list rebinds. In single mode, a funny room collapses the view and does nothing else.
     * Other single-mode cases check the first user and notify. FUNNY_MODE collapses. Any other
     * mode value leaves the size as it is.
     */
    fun bindGiftUser(users: List<GiftUserInterface>, modeType: Int, needRefreshUser: Boolean = true,gift: Gift? = null) {
        this.modeType = modeType
        val isDiff = isDiffUserList(userList, users)
        if (isDiff) {
            userList = users
        }
        mAdapter.notifyDataSetChanged()
        // The height and margins are edited on this object and reassigned at the end so that the
        // new size takes effect. If the cast fails, the ?. calls skip the edits.
        val layoutParams = findViewById<ConstraintLayout>(R.id.parentLayout).layoutParams as? LayoutParams
        if (modeType == MULTIPLE_MODE || modeType == PK_MODE || modeType == INTERACT_MODE || modeType == PARTY_MODE) {
            layoutParams?.height = 36.dp
            layoutParams?.setMargins(0, 10.dp, 0, 10.dp)
            if (isDiff || needResetSelectUser) {
                findViewById<ConstraintLayout>(R.id.layoutMultiple).alpha = 1f
                findViewById<ConstraintLayout>(R.id.layoutMultiple).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layoutSingle).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).visibility = View.GONE
                allSelect(false, needRefreshUser)
                // PK mode hides the all-seats button. Every other multi-seat mode shows it.
                if (modeType == PK_MODE ) {
                    findViewById<TextView>(R.id.tvAllMic).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.tvAllMic).visibility = View.VISIBLE
                }
            }
        } else if (modeType == SINGLE_MODE) {
            if(LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE){
                layoutParams?.height = 0
                layoutParams?.setMargins(0, 0, 0, 0)
            }else{
                if (showActivityType == IMCONVERSION_ACTIVITY){
                    layoutParams?.height = 0
                    layoutParams?.setMargins(0, 0, 0, 0)
                }else{
                    layoutParams?.height = 36.dp
                    layoutParams?.setMargins(0, 10.dp, 0, 10.dp)
                }
                findViewById<ConstraintLayout>(R.id.layoutMultiple).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layoutSingle).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutStarPlaceHolder).visibility = View.GONE
                // Clears any offset left by an earlier slide-out, so the card is not drawn off
                // screen.
                findViewById<LinearLayout>(R.id.layoutSingleCard).translationX = 0f
                // userList[0] is read here, so the flagged user is the one getSendGiftUser sees,
                // whether or not userList was just replaced by users.
                if (userList.size > 0) {
                    val user = userList[0]
                    user.setChecked(true)
                    // Marks the lone recipient with SINGLE_SEAT instead of a real seat number.
                    user.setGiftSeat(SINGLE_SEAT)
                    bindSingleUserInfo(user)
                }
                if (needRefreshUser) onGiftuserChangedListener?.onUserChanged(getSendGiftUser(choosenGift))
            }
        }else if (modeType == FUNNY_MODE){
            layoutParams?.height = 0
            layoutParams?.setMargins(0, 0, 0, 0)
        }
        LogUtils.d("MainHeadFollowView", "mode=" + modeType)
        findViewById<ConstraintLayout>(R.id.parentLayout).layoutParams = layoutParams
    }

    /**
     * Compares ids position by position. [a,b] against [b,a] counts as different. Two lists with
     * the same ids in the same order count as equal even if other fields changed. Two empty lists
     * are equal.
     */
    fun isDiffUserList(oldList: List<GiftUserInterface>, newList: List<GiftUserInterface>): Boolean {
        if (oldList.size != newList.size) {
            return true
        } else {
            var isDiff = false
            oldList.forEachIndexed { index, user -> 
                if (user.getGiftUserId() != newList[index].getGiftUserId()) isDiff = true
            }
            return isDiff
        }
    }

    /**
     * null shows the default avatar, the host label, and removes the click. The current user with
     * a non-self gift hides the card, grays and dims the avatar, and returns early. That path
     * keeps the previous name text and click listener. Any other user shows the card with a pink
     * border and the nickname cut by formatStringMaxLength with 8.
     */
    fun bindSingleUserInfo(user: GiftUserInterface?) {

        if (user == null) {
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivSingle), "", R.drawable.default_room_user)
            findViewById<TextView>(R.id.tvSingleName).text = "送给 主播"
            findViewById<RoundTextView>(R.id.tvSingleUserInfo).setOnClickListener(null)

        } else {
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivSingle), user.getGiftUserPicUrl(), R.drawable.default_room_user)
            if (user.getGiftUserId() == UserUtils.userId && choosenGift?.isSelf != true) {
                findViewById<LinearLayout>(R.id.layoutSingleCard).visibility = View.GONE
                findViewById<RoundImageView>(R.id.rivSingle).setBorderColor(ColorStateList.valueOf("#333333".parseColor()))
                findViewById<RoundImageView>(R.id.rivSingle).alpha = 0.36f
                return
            }
            findViewById<LinearLayout>(R.id.layoutSingleCard).visibility = View.VISIBLE
            findViewById<RoundImageView>(R.id.rivSingle).setBorderColor(ColorStateList.valueOf("#F93A70".parseColor()))
            val guser = user as? GiftUserInfo
            // A GiftUserInfo with a non-zero bgColor replaces the pink border with its own color.
            if (guser != null && guser.bgColor != 0) {
                findViewById<RoundImageView>(R.id.rivSingle).setBorderColor(ColorStateList.valueOf(guser.bgColor))
            }
            findViewById<TextView>(R.id.tvSingleName).text = "送给 ${StringUtils.formatStringMaxLength(user.getGiftUserNickName(), 8)}"

            // In party contexts, a GiftUserInfo opens the multiplayer profile window with its
            // userId and boss flag. Other user types do nothing there. Outside party contexts, the
            // click jumps to the user page by id.
            findViewById<RoundTextView>(R.id.tvSingleUserInfo).setOnClickListener {
                var chatUserInfo = ChatUserInfo()
                chatUserInfo.id = user.getGiftUserId()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b018")
                if (modeType == LiveCommonData.PARTY_ROOM_TYPE || LiveCommonData.getExtensionType() == LiveCommonData.PARTY_ROOM_TYPE) {
                    if (user is GiftUserInfo) {
                        RouterServiceManager.multiplayerService?.openUserDataWindow(user.userId, user.isBoos)
                    }

                } else {
                    RouterServiceManager.handleMessageService?.jumpToLiveUserPage(context,chatUserInfo.id)
                }
            }
        }
    }

    /**
     * Keeps userList order and builds a new list on each call. The current user is included only
     * when selectGift is marked isSelf, so passing null always leaves them out.
     */
    fun getSendGiftUser(selectGift: Gift? = null): MutableList<GiftUserInterface> {
        val list = mutableListOf<GiftUserInterface>()
        userList?.forEach {
            if (it.isChecked()) {
                if (it.getGiftUserId() == UserUtils.userId) {
                    if (selectGift?.isSelf == true) list.add(it)
                } else {
                    list.add(it)
                }

            }
        }
        return list
    }

    /**
     * count is the number checked before this toggle. When checking, the button turns on once
     * count + 1 equals the list size. For example, 3 of 4 checked plus this one gives 4 equals 4.
     * After notifying, the MULTIPLE and INTERACT modes switch to the single card.
     */
    fun selectUser(position: Int = 0, count: Int = 0) {
        val user = userList[position]
        user.setChecked(!user.isChecked())
        selectAllMic(if(user.isChecked()) count + 1 == userList.size else count - 1 == userList.size)
        mAdapter.notifyItemChanged(position)
        onGiftuserChangedListener?.onUserChanged(getSendGiftUser(choosenGift))
        if (modeType == MULTIPLE_MODE || modeType == INTERACT_MODE){
            MultipleSelectSingleAnimator(true, user)
        }
    }

    /**
     * Receives the filtered recipients produced by getSendGiftUser after each selection change.
     */
    interface OnMultipleGiftUserChecked {
        fun onUserChanged(users: List<GiftUserInterface>)
    }

    /**
     * Inner adapter that reads the outer view's userList, modeType and choosenGift directly on
     * each bind.
     */
    @NBSInstrumented
    inner class SendUserAdapter : BaseRecyclerViewAdapter(){

        override fun onExtendCreateView(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder? {
            val itemView = LayoutInflater.from(context).inflate(R.layout.send_user_adapter_item, parent, false)
            return SendUserViewHolder(itemView)
        }

        /**
         * Holders are recycled, so visibility, alpha and listeners are set on every bind. The seat
         * badge is hidden in INTERACT and PARTY modes. PARTY mode instead shows tvIndex with the
         * seat number and a role label, colored by bgColor.
         */
        override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
            val sendUserViewHolder = holder as SendUserViewHolder
            val user = userList[position]
            sendUserViewHolder.itemView.run {
                val view = this@RoomSendGiftUserView
                findViewById<RelativeLayout>(R.id.layoutSeat).show()
                if (view.modeType == INTERACT_MODE){
                    findViewById<RelativeLayout>(R.id.layoutSeat).gone()
                }
                findViewById<TextView>(R.id.tvIndex).gone()
                if (view.modeType == PARTY_MODE){
                    findViewById<RelativeLayout>(R.id.layoutSeat).gone()
                    val user2 = user as? GiftUserInfo
                    if (user2 != null) {
                        findViewById<TextView>(R.id.tvIndex).text = "${user2.userSeat}" + if(user2.isBoos) "老板" else "达人"
                        findViewById<TextView>(R.id.tvIndex).background = DrawableCreator.Builder().setCornersRadius(17f.dp.toFloat()).setSolidColor(user2.bgColor).build()
                        findViewById<View>(R.id.bgView).background = DrawableCreator.Builder().setCornersRadius(36f.dp.toFloat()).setSolidColor(user2.bgColor).build()
                    }
                    findViewById<TextView>(R.id.tvIndex).show()
                }
                // The host gets a fixed label. A MULTIPLE_PK room type shows the raw seat number.
                // Otherwise seat 1 shows "C" except in PK and PARTY modes. For example, seat 1 in
                // MULTIPLE_MODE shows "C" and seat 2 shows "2".
                if (user.isHost()) {
                    findViewById<TextView>(R.id.tvUserSeat).text = "主"
                } else {
                    if (view.roomtype == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                        findViewById<TextView>(R.id.tvUserSeat).text = user.getGiftSeat().toString() + ""
                    }else{
                        findViewById<TextView>(R.id.tvUserSeat).text = if (user.getGiftSeat() == 1) if(view.modeType == PK_MODE || view.modeType == PARTY_MODE) "${user.getGiftSeat()}" else "C" else "${user.getGiftSeat()}"
                    }

                }
                ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), user.getGiftUserPicUrl(), R.drawable.default_room_user)
                // The current user with a non-self gift is dimmed, loses the highlight and the
                // click, and returns early. The alpha reset just below is what restores a recycled
                // row.
                if (UserUtils.userId == user.getGiftUserId() && view.choosenGift?.isSelf !=true) {
                    alpha = 0.36f
                    findViewById<View>(R.id.bgView).visibility = View.INVISIBLE
                    setOnClickListener(null)
                    return
                }
                alpha = 1f
                if (user.isChecked()) {
                    findViewById<View>(R.id.bgView).visibility = View.VISIBLE
                    findViewById<View>(R.id.bgView).background = BrandColorManager.getBrandColor(BrandColorManager.DEFAULT_TEXT_COLOR, 36f)
                    findViewById<RelativeLayout>(R.id.layoutSeat).setBackgroundResource(R.drawable.bg_gift_mic_check)
                } else {
                    findViewById<View>(R.id.bgView).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.layoutSeat).setBackgroundResource(R.drawable.bg_gift_mic_uncheck)
                }
                // Counts checked users at click time. With none checked outside PARTY mode, the
                // click toggles this user, notifies, redraws the row and switches to the single
                // card. During guide step 3 it also dismisses the guide. Outside PARTY mode, a
                // click while someone is already checked does nothing. PARTY mode always goes
                // through selectUser with that count.
                setOnClickListener {
                    var selectUserCount = 0
                    view.userList.forEach {
                        if (it.isChecked()) {
                            selectUserCount++
                        }
                    }
                    if (selectUserCount == 0 && view.modeType != PARTY_MODE) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b002")
                        user.setChecked(!user.isChecked())
                        view.onGiftuserChangedListener?.onUserChanged(view.getSendGiftUser(view.choosenGift))
                        notifyItemChanged(position)

                        view.MultipleSelectSingleAnimator(true, user)
                        if (SendGiftGuideManager.isGiftGuide) {
                            if (SendGiftGuideManager.mCurrentStep == 3){
                                SendGiftGuideManager.mGuideThreeStep?.dismiss(false)
                            }
                            return@setOnClickListener
                        }
                    }
                    if(view.modeType == PARTY_MODE) {
                        view.selectUser(position, selectUserCount)
                    }
                }
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        /**
         * Follows userList directly, so a replaced list only shows after the notifyDataSetChanged
         * in bindGiftUser.
         */
        override fun getAdapterItemCount(): Int {
            return userList.size
        }

        inner class SendUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
