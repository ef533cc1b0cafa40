package com.welnotix.android.sdk.lib.request

import java.io.Serializable
import java.util.HashMap

//入口参数
data class ButtonsConfig constructor(var params: HashMap<*,*>?,var img: String,var picImg: String): Serializable {
}
