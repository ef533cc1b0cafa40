package com.welnotix.android.cloudapi.data

import java.io.Serializable

/**
 * 我的表演数据实体
 */
data class PerFormData(
    var status: Int,      //表演状态
    var timestamp: Long    //申请成功后时间戳
) : Serializable
