/*
 * A full-screen, bottom-anchored card for one seat's occupant, with two horizontal icon rows: seat
 * actions (microphone, camera, leave seat, beauty, invite, change seat, noise suppression, block,
 * kick, mute) and other actions (gift, follow, profile, clearing the star score). showDialog
 * stores the SeatsResult, sets the seat label and nickname, and hands both adapters to
 * MultiRoomOperateManager.addCardData to fill before showing. Click handlers switch on each item's
 * numeric type and call MultiRoomOperateManager. Many handlers flip the item's type to the
 * opposite action in their callback and refresh that row. Between show and dismiss the dialog
 * observes follow and unfollow notifications, which flip the follow icon at currentIndex.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.adapter.IconAdapter
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.multiroom.dialog.partysetting.ChangePositionDialog
import com.valmenix.room.permissions.data.RoomUserOperatorType
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.beauty.AgoraHalfScreenBeautyDialog
import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.VideoType
import com.valmenix.rtc.ui.PreVideoHelper
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * Spans the whole window with bottom gravity, and registers itself as an OnDataChangeObserver so
 * follow state changes reach onDataChanged.
 */
class MultiLiveCardDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_multi_live_card,
    MATCH_PARENT,
    MATCH_PARENT,
    Gravity.BOTTOM
), OnDataChangeObserver {

    /**
     * The seat whose card is shown, replaced on every showDialog call. Every action handler reads
     * it; while it is null, the handlers guarded by seatsResult?.let do nothing.
     */
    private var seatsResult: SeatsResult? = null
    private val actionList = ArrayList<com.valmenix.room.multiroom.data.ActionResult>()//动作数据
    private val bottomActionList = ArrayList<com.valmenix.room.multiroom.data.ActionResult>()//其他数据

    /**
     * Position of the last tapped icon in the lower row, which onDataChanged uses to pick the icon
     * to flip; it starts at 0 and is range-checked before use.
     */
    private var currentIndex: Int = 0

    private val mAdapter: IconAdapter = IconAdapter()

    private val actionIconAdapter: ActionIconAdapter = ActionIconAdapter()

    init {
        // A dim amount of zero leaves the room behind the card undarkened.
        window?.setDimAmount(0f)
        initView()
        initListener()
    }

    fun initView() {

        // Both rows are horizontal lists, and change animations are turned off so that
        // notifyItemChanged after a toggle swaps the icon without a crossfade.
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(context).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        findViewById<RecyclerView>(R.id.otherRecyclerView).run {
            layoutManager = LinearLayoutManager(context).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = actionIconAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
    }

    fun initListener() {
        //外层布局
        findViewById<RelativeLayout>(R.id.rootView).clickDelay {
            // A tap on the outer layout, outside the card content, closes the dialog.
            dismiss()
        }

        //动作列表
        mAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                val bean = getItem(position) as? com.valmenix.room.multiroom.data.ActionResult
                    ?: return@setOnItemClickListener
                // Greyed items ignore the tap and return before the dismiss at the end, so the
                // card stays open.
                if (bean.actionGrey) return@setOnItemClickListener
                when (bean.type) {
                    //1001打开麦克风
                    //1002关闭麦克风
                    1001, 1002 -> {
                        // closed is true when the tapped action is 1001 (open microphone), and it
                        // becomes the final seatTurn argument 1. For example, 1001 sends 1, posts
                        // VOICE_UPDATE_EVENT with 1, shows the mic-on toast and turns the item
                        // into 1002.
                        val closed = bean.type == 1001
                        // On the viewer's own seat both directions go straight through seatTurn.
                        // For another user's seat, opening is an invite and closing is a direct
                        // seatTurn.
                        if (seatsResult?.uid == UserUtils.userId) {
                            // The fourth argument is 0 for the microphone here, while
                            // cameraOperate passes 1 for the camera.
                            MultiRoomOperateManager.seatTurn(
                                RoomDataManager.currentRoom.roomId,
                                seatsResult?.uid.nonNull(),
                                seatsResult?.seatNum.nonNull(),
                                0,
                                if (closed) 1 else 0
                            ) {
                                // In the seatTurn callback the item swaps to the opposite action
                                // and only that row is redrawn.
                                bean.type =
                                    if (bean.type == 1001) 1002 else 1001
                                mAdapter.notifyItemChanged(position)
                                // Other listeners learn the new microphone state through the bus
                                // event, whose value is 1 when opened and 0 when closed.
                                BusEventManager.postMultipleEvent(
                                    MultipleEvent(
                                        "VOICE_UPDATE_EVENT", if (closed) 1 else 0
                                    )
                                )
                                toast(if (closed) "麦克风已开启" else "麦克风已关闭")
                            }
                        } else {
                            // Opening another user's microphone uses seatTurnOnInvite, which
                            // carries no on/off value. Its callback sets the item to 1002 and
                            // posts no event.
                            if (bean.type == 1001) {
                                MultiRoomOperateManager.seatTurnOnInvite(
                                    RoomDataManager.currentRoom.roomId,
                                    seatsResult?.uid.nonNull(),
                                    seatsResult?.seatNum.nonNull(),
                                    0
                                ) {
                                    bean.type = 1002
                                    mAdapter.notifyItemChanged(position)
                                }
                            } else {
                                // In this branch the type is 1002, so closed is false and the
                                // value sent is 0. The callback resets the item to 1001 and posts
                                // VOICE_UPDATE_EVENT with 0.
                                MultiRoomOperateManager.seatTurn(
                                    RoomDataManager.currentRoom.roomId,
                                    seatsResult?.uid.nonNull(),
                                    seatsResult?.seatNum.nonNull(),
                                    0,
                                    if (closed) 1 else 0
                                ) {
                                    bean.type = 1001
                                    mAdapter.notifyItemChanged(position)
                                    BusEventManager.postMultipleEvent(
                                        MultipleEvent(
                                            "VOICE_UPDATE_EVENT", if (closed) 1 else 0
                                        )
                                    )
                                }
                            }
                        }
                    }
                    //1003打开相机
                    //1004关闭相机
                    1003, 1004 -> {
                        // Camera actions first ask the server for the seat limits. When limitVideo
                        // is set, a toast refuses the action; otherwise cameraOperate runs.
                        RetrofitManager.multiRoomService().seatLimit().enqueue({
                            if (it!!.data.limitVideo) {
                                toast("当前身份无法开启摄像头，如有需要请联系相应主播运营")
                            } else {
                                //摄像头处理
                                cameraOperate(bean, position)
                            }
                        }, {
                            // On failure, the error message is shown if the error object carries
                            // one.
                            it?.run {
                                errorMsg?.let { msg -> toast(msg) }
                            }
                        })
                    }
                    //1005下麦
                    1005 -> {
                        // Leaving the seat passes the room id and the uid as strings, and the item
                        // is not changed here.
                        seatsResult?.let {
                            MultiRoomOperateManager.userLeaveSeat(
                                RoomDataManager.currentRoom.roomId.toString(),
                                it.uid.toString()
                            )
                        }
                    }

                    //1006打开美颜
                    1006 -> {
                        // With Agora as the video type, the beauty panel is a fragment dialog on
                        // the current activity, and nothing opens if that activity is not a
                        // FragmentActivity. Other video types use the zego service's own beauty
                        // dialog.
                        if (VideoManager.checkVideoType(VideoType.AGORA.type)) {
                            AgoraHalfScreenBeautyDialog()
                                .apply {
                                    ActivityManager.mCurrentActivity?.let {
                                        if (it is FragmentActivity) {
                                            show(it.supportFragmentManager, "HalfScreenBeautyDialog")
                                        }
                                    }
                                }
                        } else RouterServiceManager.zegoService?.showBeautyDialog()
                    }
                    //1007邀请上麦
                    //1008取消抱麦
                    1007, 1008 -> {
                        //1007邀请用户上麦  1008取消其他用户上麦
                        if (bean.type == 1007) {
                            // Inviting and cancelling toggle the item between 1007 and 1008 in
                            // their callbacks.
                            MultiRoomOperateManager.seatMasterInvite(
                                RoomDataManager.currentRoom.roomId,
                                seatsResult?.uid.nonNull()
                            ) {
                                bean.type = 1008
                                mAdapter.notifyItemChanged(position)
                            }
                        } else {
                            MultiRoomOperateManager.cancelSeatMaster(
                                RoomDataManager.currentRoom.roomId,
                                seatsResult?.uid.nonNull()
                            ) {
                                bean.type = 1007
                                mAdapter.notifyItemChanged(position)
                            }
                        }
                    }
                    //1009换麦
                    1009 -> {
                        seatsResult?.let {
                            // Seat swapping moves to ChangePositionDialog with the same seat data.
                            ChangePositionDialog(this@MultiLiveCardDialog.context).showDialog(it)
                        }
                    }
                    //1010打开3A降噪
                    //1011关闭3A降噪
                    1011, 1010 -> {
                        if (bean.type == 1010) {
                            // Noise suppression is applied locally through the RTC config,
                            // remembered in DevicesCache.open3a and reported as an rtc/3a event.
                            // This branch makes no server call and does not change the item type.
                            VideoManager.getInstance().applyConfig(Config.RTC_3A, true)
                            DevicesCache.open3a = true
                            toast("降噪设置完成")
                            val param = EventParam().apply {
                                event = "rtc"
                                event_type = "3a"
                                content = "手动打开3A配置"
                            }
                            MemeReporter.instance.i(param)
                        } else if (bean.type == 1011) {
                            VideoManager.getInstance().applyConfig(Config.RTC_3A, false)
                            DevicesCache.open3a = false
                            toast("降噪设置完成")
                            val param = EventParam().apply {
                                event = "rtc"
                                event_type = "3a"
                                content = "手动关闭3A配置"
                            }
                            MemeReporter.instance.i(param)
                        }
                    }
                    //1012 拉黑用户
                    1012 -> {
                        seatsResult?.let {
                            // Block, kick and mute all go through hostOperator with the seat's uid
                            // and the matching RoomUserOperatorType.
                            MultiRoomOperateManager.hostOperator(
                                it.uid,
                                RoomUserOperatorType.BLACK.type
                            )
                        }
                    }
                    //1013 踢出用户
                    1013 -> {
                        //踢出房间
                        seatsResult?.let {
                            MultiRoomOperateManager.hostOperator(
                                it.uid,
                                RoomUserOperatorType.KICK.type
                            )
                        }
                    }
                    //1014 禁言用户
                    1014 -> {
                        //禁言
                        seatsResult?.let {
                            MultiRoomOperateManager.hostOperator(
                                it.uid,
                                RoomUserOperatorType.SHUTUP.type
                            )
                        }
                    }
                }
                // Any tap on a non-greyed item closes the card right after starting its action.
                // Callbacks that arrive later still update the adapter item.
                dismiss()
            }
        }

        actionIconAdapter.setOnItemClickListener { adapter, view, position ->
            val it = actionIconAdapter.getItem(position) as? com.valmenix.room.multiroom.data.ActionResult ?: return@setOnItemClickListener
            // The position is recorded before the dispatch so that a later follow notification
            // flips the icon the user tapped.
            currentIndex = position
            when (it.type) {
                // Gift: a To recipient is built from the seat, published as SELECT_SEND_GIFT, and
                // the card closes.
                2001 -> {
                    val user = To().also {
                        it.id = seatsResult?.uid.nonNull()
                        it.nickName = seatsResult?.nickname
                        it.pic = seatsResult?.avatar.nonNull()
                    }
                    DataChangeNotification.getInstance()
                        ?.notifyDataChanged(IssueKey.SELECT_SEND_GIFT, user)
                    dismiss()
                }
                2011 -> {
                    val roomId = RoomDataManager.currentRoom.roomId
                    // Clears the star score of the current room with false as the flag, and the
                    // card stays open.
                    MultiRoomOperateManager.clearStarScore(roomId, false)
                }
                2003 -> {
                    seatsResult?.let {
                        // Follow only sends the request. The icon changes later, when
                        // ADD_FOLLOWING_SUCCESS arrives in onDataChanged, which works because this
                        // branch leaves the card open.
                        MultiRoomOperateManager.addFollow(context, it.uid, it.nickname, it.avatar)
                    }
                }
                2002 -> {
                    seatsResult?.let {
                        // Unfollow likewise leaves the icon to the DEL_FAVORITE_STAR notification.
                        MultiRoomOperateManager.removeFollow(it.uid)
                    }
                }
                2005 -> {
                    // When the seat belongs to someone else who has the HOST guild identity or
                    // role 2, the tap opens gifting with isFunnyHost set. In every other case it
                    // opens the occupant's user page.
                    if (seatsResult?.uid != UserCache.userId &&
                        (seatsResult?.identity.nonNull() == RoomGuildIdentity.HOST.identity || seatsResult?.role.nonNull() == 2) ) {
                        // With mysticOpen set, the tap returns before the dismiss below, so
                        // nothing happens and the card stays open.
                        if (seatsResult?.mysticOpen.nonNull()) return@setOnItemClickListener
                        val user = To().apply {
                            id = seatsResult?.uid.nonNull()
                            nickName = seatsResult?.nickname.nonNull()
                            pic = seatsResult?.avatar.nonNull()
                            isFunnyHost = true
                        }
                        DataChangeNotification.getInstance()?.notifyDataChanged(
                            IssueKey.SELECT_SEND_GIFT,
                            user
                        )
                    } else {
                        seatsResult?.let { seat ->
                            RouterServiceManager.handleMessageService?.jump2UserPage(context, seatsResult?.uid)
                        }
                    }
                    // The card is closed only if it is still showing.
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun cameraOperate(bean: com.valmenix.room.multiroom.data.ActionResult, position: Int) {
        // open is true for 1003 (open camera), which gives openValue 1; 1004 gives 0.
        val open = bean.type == 1003
        val openValue = if (open) 1 else 0
        if (seatsResult?.uid == UserUtils.userId) {
            // seatTurn is wrapped in func so it can run either through the preview dialog when
            // opening or immediately when closing.
            val func: () -> Unit = {
                MultiRoomOperateManager.seatTurn(
                    RoomDataManager.currentRoom.roomId,
                    seatsResult?.uid.nonNull(),
                    seatsResult?.seatNum.nonNull(),
                    1,
                    openValue
                ) {
                    // On success the item flips between 1003 and 1004, and the toast follows open.
                    // For example, 1003 becomes 1004 and shows the camera-on toast.
                    bean.type = if (bean.type == 1003) {
                        1004
                    } else {
                        1003
                    }
                    mAdapter.notifyItemChanged(position)

                    toast(
                        if (open) {
                            "摄像头已开启"
                        } else {
                            "摄像头已关闭"
                        }
                    )
                }
            }
            if (openValue == 1) {
                // Turning on one's own camera first goes to PreVideoHelper's preview dialog, which
                // receives func, a lambda that stops the preview, and the seat's playView.
                // seatTurn is not called directly here.
                PreVideoHelper.showDialog(func, {
                    VideoManager.getInstance().stopPreView()
                }, seatsResult?.playView)
            } else {
                func.invoke()
            }
        } else {
            // For another user's seat, opening sends an invite with the camera flag 1, and the
            // callback sets the item to 1004.
            if (bean.type == 1003) {
                //邀请摄像头
                MultiRoomOperateManager.seatTurnOnInvite(
                    RoomDataManager.currentRoom.roomId,
                    seatsResult?.uid.nonNull(),
                    seatsResult?.seatNum.nonNull(),
                    1
                ) {
                    bean.type = 1004
                    mAdapter.notifyItemChanged(position)
                }
            } else {
                //关闭摄像头操作
                MultiRoomOperateManager.seatTurn(
                    RoomDataManager.currentRoom.roomId,
                    seatsResult?.uid.nonNull(),
                    seatsResult?.seatNum.nonNull(),
                    1,
                    openValue
                ) {
                    // Closing another user's camera sends openValue 0, and the callback restores
                    // the item to 1003.
                    bean.type = 1003
                    mAdapter.notifyItemChanged(position)
                }

            }
        }
    }

    /**
     * This is the entry point that loads a seat. Calling show() directly would keep the previous
     * seat data and icons.
     */
    fun showDialog(result: SeatsResult) {
        this.seatsResult = result
        if (actionList.size > 0) {
            actionList.clear()
        }
        if (bottomActionList.size > 0) {
            bottomActionList.clear()
        }
        checkSeatName(result)
        findViewById<TextView>(R.id.textViewNickName).text = result.nickname.nonNull()
        // Receives both adapters and this dialog, and fills the two rows for the given seat.
        MultiRoomOperateManager.addCardData(this, result, mAdapter, actionIconAdapter)
        show()
    }

    /**
     * On a host seat the label is set with setGone(false). Otherwise its visibility follows
     * RoomDataManager.isHost(), and tapping it opens seat settings and closes the card.
     */
    private fun checkSeatName(result: SeatsResult) {
        if (result.hostSeat) {
            findViewById<TextView>(R.id.tvSeatName).setGone(false)
        } else {
            findViewById<TextView>(R.id.tvSeatName).setGone(RoomDataManager.isHost())
            findViewById<TextView>(R.id.tvSeatName).clickDelay {
                MultiRoomDialogHelper.showSeatSetting(result, context, false)
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        // Observers are added on every show and removed in dismiss, so notifications only reach a
        // visible card.
        DataChangeNotification.getInstance()?.addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance()?.addObserver(IssueKey.DEL_FAVORITE_STAR, this)
        // Bottom padding is scaled from the navigation bar height: 3× when virtual keys are shown,
        // otherwise 2.2× truncated. For example, a height of 48 gives 144 or 105.
        val bottomPadding = if (DisplayUtils.showVirtulKeys) {
            3 * DisplayUtils.navBarHeight
        } else {
            (DisplayUtils.navBarHeight * 2.2).toInt()
        }
        findViewById<ConstraintLayout>(R.id.childView).setPadding(0, 0, 0, bottomPadding)
    }

    override fun dismiss() {
        super.dismiss()
        // Removing the observer here pairs with the registration in show.
        DataChangeNotification.getInstance()?.removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, arg: Any?) {
        when (issue) {
            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                // Guards against a stale position after the lower row has been refilled with fewer
                // items.
                if (currentIndex < 0 || currentIndex >= actionIconAdapter.itemCount) return
                val icon = actionIconAdapter.getItem(currentIndex)
                // An icon is flipped only if it is still the follow action 2003. Tapping follow at
                // position 1 sets currentIndex to 1, and the notification turns that icon into
                // 2002.
                when (icon.type) {
                    2003 -> {
                        icon.type = 2002
                        actionIconAdapter.notifyItemChanged(currentIndex)
                    }
                }
            }
            IssueKey.DEL_FAVORITE_STAR -> {
                // The same guard as above, this time for the unfollow notification.
                if (currentIndex < 0 || currentIndex >= actionIconAdapter.itemCount) return
                val icon = actionIconAdapter.getItem(currentIndex)
                // The reverse case: an unfollow icon 2002 at the tapped position turns back into
                // 2003.
                when (icon.type) {
                    2002 -> {
                        icon.type = 2003
                        actionIconAdapter.notifyItemChanged(currentIndex)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Returns true to BaseDialog's needFixNavBar hook. This is independent of the padding that
     * show computes.
     */
    override fun needFixNavBar(): Boolean {
        return true
    }

}
