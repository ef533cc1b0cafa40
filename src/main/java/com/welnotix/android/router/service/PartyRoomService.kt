/*
 * Router provider contract for the party room: blind box enter and leave notices, room users, seat
 * and host state, anchor views and gift collection dialogs. bindEnterRoomData here needs a
 * non-null channel, while PartyModuleSerVice accepts a nullable one. Users are delivered as
 * GiftUserInfo, while HandleMultiplayerService delivers GiftUserInterface.
 */
package com.welnotix.android.router.service

import android.app.Dialog
import android.content.Context
import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.cloudapi.data.GiftUserInfo

interface PartyRoomService:IProvider {
    fun blindBoxUserEnterRoom()
    fun blindBoxUserLeaveRoom()
    /**
     * Delivers users through the lambda, not as a return value.
     */
    fun getMultiplayerUsers(function: (mutableList: MutableList<GiftUserInfo>) -> Unit)

    /**
     * 陪玩房间进入前调用
     */
    fun bindEnterRoomData(id: Long, channel: String, isCall: Int)

    /**
     * 当前用户是否被抱上麦
     */
    fun isSelfOnSeat(): Boolean
    /**
     * Returns a View the caller must attach; it is built from a Long starId.
     */
    fun getAnchorView(context: Context,starId: Long):View
    fun showCollectGiftsDialog(context: Context):Dialog
    fun showCollectGiftsRecordDialog(context: Context)
    fun isStarOrHost() : Boolean
    /**
     * Returns Any?, so callers must cast the result and handle null.
     */
    fun initByteFilterCombination():Any?
    fun showShareDialog(content:String)
}
