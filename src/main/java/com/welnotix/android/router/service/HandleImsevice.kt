/*
 * Router provider contract for the instant-messaging client, covering the token-based connection
 * and its state, sending messages and inserting received ones locally, unread state and the
 * private chat screens.
 */
package com.welnotix.android.router.service

import com.alibaba.android.arouter.facade.template.IProvider

interface HandleImsevice : IProvider {

    /**
    * im提供 私聊打开方法
     */
    fun openImPrivate(tagetId: String, isFull: Boolean)
    //连接IM

    fun connect(token: String)

    fun logout()

    fun isConnected() : Boolean

    /**
     * Returns an Int count, alongside the Boolean from isConnected.
     */
    fun getConnectCount():Int


    fun sendTextMessage(targetId: String, msg:String)
    /**
     * isSave defaults to false, so callers that leave it out get the non-saving form.
     */
    fun sendCmdMessage(targetId: String, name:String, data:String,isSave:Boolean = false)

    fun insertIncomingMessage(senderUserId: String, message:String)

    /**
     * 清除消息未读数
     */
    fun clearMessagesUnreadStatus(targetId : String)

    /**
     * 关闭所有私聊
     */
    fun closeImActivity(state:Int)


    //缓存用户系统提供

    fun cacheUserSystem()

}
