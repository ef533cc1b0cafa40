package com.welnotix.android.cloudapi.data

/**
 * Only params may be null; key and desc are declared non-null.
 */
data class MsgIconOrder(
    val key:String,//MsgConstants ->图标的显示类型
    val desc:String,//中文描述
    val params: MsgIconParams?//params ->具体的显示内容
)
