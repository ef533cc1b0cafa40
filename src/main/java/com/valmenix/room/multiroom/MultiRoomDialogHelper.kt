/*
 * Opens and tracks the room's dialogs and action sheets: seat settings, seat moves, the room name,
 * the reward board, info cards and host requests to open the mic or camera. The show methods build
 * dialogs from the shared `context`, and most of them add the dialog to `dialogMap`.
 * `clearAllDialogAfterFinish` later dismisses every tracked dialog and clears `context`. So
 * `context` must be set before any show call.
 */
package com.valmenix.room.multiroom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.TextureView
import androidx.fragment.app.FragmentActivity
import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.gift.combo.ComboClickView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.dialog.MultiLiveCardDialog
import com.valmenix.room.multiroom.dialog.RewardLineDialog
import com.valmenix.room.multiroom.dialog.RoomNameSettingDialog
import com.valmenix.room.multiroom.dialog.UserApplyJoinRoomDialog
import com.valmenix.room.multiroom.dialog.partysetting.ChangePositionDialog
import com.valmenix.room.multiroom.dialog.partysetting.PartySettingDialog
import com.valmenix.room.multiroom.dialog.partysetting.SeatSettingDialog
import com.valmenix.room.multiroom.hat.HatLevelDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.ui.PreVideoHelper
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Collections
import java.util.WeakHashMap

object MultiRoomDialogHelper {


    /**
     * 记录所有弹出的dialog，以便退出直播间时销毁
     */
    private val dialogMap = Collections.newSetFromMap(WeakHashMap<Dialog, Boolean>())

    /**
     * Shared by most show methods through `context!!`, which throws while it is null, for example
     * after clearAllDialogAfterFinish.
     */
    var context: Context? = null
        set(value) {
            field = value
        }

    var comboClickView: ComboClickView? = null
        set(value) {
            field = value
        }


    /**
     * 麦位设置
     */
    fun showSeatSettingsDialog(data: SeatsResult) {
        // Passes the seat data to the dialog before show(), then tracks the dialog for cleanup.
        SeatSettingDialog(context!!).apply {
            showDialog(data)
            show()
            dialogMap.add(this)
        }
    }

    /**
     * 其它设置
     */
    fun showPartySettingDialog() {
        // This dialog is not added to dialogMap. It is dismissed through a lifecycle observer on
        // the current activity instead, and the cast throws if that activity is not a
        // FragmentActivity.
        PartySettingDialog().apply {
            ActivityManager.observeLifeCycle(ActivityManager.mCurrentActivity as FragmentActivity) {
                this.dismiss()
            }
        }.show()
    }

    /**
     * 申请上麦界面
     */
    fun showApplyJoinRoomDialog() {
        UserApplyJoinRoomDialog(context!!).apply {
            show()
            dialogMap.add(this)
        }
    }

    /**
     * 帽子
     */
    fun showHatlevelDialog() = HatLevelDialog(context!!).apply {
        dialogMap.add(this)
    }

    /**
     * 更换麦位
     */
    fun showChangeSeatDialog(seatIndex: Int) {
        // The title shows a one-based seat number, so seatIndex 0 appears as seat 1. The value
        // returned by show() is what gets tracked.
        val uiActionSheet = UiActionSheet.Builder(context!!)
            .setTitleText("${seatIndex + 1}号麦位", false)
            .setTitleTextColor(R.color.color_333333, 16f)
            .setTextSize(16f)
            .setCancelText("取消")
            .setCancelable(true)
            .setCancelTextColor(R.color.color_333333)
            .setWindowDimAmount(0.6f)
            .setMessage(arrayOf("更换麦位"))
            .setActionSheetClickListener { sheet, item ->
                when (item) {
                    // The sheet has a single entry, and its index 0 only shows a toast and
                    // dismisses the sheet.
                    0 -> {
                        toast("更换麦位")
                        sheet?.dismiss()
                    }
                }
            }.show()
        dialogMap.add(uiActionSheet)
    }

