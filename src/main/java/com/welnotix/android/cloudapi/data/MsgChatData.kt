package com.welnotix.android.cloudapi.data

/**
 * showMsgIcon ->显示消息栏前面的图标的时候，必须要配置图标icon 的 跳转url和图片url
 */
data class MsgChatData(
        val msg_chat:List<MsgIconOrder?>?
)
