/*
 * Declares the room module's calls as an ARouter provider interface, reached through
 * RouterServiceManager.roomService, so callers depend only on this contract and not on the module
 * that implements it. Results that may arrive later come back through lambda callbacks rather than
 * return values.
 */
package com.welnotix.android.router.service

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.template.IProvider
import com.google.gson.JsonObject
import com.welnotix.android.cloudapi.data.UserInfo

interface RoomModuleService: IProvider {


    //社交
    fun enterRoom(roomId: Long, roomChannel: String, extensionType: Int)
    /**
     * Takes Any, so the compiler checks nothing about the argument, and the implementation decides
     * which runtime types it handles.
     */
    fun enterRoom(roomData: Any)
    fun destoryGiftDialog(activity: Activity)
    /**
     * The follow result arrives through block, which receives an Int here and a String in
     * cancelFollow.
     */
    fun addFollow(targetId: Long, block: ((Int) -> Unit))
    fun cancelFollow(targetId: Long, block: ((String) -> Unit))
    //显示充值半弹窗
    fun showPayHalfDialog(context: Context)

    //显示幸运礼物弹窗
    fun showLuckGiftDialog(multiple:String, prize:String)

    //发送礼物
    fun sendGift(sceneId:String, sceneType:String,receiverInfo: UserInfo, comboView: View)
    //设置面具
    fun applyStarStatus(view: FrameLayout, accId: String)
    //CP

    /**
     * 创建订单
     */
    fun createOrder(orderId: String)

    /**
     * 显示订单弹窗
     * @param orderId 订单id
     * @param orderNature 订单性质
     *
     */
    fun showOrderInfo(orderId: String, orderNature: Int)

    fun makeOrder(receiverInfo: UserInfo, orderNature: Int? = null)

    //短视频
    /**
     * 隐藏功能引导
     */
    fun hideFunctionImport(context: Context):Boolean
    /**
     * 隐藏发图
     */
    fun hidePic(context: Context):Boolean
    /**
     * 发布评论按钮点击事件
     *
     * @param text 评论文本
     *
     */
    fun skillPublishComment(text: String, comment_type: Int)

    /**
     * 游戏
     */

    //获取游戏场景信息
    fun getGameSceneInfo(): JsonObject

    /**
     * The online state is delivered to block as a Boolean instead of being returned.
     */
    fun starOnline(sceneId:String, block: ((Boolean) -> Unit))

    fun setGameMode(mode:Int)

    //打开游戏
    fun openGame(domain: String)
    //设置游戏界面弹窗内容
    fun openGameDialog(event: Int, sceneId: String)
}