    /**
     * 房间名设置
     */
    fun showRoomNameSettingDialog() {
        RoomNameSettingDialog(context!!).apply {
            show()
            dialogMap.add(this)
        }
    }

    /**
     * 打赏排行榜
     */
    fun showRewardLineDialog(data: SeatsResult) {
        RewardLineDialog(context!!).apply {
            // Seat data is set before show() so the dialog has it when it appears.
            this.setSeatData(data)
            show()
            dialogMap.add(this)
        }
    }

    /**
     * 成为主咖弹窗
     */
    fun showBecomeMasterDialog() {
        UiAlertDialog(context!!).apply {
            setTitleText("邀请您成为房间主咖，同意\n后您将进入左侧主咖位")
            setNegativeButtonTextColor(Color.parseColor("#333333"))
            // Rejecting sends masterReject for the current room id as a string, and the dialog is
            // dismissed only from that call's callback.
            setNegativeButtonText("拒绝") { dialog, which ->
                MultiRoomOperateManager.masterReject(RoomDataManager.currentRoom.roomId.toString(), {
                    dialog.dismiss()
                })
                // Tracking runs as soon as the request is issued, without waiting for the
                // callback.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            // Accepting mirrors the reject path through masterAccept.
            setPositiveButtonText("成为主咖") { dialog, which ->
                MultiRoomOperateManager.masterAccept(RoomDataManager.currentRoom.roomId.toString(), {
                    dialog?.dismiss()
                })
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            show()
            dialogMap.add(this)
        }

    }

    /**
     * 信息卡
     */
    fun showInfoCardDialog(seatsResult: SeatsResult) {
        MultiLiveCardDialog(context!!).apply {
            // The host, or a viewer opening their own seat, gets the full card through showDialog.
            if (RoomDataManager.isHost()) {
                showDialog(seatsResult)
            } else if (seatsResult.uid == UserUtils.userId) {
                showDialog(seatsResult)
            } else if (seatsResult.identity == RoomGuildIdentity.HOST.identity || seatsResult.role == 2) {
                if (seatsResult.mysticOpen) {
                    // This is a non-local return out of the inline apply, so the whole method ends
                    // and the card is not added to dialogMap.
                    return
                }
                val host = To()
                host.id = seatsResult.uid
                host.nickName = seatsResult.nickname
                host.pic = seatsResult.avatar
                host.isFunnyHost = true
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, host)
            } else {
                MultiRoomDialogHelper.context?.let {
                    RouterServiceManager.handleMessageService?.jump2UserPage(it, seatsResult.uid)
                }
            }
            // Reached in every branch except the mysticOpen return above, so even unshown cards
            // are tracked.
            dialogMap.add(this)
        }
    }

    /**
     * Seat picker for moving the user on seat [seatNum] ([uid]) to another seat: the change-position
     * dialog over the seat views. [type] 2, the one callers pass, is that change of position.
     */
    fun showSeatSelectDialog(uid: String?, seatNum: Int, type: Int) {
        // Returns silently when no seat view exists at seatNum or context is null. The position
        // dialog opened here is not tracked.
        val seat = MultiPlayerSortHelper.getSeatByIndex(seatNum)?.mSeat ?: return
        ChangePositionDialog(context ?: return).showDialog(seat)
    }

    /**
     * 普通麦位设置：设置麦位标签和更换位置
     */
    fun showSeatSetting(data: SeatsResult, context: Context, isShowPosition: Boolean = true) {
        // The menu is built per call, so an item's index depends on which options were added. For
        // example, with a blank seatName and isShowPosition true the list has two items, and index
        // 1 is the position change.
        val settingList = mutableListOf<String>()
        settingList.add("设置麦位标签") //一定显示
        if (data.seatName?.isNotBlank() == true) {
            settingList.add("清除麦位标签")
        }
        if (isShowPosition) {
            settingList.add("更换位置")
        }
        // Uses the context parameter rather than the shared field, and this sheet is not tracked
        // in dialogMap.
        UiActionSheet.Builder(context)
            .setMessage(settingList.toTypedArray())
            .setNeedFixNavBar(true)
            .setTitleText("${data.seatNum + 1}号麦位")
            .setCancelable(true)
            .setCancelText("取消")
            .setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
                    actionSheet?.dismiss()
                    val text = settingList[index]
                    // Both label entries contain this word and the position entry does not. Of the
                    // two label entries, only the first contains the word for "set", which chooses
                    // setting over clearing.
                    if (text.contains("麦位")) {
                        //设置或清除麦位标签
                        MultiRoomOperateManager.checkSeatNameSetting(context, data, text.contains("设置"))
                    } else {
                        //更换位置，开始判断是空麦还是有人麦位
                        if (data.uid == 0L) {
                            // A uid of 0 marks an empty seat, so the current user is moved
                            // straight there. An occupied seat opens the position dialog instead.
                            MultiRoomOperateManager.seatReplace(
                                RoomDataManager.currentRoom.roomId, UserUtils.userId, data.seatNum
                            )
                        } else {
                            //有人麦位
                            ChangePositionDialog(context).showDialog(data)
                        }
                    }
                }

                override fun onCancleClick(actionSheet: UiActionSheet) {
                    actionSheet?.dismiss()
                }

            }).show()
    }

    /**
     * 房主打开麦克风
     */
    fun showInviteOpenVoiceDialog(targetId: Long, index: Int, operate: Int) {
        val dialog = UiAlertDialog(context!!)
        // Rejecting only dismisses the dialog; no request is sent.
        dialog.setTitleText("房主向您发出打开麦克风的申请是否打开麦克风？").setNegativeButtonText("拒绝") { dialogInterface, i ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
        }.setPositiveButtonText("打开麦克风") { dialogInterface, i ->
            MultiRoomOperateManager.seatTurn(
                RoomDataManager.currentRoom.roomId,
                targetId,
                index,
                0, // 0代表麦克风，1代表摄像头
                operate
            ) {
                // Dismisses only when still showing, because the dialog may already have been
                // closed by the time the callback runs.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
        }
        dialog.show()
        dialogMap.add(dialog)
    }

    /**
     * 房主打开摄像头
     */
    fun showInviteVideoDialog(targetId: Long, index: Int, operate: Int) {
        val dialog = UiAlertDialog(context!!)
        dialog.setTitleText("房主向您发出打开摄像头的申请是否打开摄像头？").setNegativeButtonText("拒绝") { dialogInterface, i ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
        }.setPositiveButtonText("打开摄像头") { dialogInterface, i ->
            val seatResult =
                MultiPlayerSortHelper.getSelfSeatResult()
            // The seat comes from the user's own seat and falls back to 0 when none is found. That
            // seat's TextureView hosts the camera preview.
            val seatNum = seatResult?.seatNum ?: 0
            val seatByIndex = MultiPlayerSortHelper.getSeatByIndex(seatNum)
            val textureView: TextureView? = seatByIndex?.getTextureView()
            // The first lambda confirms the preview and sends seatTurn with 1 for the camera. The
            // second lambda stops the preview.
            PreVideoHelper.showDialog({
                MultiRoomOperateManager.seatTurn(
                    RoomDataManager.currentRoom.roomId,
                    targetId,
                    seatNum,
                    1, // 0代表麦克风，1代表摄像头
                    operate
                ) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }, {
                VideoManager.getInstance().stopPreView()
            }, textureView)
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
        }
        dialog.show()
        dialogMap.add(dialog)
    }

    /**
     * 结束直播后清除所有弹框
     */
    fun clearAllDialogAfterFinish() {
        // Dismisses only the dialogs that are still showing, then empties the set. Clearing
        // context makes every later show call throw until context is assigned again.
        dialogMap.forEach {
            it?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        dialogMap.clear()
        context = null
    }

}
