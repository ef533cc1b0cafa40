package com.welnotix.android.sdk.lib.request

import java.io.Serializable

//红蓝配置数组
data class ColorConfigWrap constructor(var red: ColorConfig, var blue: ColorConfig): Serializable {
}
