/*
 * Router provider contract the multiplayer module exposes to other modules: room state queries,
 * gift sending, user and waiter data, withdrawal amounts, and script actions for hybrid pages.
 * Asynchronous results come back through onSuccess or onResult lambdas or a nullable
 * RequestCallback, not as return values. The withdrawal amount has a getter and a setter, and the
 * promoter amount has a getter plus a separate request call.
 */
package com.welnotix.android.router.service

import android.content.Context
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.data.RecommendWaiterInfoResult
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 陪玩模块对外服务类
 */
interface HandleMultiplayerService : IProvider {

    /**
     * 是否在房间
     */
    fun inParty(): Boolean

    /**
     * 返回当前房间id
     */
    fun getPartyRoomId(): Long

    /**
     * 判断达标工会状态
     */
    fun checkAct(context: Context)

    /**
     * 获取当前房间的用户
     */
    fun getMultiplayerUsers(onSuccess: (MutableList<GiftUserInterface>) -> Unit)

    /**
     * 获取助手卡片信息
     */
    fun showWaiterOrderInfo(root: ViewGroup?)

    /**
     * 发送礼物
     */
    @Suppress("unused")
    fun sendGift(
        receiverId: List<Int>,
        giftId: Int,
        sendType: Int,
        giftCount: Int,
        ins: RequestCallback<BaseResult>?
    )

    /**
     * 获取Js 交互的action
     */
    fun getPartyJsAction(): MutableList<BaseAction>


    /**
     * 陪玩中心推广员的签约逻辑收
     */
    fun checkPromoter(context: Context)

    /**
     * 通过邀请对应的房间对应的门徒信息
     */
    fun getWaiterByInvite()

    /**
     * other男神模块调用加群聊
     */
    fun joinPartyRoom(source_id: String)

    /**
     * 获取提现金额
     */
    fun getWithdrawalAmount(): Double

    /**
     * 设置提现金额
     */
    fun setWithdrawalAmount(amount: Double)

    /**
     * 获取推广员提现金额
     */
    fun getPromoterWithdrawalAmount(): Double

    /**
     * Returns Unit, unlike getPromoterWithdrawalAmount, which returns a Double directly.
     */
    fun requestPromoterWithdrawalAmount()

    /**
     * 发送招呼语
     */
    fun sendHelloImMsg(targetId: String)

    /**
     * 打开用户资料窗口
     */
    fun openUserDataWindow(userId: Long, isStar: Boolean)

    /**
     * 获取推荐门徒
     */
    fun getRecommendWaiter(byRefresh: Boolean, onSuccess: (result: RecommendWaiterInfoResult?) -> Unit)

    /**
     * First of two overloads; this one reports a Boolean through onResult.
     */
    fun partyOpen(onResult: (Boolean) -> Unit)

    /**
     * Overload that takes a container ViewGroup and a user id instead of a result callback.
     */
    fun partyOpen(containView: ViewGroup, userId: Long)

    fun openPartyInviteMsg()
}
