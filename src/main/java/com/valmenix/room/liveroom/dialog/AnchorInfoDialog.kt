/*
 * Shows a user's data card inside the current live room and turns taps on its action row into room
 * operations. A caller sets the target through showInfoDialog, and the show() override then
 * requests the card for the current room and that target. A successful response goes through
 * setNewData, which fills the header views, stores the data in result and rebuilds the action
 * list. A failure clears result and closes the dialog. The item click listener is registered once
 * in init, and it reads result and the tapped cell's type to act, so it depends on the latest
 * response having been stored.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.base.LiveRoomDataResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.permissions.RoomPermissionsHelper
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.room.utils.RoomOperateManager
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.clickDelay
import androidx.core.view.isGone
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.socket.data.From
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * The layout and the BaseDialog flag are fixed here. The window dim is removed in init, so the
 * room behind the card stays undimmed.
 */
class AnchorInfoDialog(context: Context) : BaseDialog(context, R.layout.dialog_anchor_info, true) {

    /**
     * Holds the user id for the card. It stays 0 until showInfoDialog sets it, and it is read by
     * the fetch and by the seat invite action.
     */
    private var targetId = 0L
    /**
     * Passed unchanged to makeOrder for the two order actions. It is null unless showInfoDialog
     * received an index.
     */
    private var index: Int? = null
    /**
     * A new instance replaces this field on every gift tap, so the field refers only to the most
     * recently opened gift dialog.
     */
    private var sendGiftDialog: SendGiftDialog? = null
    /**
     * Shared state between the network callback and every click handler. It is set by setNewData
     * and cleared on failure, and handlers that go through result?.uid?.let do nothing while it is
     * null.
     */
    var result: LiveRoomDataResult? = null

    private fun reportViewStar() {
    }

    /**
     * This must stay declared above init, because init attaches it to the RecyclerView and Kotlin
     * runs property initializers and init blocks in declaration order.
     */
    val mAdapter = ActionIconAdapter()

