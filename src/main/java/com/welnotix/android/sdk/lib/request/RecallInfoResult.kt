/*
 * Recall state read from JSON, where SerializedName maps snake_case keys onto Kotlin properties.
 */
package com.welnotix.android.sdk.lib.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
"data":{
"first_login":true,//true第一次登录 false不是
"last_login_duration":1,//距离上次登录时间
"status":true//是否开启召回,控制签到弹窗中我的礼包显示
}
}
 */
class RecallInfoResult : Serializable {
    var status = false

    @SerializedName("first_login")
    var firstLogin = false

    /**
     * Key last_login_duration is stored under the name day.
     */
    @SerializedName("last_login_duration")
    var day = 0
}
