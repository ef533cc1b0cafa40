package com.welnotix.android.sdk.lib.request

import java.io.Serializable

//红蓝配置
data class ColorConfig constructor(var bgColor: String,var propIcon: String,var textColor: String): Serializable {
}