    init {
        window?.setDimAmount(0.0f)
        findViewById<TextView>(R.id.textViewId).textSize = 10.0f
        findViewById<TextView>(R.id.textViewPage).text =
            "个人主页"
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        // A tap on clickView closes the card.
        findViewById<View>(R.id.clickView).clickDelay {
            this.dismiss()
        }
        findViewById<RoundImageView>(R.id.imageViewAvatar).setOnClickListener(null)
        // Opens the personal page only once a response has supplied a uid. Before that, the tap
        // neither navigates nor dismisses.
        findViewById<View>(R.id.textViewPage).clickDelay {
            result?.uid?.let {
                RouterServiceManager.homeService?.toPersonalPage(it)
                dismiss()
            }
        }
        findViewById<View>(R.id.textViewMore).clickDelay {
        }

        // Posts a From carrying the card user's id and nickname on the "ws_user_ait" bus channel
        // for whichever subscriber handles mentions, then closes the card.
        findViewById<View>(R.id.tvAit).clickDelay {
            result?.uid?.let {
                val from = From()
                from.id = it
                from.nickName = result?.nickName
                LiveEventBus.get<From>("ws_user_ait").post(from)
                dismiss()
            }
        }

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Cells whose item is not an ActionResult are ignored. Every branch below
                // dispatches on the item's type, which setNewData chose from the response.
                val item = (mAdapter.getItem(position) as? ActionResult) ?: return
                when (item.type) {

                    // Builds a UserInfo with only the id filled in and hands it to makeOrder along
                    // with the stored index.
                    2007, 2008 -> {

                        UserInfo().let {
                            it.id = result?.uid.nonNull()
                            RouterServiceManager.roomService?.makeOrder(it, index)
                            dismiss()
                        }
                    }
                    2001 -> {
                        // A fresh gift dialog is built for each tap rather than reusing the
                        // previous one.
                        sendGiftDialog = SendGiftDialog(context)

                        val user = UserInfo().apply {
                            id = result?.uid.nonNull()
                            nickName = result?.nickName.nonNull()
                            picUrl = result?.avatar.nonNull()
                        }

                        val activeStatus = RoomDataManager.currentRoom.roomDetail?.activeStatus
                        // The combo view is bound only when MultiRoomDialogHelper currently holds
                        // one. The parser is removed before it is added so that the new dialog
                        // starts from a single registration.
                        val bindingView = MultiRoomDialogHelper.comboClickView
                        bindingView?.let {
                            sendGiftDialog?.removeRoomSocketParser()
                            sendGiftDialog?.addRoomSocketParser()
                            sendGiftDialog?.bindComboView(it)
                        }
                        // Chooses the scene name from the room's activeStatus. A personal or guild
                        // multi room gets "MultiLivingRoom", and anything else, including a null
                        // roomDetail, gets "LivingRoom".
                        if (RoomDataManager.isPersonalMultiRoom(activeStatus) || RoomDataManager.isGuildMultiRoom(activeStatus)) {
                            sendGiftDialog?.showDialog(RoomDataManager.currentRoom.roomId.toString(), "MultiLivingRoom", user)
                        } else {
                            sendGiftDialog?.showDialog(RoomDataManager.currentRoom.roomId.toString(), "LivingRoom", user)
                        }

                        LogUtils.i("sendGift", "用户[${UserUtils.userId}]" + "选择给用户" + "[${user.nickName}(id=${user.id})]送礼, 是否全麦送礼: ${false}, click_send_gift_action")
                        dismiss()
                    }
                    // Both followed states unfollow. On success, followStatus is set to 0 and the
                    // cell is switched to the follow type, so the same cell redraws as the
                    // opposite action without a new fetch.
                    2002, 2004 -> {
                        RoomOperateManager.cancelFollow(
                            result?.uid.nonNull()
                        ) {
                            result?.followStatus = 0
                            item.type = 2003
                            mAdapter.notifyItemChanged(position)
                            "取消关注成功".toast()
                        }
                    }
                    2003 -> {
                        RoomOperateManager.addFollow(
                            result?.uid.nonNull()
                        ) {
                            // The callback's value becomes the new followStatus and also picks the
                            // cell type. For example, 1 gives 2002 and 2 gives 2004, and both show
                            // a toast; any other value leaves the cell as a follow action with no
                            // toast.
                            result?.followStatus = it
                            when (it) {
                                1 -> {
                                    item.type = 2002
                                    mAdapter.notifyItemChanged(position)
                                    "关注成功".toast()
                                }
                                2 -> {
                                    item.type = 2004
                                    mAdapter.notifyItemChanged(position)
                                    "关注成功".toast()
                                }
                                else -> {
                                    item.type = 2003
                                    mAdapter.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                    2006 -> {
                        result?.uid?.let {
                            val roomId = it
                        }
                        dismiss()
                    }
                    // Invites targetId rather than result.uid. The card is dismissed only inside
                    // the callback, so it stays open until seatInvite calls back.
                    2009 -> {
                        MultiRoomOperateManager.seatInvite(RoomDataManager.currentRoom.roomId, targetId, -1) {
                            dismiss()
                        }
                    }
                    // Opens the permission dialog for the current room and the card user. This
                    // branch does not dismiss the card.
                    2010 -> {
                        RoomPermissionsHelper.showPermissionDialog(RoomDataManager.currentRoom.roomId, result?.uid.nonNull(), result?.nickName.nonNull())
                    }
                }
            }
        })
    }

    /**
     * This is the only place that fills result and the action row. It runs on each successful
     * fetch and rebuilds everything from the new response.
     */
    private fun setNewData(result: DataResult<LiveRoomDataResult>?) {
        this.result = result?.data
        // actionList is reused across responses, so it is emptied first. It is declared below
        // init, which means it must not be touched during construction.
        actionList.clear()
        findViewById<RoundImageView>(R.id.imageViewAvatar).loadAvatar(result?.data?.avatar)
        findViewById<TextView>(R.id.textViewNickName).text = result?.data?.nickName.nonNull().toString()
        findViewById<TextView>(R.id.textViewId).text = "ID:${result?.data?.uid.nonNull()}"
        val appendText: CharSequence = "关注 ${result?.data?.follow.nonNull()}"
        val spannableStringBuilder = SpannableStringBuilder(appendText)
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_666666))
        // The span covers only the two-character label. For "关注 12", indexOf gives 0 and the span
        // runs 0..2, so the label is grey and 0.7 times the size while "12" keeps the TextView's
        // style.
        spannableStringBuilder.setSpan(
            foregroundColorSpan,
            appendText.indexOf("关注"),
            appendText.indexOf("关注") + 2,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableStringBuilder.setSpan(
            RelativeSizeSpan(0.7f),
            appendText.indexOf("关注"),
            appendText.indexOf("关注") + 2,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.textViewFocusNum).setText(spannableStringBuilder)

        val appendText2: CharSequence = "粉丝 ${result?.data?.fans.nonNull()}"
        val spannableStringBuilder2 = SpannableStringBuilder(appendText2)
        // The same ForegroundColorSpan instance is attached to a second builder, which gives the
        // fans label the same grey and shrink as the follow label.
        spannableStringBuilder2.setSpan(
            foregroundColorSpan,
            appendText2.indexOf("粉丝"),
            appendText2.indexOf("粉丝") + 2,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableStringBuilder2.setSpan(
            RelativeSizeSpan(0.7f),
            appendText2.indexOf("粉丝"),
            appendText2.indexOf("粉丝") + 2,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.textViewFansNum).setText(spannableStringBuilder2)
        // When the card shows the viewer's own id, both the mention button and the whole action
        // row are hidden. The list is still built below.
        val mIsSelf = result?.data?.uid == UserUtils.userId
        findViewById<TextView>(R.id.tvAit).isGone = mIsSelf
        findViewById<RecyclerView>(R.id.recyclerView).isGone = mIsSelf

        //判断是否关注
        when (result?.data?.followStatus) {
            // followStatus 0, 3, null and any unknown value all produce the follow action. Status
            // 1 gives 2002 and status 2 gives 2004, which are the same values the click handler
            // writes back after following.
            0, 3 -> {
                actionList.add(ActionResult(2003))
            }
            1 -> {
                actionList.add(ActionResult(2002))
            }
            2 -> {
                actionList.add(ActionResult(2004))
            }
            else -> {
                actionList.add(ActionResult(2003))
            }
        }
        //判断是否送礼
        if (result?.data?.giftFlag == 1) {
            // The order of the adds sets the cell order. For example, followStatus 1, giftFlag 1,
            // adminShow 0, roomType 0, inviteSeatShow 0, activeStatus 100 and showType 2 yield
            // [2002, 2001, 2006, 2008].
            actionList.add(ActionResult(2001))
        }
        //详情
        actionList.add(ActionResult(2006))
        if (result?.data?.adminShow == 1) {
            //房间管理
            actionList.add(ActionResult(2010))
        }

        // When roomType is 1 but the room is not a personal multi room, nothing beyond the common
        // actions is added. The friend and living views then keep whatever visibility an earlier
        // response or the layout gave them.
        if (RoomDataManager.roomType == 1) {
            val activeStatus = RoomDataManager.currentRoom.roomDetail?.activeStatus
            if (RoomDataManager.isPersonalMultiRoom(activeStatus)) {
                // In this branch the seat invite is offered from local state, when the user's
                // index is -1 and isStar() holds. The other branch uses the server's
                // inviteSeatShow flag instead.
                if (result?.data?.index == -1 && RoomDataManager.isStar()) {
                    actionList.add(ActionResult(2009))
                }
                // After the null-safe comparison succeeds, result is smart-cast to non-null, which
                // is why the next line reads result.data without ?.
                if (result?.data?.activeStatus == 100) {
                    if (result.data?.showType == 1) {
                        actionList.add(ActionResult(2007))
                    } else if (result.data?.showType == 2) {
                        actionList.add(ActionResult(2008))
                    }
                }
                // activeStatus 100 hides the friend icon and shows the living layout. Status 200
                // for the room's own uid shows the friend icon, hides the living layout, loads the
                // GIF and sets the state text. Every other case shows both.
                if (result?.data?.activeStatus == 100) {
                    findViewById<ImageView>(R.id.imageViewFriend).isGone = true
                    findViewById<RelativeLayout>(R.id.layoutLiving).isGone = false
                } else if (result?.data?.activeStatus == 200) {
                    if (result.data?.uid == RoomDataManager.currentRoom.roomId) {
                        findViewById<ImageView>(R.id.imageViewFriend).isGone = false
                        findViewById<RelativeLayout>(R.id.layoutLiving).isGone = true
                        findViewById<ImageView>(R.id.imageViewIcon)
                            .let { GlideImageLoader.loadGifImage(it, R.drawable.room_on_live_gif_white) }
                        findViewById<TextView>(R.id.textViewState).text = "直播中"
                        findViewById<TextView>(R.id.textViewState).textSize = 10.0f
                    } else {
                        findViewById<ImageView>(R.id.imageViewFriend).isGone = false
                        findViewById<RelativeLayout>(R.id.layoutLiving).isGone = false
                    }
                } else {
                    findViewById<ImageView>(R.id.imageViewFriend).isGone = false
                    findViewById<RelativeLayout>(R.id.layoutLiving).isGone = false
                }
            }
        } else {
            // Outside roomType 1, seat invite visibility comes straight from the response's
            // inviteSeatShow flag. The rest mirrors the multi-room branch without the
            // personal-room check.
            if (result?.data?.inviteSeatShow == 1) {
                actionList.add(ActionResult(2009))
            }
            if (result?.data?.activeStatus == 100) {
                if (result.data?.showType == 1) {
                    actionList.add(ActionResult(2007))
                } else if (result.data?.showType == 2) {
                    actionList.add(ActionResult(2008))
                }
            }
            if (result?.data?.activeStatus == 100) {
                findViewById<ImageView>(R.id.imageViewFriend).isGone = true
                findViewById<RelativeLayout>(R.id.layoutLiving).isGone = false
            } else if (result?.data?.activeStatus == 200) {
                if (result.data?.uid == RoomDataManager.currentRoom.roomId) {
                    findViewById<ImageView>(R.id.imageViewFriend).isGone = false
                    findViewById<RelativeLayout>(R.id.layoutLiving).isGone = true
                    findViewById<ImageView>(R.id.imageViewIcon)
                        .let { GlideImageLoader.loadGifImage(it, R.drawable.room_on_live_gif_white) }
                    findViewById<TextView>(R.id.textViewState).text = "直播中"
                    findViewById<TextView>(R.id.textViewState).textSize = 10.0f
                } else {
                    findViewById<ImageView>(R.id.imageViewFriend).isGone = false
                    findViewById<RelativeLayout>(R.id.layoutLiving).isGone = false
                }
            } else {
                findViewById<ImageView>(R.id.imageViewFriend).isGone = false
                findViewById<RelativeLayout>(R.id.layoutLiving).isGone = false
            }
        }

        // The size is set before the data is swapped. Clearing before adding keeps repeated
        // responses from piling up.
        mAdapter.size = actionList.size
        mAdapter.data.clear()
        mAdapter.data.addAll(actionList)
        mAdapter.notifyDataSetChanged()
        // Called after the adapter is refreshed. Its body is empty.
        reportViewStar()
    }

    override fun show() {
        // The base dialog is shown before the request, so the views keep the previous response's
        // content until setNewData replaces it.
        super.show()
        // Each show() triggers a new fetch. On failure the stored data is dropped and the card
        // closes.
        getLiveRoomData()
    }

    private val actionList = arrayListOf<ActionResult>()

    /**
     * Store targetId and index before show(), because show() starts the fetch that reads targetId.
     */
    fun showInfoDialog(targetId: Long, index: Int? = null) {
        this.targetId = targetId
        this.index = index
        this.show()
    }

    private fun getLiveRoomData() {
        // Requests the card for the current room id and the stored targetId. Each show() issues a
        // new request; earlier ones are not cancelled here.
        RetrofitManager.multiRoomService().getUserDataCard(RoomDataManager.currentRoom.roomId, targetId)
            .enqueue(object : RequestCallback<DataResult<LiveRoomDataResult>> {
                override fun onRequestSuccess(response: DataResult<LiveRoomDataResult>) {
                    setNewData(response)
                }

                override fun onRequestFailure(result: DataResult<LiveRoomDataResult>) {
                    // The qualified this is needed because the callback parameter is also named
                    // result and would otherwise shadow the dialog's field.
                    this@AnchorInfoDialog.result = null
                    dismiss()
                }
            })
    }

    /**
     * Returns the layContent container to BaseDialog through this override.
     */
    override fun getContPaddingBottom(): View? {
        return findViewById<ConstraintLayout>(R.id.layContent)
    }
}
