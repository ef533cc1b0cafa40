/*
 * Groups event keys in an object; most values are lowercase snake case, but ROOM_SCROLL_ENABLE
 * repeats its own name in capitals.
 */
package com.welnotix.android.utils.eventbus

object EventKey {
        //登录成功事件
        const val LOGIN_SUCCESS = "login_success"
        //歌词更新
        const val SONG_MUISC_UPDATE = "song_muisc_update"
        //开始映屏-发布
        const val SCREEN_SHARE_SUCCESS = "screen_share_success"
        //结束映屏-关闭
        const val HIDE_SCREEN_SHARE_VIEW = "hide_screen_share_view"

        const val SHOW_FLOAT_VIEW = "show_float_view"
        const val ROOM_SCROLL_ENABLE = "ROOM_SCROLL_ENABLE"

        const val WS_USER_AIT = "ws_user_ait"
}
