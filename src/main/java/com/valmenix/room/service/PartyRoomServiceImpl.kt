/*
 * Implements the router's PartyRoomService by delegating to room-module singletons.
 * MultiPlayerSortHelper supplies seat data, RoomDataManager supplies room data and the user's
 * role, and BlindBoxNewUserManager tracks room entry and exit. The class keeps no state of its
 * own, and init does nothing. Dialog methods create and show the dialog immediately; two of them
 * also return it to the caller.
 */
package com.valmenix.room.service

import android.app.Dialog
import android.content.Context
import android.view.View
import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserManager
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.collectgifts.CollectGiftsSettingDialog
import com.valmenix.room.multiroom.collectgifts.CollectRecordDialog
import com.valmenix.room.multiroom.dialog.SharePartyDialog
import com.valmenix.room.multiroom.view.AnchorInfoView
import com.valmenix.rtc.beauty.ZegoByteFilterCombinationImpl
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.router.service.PartyRoomService

class PartyRoomServiceImpl:PartyRoomService {
    override fun init(context: Context) {
    }

    /**
     * Copies only entries with role 2 from MultiPlayerSortHelper.oldSort into GiftUserInfo
     * objects, mapping uid, nickname, avatar and seatNum. If oldSort is null, the callback gets an
     * empty list. The callback is always invoked synchronously, exactly once.
     */
    override fun getMultiplayerUsers(onSuccess: (MutableList<GiftUserInfo>) -> Unit) {
        val list = mutableListOf<GiftUserInfo>()
        MultiPlayerSortHelper.oldSort?.values?.forEach {
            if (it.role == 2){
                list.add(GiftUserInfo().apply {
                    this.userId = it.uid
                    this.nickName = it.nickname
                    this.picUrl = it.avatar
                    this.userSeat = it.seatNum
                })
            }
        }

        onSuccess(list)
    }

    /**
     * The returned AnchorInfoView is already bound to targetId, so the caller only has to add it
     * to a layout.
     */
    override fun getAnchorView(context: Context, targetId: Long): View {
      return AnchorInfoView(context).apply {
            setTargetId(targetId)
        }
    }

    override fun bindEnterRoomData(roomId: Long, roomChannel: String, extensionType: Int) {
        // roomChannel is a non-null String, so this branch is taken only for an empty string. For
        // example, roomId 123 with an empty channel builds RoomBuilder(123, "123", extensionType).
        val channel = if (roomChannel.isNullOrEmpty()){
            roomId.toString()
        } else {
            roomChannel
        }
        RoomDataManager.getRoomDataByBuilder(RoomBuilder(roomId, channel, extensionType))
    }

    override fun isSelfOnSeat(): Boolean {
        return MultiPlayerSortHelper.isSelfOnSeat()
    }

    override fun showCollectGiftsDialog(context: Context): Dialog {
        val dialog = CollectGiftsSettingDialog(context)
        dialog.show()
        return dialog
    }

    /**
     * Returns true when the current user is either the host or a star, according to
     * RoomDataManager.
     */
    override fun isStarOrHost(): Boolean {
        return RoomDataManager.isHost() || RoomDataManager.isStar()
    }

    /**
     * Ignores any caller context and uses the current activity. If no activity is tracked, nothing
     * is shown. setType runs after show.
     */
    override fun showShareDialog(uid: String) {
        ActivityManager.mCurrentActivity?.let {
            val dialog = SharePartyDialog(it)
            dialog.show()
            dialog.setType(uid)
        }

    }

    override fun showCollectGiftsRecordDialog(context: Context) {
        val recordDialog = CollectRecordDialog(context)
        recordDialog.show()
    }

    override fun blindBoxUserEnterRoom() {
        BlindBoxNewUserManager.enterRoom()
    }

    override fun blindBoxUserLeaveRoom() {
        BlindBoxNewUserManager.leaveRoom()
    }

    /**
     * Typed as Any, so callers of PartyRoomService never reference the filter class and must cast
     * the result themselves.
     */
    override fun initByteFilterCombination(): Any {
        return ZegoByteFilterCombinationImpl()
    }

}
