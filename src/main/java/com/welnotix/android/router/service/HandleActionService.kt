/*
 * Router provider contract for actions raised from web page calls: closing a window, opening a
 * chat, pushing a Bundle update and showing a game list from call data.
 */
package com.welnotix.android.router.service

import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.hybrid.data.CallData

interface HandleActionService : IProvider {
    /**
     * js交互关闭所有弹窗
     */
    fun closeAction(window: Any)

    /**
     * 消息实时更新
     */
    fun openChatPopupAction(userId: String)

    /**
     * js交互刷新网页
     */

    fun notifyDataChanged(data: Bundle)


    /**
     * 展示游戏列表
     */
    fun showGameListDialog(data: CallData<*>)

}
