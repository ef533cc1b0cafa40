/*
 * Shows and switches the recipients of a gift: tapping the view opens SelectSendGiftTargetDialog,
 * and its result is copied into giftUserIdList and giftUserList, shown on screen and passed on
 * through callback. setTargetUser switches between three layouts: nothing chosen, one recipient
 * with avatar, seat label and follow, @ and profile actions, or several recipients as a count. The
 * view listens on DataChangeNotification while it is attached and stops listening when it is
 * detached or the room is destroyed. Follow and unfollow are sent as commands, and the follow
 * label is refreshed when the matching success notification comes back.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.modules.CommandID
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.widget.common.RoundImageView

/**
 * 送礼目标切换
 */
class SelectSendGiftTargetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), OnDataChangeObserver {
    /**
     * Starts in the empty state, the same layout that setTargetUser shows for an empty list.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_select_send_gift_target, this)
        findViewById<TextView>(R.id.textViewSendTo).text = "送 "
        findViewById<TextView>(R.id.tvChangeUser).show()
        findViewById<TextView>(R.id.tvChangeUser).text = "选择送礼对象"
        findViewById<RoundImageView>(R.id.imageViewAvatar).gone()
        this.clickDelay {
            val selectSendGiftTargetDialog = SelectSendGiftTargetDialog(context)
            selectSendGiftTargetDialog.setGiftCallBack(object : SelectSendGiftTargetDialog.GiftCallBack {
                override fun update(seatsResultList: List<GiftUserInfo>, allSelect: Boolean) {
                    // Both lists are rebuilt from the dialog's result, so a choice replaces the
                    // previous one instead of adding to it.
                    giftUserIdList.clear()
                    giftUserList.clear()
                    seatsResultList.forEach {
                        giftUserIdList.add(it.userId)
                        giftUserList.add(it)
                    }
                    setTargetUser(giftUserList)
                    callback?.bindUser(giftUserList)
                }

            })
            // The dialog gets the current ids, and a flag that is true only when more than one
            // recipient is already selected.
            selectSendGiftTargetDialog.showDialog(giftUserIdList, giftUserIdList.size > 1)
        }
        // These two registrations cover the time before the view is attached, since
        // onAttachedToWindow registers them again.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FUNNY_REFRESH_VIEW, this)
            .addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
    }

    /**
     * Rebuilds only giftUserIdList from seats and leaves giftUserList as it is, so callers that
     * want both lists in step must fill giftUserList themselves, as the dialog callback does.
     */
    fun setTargetUser(seats: MutableList<GiftUserInterface>) {
        giftUserIdList.clear()
        seats.forEach {
            giftUserIdList.add(it.getGiftUserId())
        }
        if (seats.isNotEmpty()) {
            findViewById<TextView>(R.id.tvChangeUser).show()
            findViewById<TextView>(R.id.tvChangeUser).text = "换人"
            findViewById<View>(R.id.space).gone()
            findViewById<TextView>(R.id.textViewTargetName).show()
            if (seats.size == 1) {
                val targetUser = seats.first()
                findViewById<TextView>(R.id.textViewTargetName).text = StringUtils.formatStringMaxLength(targetUser.giftUserNickName.nonNull(), 5)
                // The seat label is written only when a room user with the same id is found. With
                // no match it keeps its old text. Seat 100 is shown as the host seat, and any
                // other seat is shown one-based, so seat 0 becomes "1号麦".
                RouterServiceManager.partyRoomService?.getMultiplayerUsers {
                    it.forEach { userInfo ->
                        if (userInfo.getGiftUserId() == targetUser.giftUserId) {
                            findViewById<TextView>(R.id.textViewSeatNum).text = if (userInfo.getUserSeat() == 100) "主持位" else userInfo.getUserSeat().plus(1).toString() + "号麦"
                        }
                    }
                }
                findViewById<TextView>(R.id.textViewSeatNum).show()
                findViewById<RoundImageView>(R.id.imageViewAvatar).show()
                findViewById<RoundImageView>(R.id.imageViewAvatar).loadUrl(targetUser.giftUserPicUrl)
                findViewById<ConstraintLayout>(R.id.layoutAction).show()
                showActionStatus(targetUser)
            } else {
                // With three recipients the name reads "全麦3人", and the per-user avatar, seat and
                // actions are hidden.
                findViewById<TextView>(R.id.textViewTargetName).text = "全麦" + seats.size.nonNull() + "人"
                findViewById<TextView>(R.id.textViewSeatNum).gone()
                findViewById<RoundImageView>(R.id.imageViewAvatar).gone()
                findViewById<ConstraintLayout>(R.id.layoutAction).gone()
            }
        } else {
            findViewById<TextView>(R.id.tvChangeUser).show()
            findViewById<TextView>(R.id.tvChangeUser).text = "选择送礼对象"
            findViewById<View>(R.id.space).show()
            findViewById<RoundImageView>(R.id.imageViewAvatar).gone()
            findViewById<TextView>(R.id.textViewTargetName).gone()
            findViewById<TextView>(R.id.textViewSeatNum).gone()
            findViewById<ConstraintLayout>(R.id.layoutAction).gone()
        }
    }

    /**
     * Sets the follow label and rebinds all three action clicks on each call, so the listeners
     * always capture the latest single target.
     */
    private fun showActionStatus(targetUser: GiftUserInterface) {
        if (FollowedStarUtils.isMyFavStar(targetUser.giftUserId)) {
            findViewById<TextView>(R.id.textViewFollow).text = "已关注"
        } else {
            findViewById<TextView>(R.id.textViewFollow).text = "关注"
        }
        findViewById<TextView>(R.id.textViewFollow).clickDelay {
            // Whether to unfollow or follow is decided from the label's current text, so the label
            // must hold exactly "已关注" or "关注".
            if (findViewById<TextView>(R.id.textViewFollow).text == "已关注") {
                CommandCenter.instance().exeCommand(Command(CommandID.DEL_FAV_STAR, targetUser.giftUserId))
            } else {
                addFollow(context, targetUser.giftUserId, targetUser.giftUserNickName, targetUser.giftUserPicUrl)
            }
        }
        findViewById<TextView>(R.id.textViewAt).clickDelay {
            // The dismiss notification is sent before the login check, so the dialog closes even
            // when only the login toast follows.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DIALOG_DISMISS)
            if (!UserUtils.isAlreadyLogin) {
                PromptUtils.showToast(R.string.please_login)
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, targetUser.convertToChatUser())
            }
        }
        findViewById<TextView>(R.id.textViewInfoCard).clickDelay {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DIALOG_DISMISS)
            RouterServiceManager.handleMessageService?.jumpToLiveUserPage(context, targetUser.getGiftUserId())
        }
    }

    /**
     * Builds an ADD_FAV_STAR command, passing the avatar in two argument positions together with
     * fixed zero and false values and a new Finance.
     */
    private fun addFollow(context: Context, uid: Long, nickname: String, avatar: String) {
        CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, uid, nickname, avatar, avatar, 0, 0L, false, Finance()))
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when(issue) {
            // Only giftUserList is cleared here, and giftUserIdList, which seeds the dialog, is
            // kept.
            IssueKey.ISSUE_FUNNY_REFRESH_VIEW -> giftUserList.clear()
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                // Drops every registration of this view, not only this key.
                DataChangeNotification.getInstance().removeObserver(this)
            }
            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                refreshFollowLabel()
            }
            IssueKey.DEL_FAVORITE_STAR -> {
                refreshFollowLabel()
            }
            else -> {}
        }
    }

    /**
     * Works only when exactly one id is selected, matching the only layout that shows the follow
     * label.
     */
    private fun refreshFollowLabel() {
        if (giftUserIdList.size == 1) {
            findViewById<TextView>(R.id.textViewFollow).text = if (FollowedStarUtils.isMyFavStar(giftUserIdList.first())) "已关注" else "关注"
        }
    }

    /**
     * Registers for the follow result keys as well, which the constructor does not do, so follow
     * labels update only while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FUNNY_REFRESH_VIEW, this)
            .addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Receives the full recipient list after every confirmed choice in the dialog.
     */
    interface Callback {
        fun bindUser(giftUserList: MutableList<GiftUserInterface>)
    }

    /**
     * Copies only id, name and picture into a new ChatUserInfo for the @ reminder message.
     */
    private fun GiftUserInterface.convertToChatUser(): ChatUserInfo {
        val chatUserInfo = ChatUserInfo()
        chatUserInfo.id = this.giftUserId
        chatUserInfo.name = this.giftUserNickName
        chatUserInfo.userPic = this.giftUserPicUrl
        return chatUserInfo
    }

    var callback: Callback? = null
    /**
     * Ids of the current recipients, in the same order as setTargetUser received them.
     */
    val giftUserIdList: MutableList<Long> = mutableListOf()
    val giftUserList: MutableList<GiftUserInterface> = mutableListOf()
}
